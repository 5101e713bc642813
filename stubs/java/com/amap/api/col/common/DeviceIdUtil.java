// Stand-in for the AMap core SDK's device id helper: a random id made once and kept in SharedPreferences.
package com.amap.api.col.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceIdUtil {

    public static synchronized String getAdiu(Context context) {
        SharedPreferences sp = context.getSharedPreferences("amap_device_id", Context.MODE_PRIVATE);
        String adiu = sp.getString("adiu", null);
        if (adiu == null) {
            adiu = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("adiu", adiu).apply();
        }
        return adiu;
    }
}
