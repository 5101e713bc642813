// Stand-in for the AMap core SDK's app info (obfuscated name kept): the API key from the manifest's meta-data.
package com.amap.api.col._3nslscpcd;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class nk {

    public static String f(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? "" : info.metaData.getString("com.amap.api.v2.apikey", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
