// Stand-in for the AMap core SDK's client info (obfuscated name kept): timestamp, request signature, X-INFO.
package com.amap.api.col._3nslscpcd;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class nn {

    public static String a() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * The scode: MD5 hex of "package:ts:params".
     */
    public static String a(Context context, String ts, String params) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(
                    (context.getPackageName() + ":" + ts + ":" + params).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : md5) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Base64 of the device and client description.
     */
    public static String b(Context context) {
        String info = "model=" + Build.MODEL + "&os=" + Build.VERSION.SDK_INT + "&pkg=" + context.getPackageName();
        return Base64.encodeToString(info.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
