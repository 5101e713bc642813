// Stand-in for the AMap core SDK's network manager (obfuscated name kept); it holds no state here.
package com.amap.api.col._3nslscpcd;

public class qe {

    private static final qe INSTANCE = new qe();

    public static qe c() {
        return INSTANCE;
    }
}
