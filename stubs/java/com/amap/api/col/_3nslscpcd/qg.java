// Stand-in for the AMap core SDK's HTTP response (obfuscated name kept).
package com.amap.api.col._3nslscpcd;

public class qg {

    /** Response body. */
    public byte[] a;

    /** Session headers: csid and gsid. */
    public String c;
    public String d;
}
