/*
 * Builds and sends an accident report over HTTP. getEntityBytes turns the AccidentReportInfo
 * fields into a UTF-8 JSON body, getParams and getRequestHead supply the query parameters and
 * headers, and getURL joins the base address with the fixed API path. send sets a proxy from the
 * context and passes this request to py.a. If a response comes back, send gives its byte array a
 * to parseResponse, which copies errcode, errmsg and errdetail into a ReportResult.
 */
package com.amap.collisionDetection.net;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.col._3nslscpcd.nk;
import com.amap.api.col._3nslscpcd.nn;
import com.amap.api.col._3nslscpcd.nr;
import com.amap.api.col._3nslscpcd.nv;
import com.amap.api.col._3nslscpcd.nx;
import com.amap.api.col._3nslscpcd.py;
import com.amap.api.col._3nslscpcd.qe;
import com.amap.api.col._3nslscpcd.qg;
import com.amap.collisionDetection.ConfigurableInfo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public final class ReportRequest extends nr {
	
	public Context context;
	
	public AccidentReportInfo reportInfo;
	
	public ReportRequest(Context context, AccidentReportInfo reportInfo) {
		this.context = context;
		this.reportInfo = reportInfo;
	}
	
	/**
	 * Joins entries as key=value pairs separated by &, URL-encoding both key and value; for
	 * example {key=a b} yields key=a+b. A null map gives null, an empty map gives an empty string,
	 * and a null value becomes an empty value. The pair order follows the map's iteration order.
	 */
	public static String buildQueryString(Map<String, String> params) {
		if (params == null) {
			return null;
		}
		StringBuilder queryBuilder = new StringBuilder();
		Iterator<Map.Entry<String, String>> iter = params
				.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String key = entry.getKey();
			String val = entry.getValue();
			val = val != null ? val : "";
			if (queryBuilder.length() > 0) {
				queryBuilder.append("&");
			}
			queryBuilder.append(URLEncoder.encode(key)).append("=")
					.append(URLEncoder.encode(val));
		}
		return queryBuilder.toString();
	}
	
	/**
	 * 解析服务端返回的json
	 */
	public static ReportResult parseResponse(byte[] data) {
		ReportResult result = null;
		String out;
		try {
			// A null array makes this constructor throw, and the catch turns that into null; an
			// empty body also returns null rather than an empty result.
			out = new String(data, "utf-8");
			if ("".equals(out)) {
				return null;
			}
			JSONObject json = new JSONObject(out);
			result = new ReportResult();
			// A reply without errcode gets -1, and a missing errmsg or errdetail becomes an empty
			// string.
			int code = json.optInt("errcode", -1);
			String msg = json.optString("errmsg");
			String detail = json.optString("errdetail");
			result.setErrorMsg(msg);
			result.setErrorDetail(detail);
			result.setErrorCode(code);
			return result;
		} catch (Throwable e) {
			return null;
		}
	}
	
	@Override
	public byte[] getEntityBytes() {
		try {
			if (this.reportInfo != null) {
				JSONObject json = new JSONObject();
				json.put("sdkVersion", this.reportInfo.getSdkVersion());
				json.put("adiu", this.reportInfo.getAdiu());
				json.put("orderId", this.reportInfo.getOrderId());
				json.put("timestamp", this.reportInfo.getTimestamp());
				json.put("ratio", this.reportInfo.getRatio());
				json.put("data", this.reportInfo.getData());
				// Returns null when reportInfo is null or when building or encoding the JSON
				// throws; getURL treats that null as a request with no body.
				return json.toString().getBytes("utf-8");
			} else {
				return null;
			}
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>(8);
		String appKey = nk.f(this.context);
		params.put("key", appKey);
		// nx.b and nn.a run while the map holds only key, so ts and scode are not part of their
		// inputs.
		String par = nx.b(params);
		String ts = nn.a();
		String scode = nn.a(this.context, ts, par);
		params.put("ts", ts);
		params.put("scode", scode);
		return params;
	}
	
	@Override
	public Map<String, String> getRequestHead() {
		Map<String, String> headers = new HashMap<String, String>(8);
		headers.put("Content-Type", "application/octet-stream");
		headers.put("Accept-Encoding", "gzip");
		headers.put("User-Agent",
				ConfigurableInfo.HTTP_HEADER_USER_AGENT);
		headers.put("X-INFO",nn.b(this.context));
		// With Locale.US the value reads
		// platform=Android&sdkversion=<SDK_VERSION>&product=<SDK_NAME>.
		headers.put("platinfo",
				String.format(Locale.US, "platform=Android&sdkversion=%s&product=%s",
						ConfigurableInfo.SDK_VERSION, ConfigurableInfo.SDK_NAME));
		headers.put("logversion", "2.1");
		headers.put("Content-Type", "application/json");
		return headers;
	}
	
	@Override
	public String getURL() {
		StringBuilder url = new StringBuilder();
		if (!ConfigurableInfo.FOR_TEST) {
			url.append("https://tsapi.amap.com/");
		} else {
			url.append(ConfigurableInfo.test_url_tsapi);
		}
		String path = getApiPath();
		if (!TextUtils.isEmpty(path)) {
			url.append(path);
		}
		byte[] data = getEntityBytes();
		Map<String, String> params = getParams();
		// Parameters go into the query string only when there is no body. With a non-null
		// reportInfo the body is not empty, so the URL is just the base address plus
		// v1/meta/accident/report.
		if ((params != null) && (params.size() > 0)
				&& (data == null || data.length == 0)) {
			url.append("?");
			url.append(buildQueryString(params));
		}
		return url.toString();
	}
	
	public static String getApiPath() {
		StringBuilder path = new StringBuilder();
		path.append("v1/meta/accident/report");
		return path.toString();
	}
	
	public ReportResult send() throws Exception {
		JSONObject jo = new JSONObject();
		long startTime = System.currentTimeMillis();
		StringBuilder builder = new StringBuilder();
	    builder.append("请求服务接口：" + getApiPath());
        ReportResult result = null;
        qg response = null;
        // Any exception thrown in this block is caught and discarded, so send returns null both on
        // failure and when no response arrives.
        try {
            jo.put("startTime", startTime);
            qe.c();
            this.setProxy(nv.a(context));
            response = py.a(this, true);
            if (response != null) {
                result = ReportRequest.parseResponse(response.a);
            }
            builder.append("成功！");
        } catch (Exception ex) {
        } finally {
            try {
                jo.put("endTime", System.currentTimeMillis());
                jo.put("duration", System.currentTimeMillis() - startTime);
                if (response != null) {
                    jo.put("gsid", response.d);
                    jo.put("csid", response.c);
                }
            } catch (Throwable t) {
            }
        }
        return result;
	}
}
