// Stand-in for the AMap core SDK's network manager (obfuscated name kept): one HTTP exchange over HttpURLConnection.
package com.amap.api.col._3nslscpcd;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class py {

    /**
     * POSTs the body with its headers (GET without a body); with a body the params go onto the URL's query.
     * The scheme comes from getURL(). Throws on a network error or a non-2xx reply.
     */
    public static qg a(nr request, boolean https) throws Exception {
        byte[] body = request.getEntityBytes();
        String url = request.getURL();
        Map<String, String> params = request.getParams();
        if (body != null && body.length > 0 && params != null && !params.isEmpty()) {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                query.append(query.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) (request.getProxy() == null ? new URL(url).openConnection()
                : new URL(url).openConnection(request.getProxy()));
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            Map<String, String> head = request.getRequestHead();
            if (head != null) {
                for (Map.Entry<String, String> e : head.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            if (body != null && body.length > 0) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("http status " + code);
            }
            qg response = new qg();
            InputStream in = conn.getInputStream();
            if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            try (InputStream is = in) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                for (int n; (n = is.read(chunk)) != -1; ) {
                    buf.write(chunk, 0, n);
                }
                response.a = buf.toByteArray();
            }
            response.c = conn.getHeaderField("csid");
            response.d = conn.getHeaderField("gsid");
            return response;
        } finally {
            conn.disconnect();
        }
    }
}
