/*
 * Static helpers for an ASR and upload flow: relaying file download events to an UploadCallback,
 * normalizing an adcode to a city-level code, reading total device memory, and posting speech
 * segments, model requests and logs to backend APIs. The two request-building methods read the
 * current adcode from HistoryLocationManager and send it twice: raw as originalAdCode, and
 * normalized through getCityCode as adcode. Each network helper passes only the response code and
 * message to an optional AsrResultListener. The cancel and sequence-log helpers forward to the
 * EventSink looked up from ServiceLocator.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.autonavi.common.filedownload.DownloadCallback;
import com.autonavi.common.filedownload.DownloadRequest;
import com.autonavi.common.filedownload.FileDownloader;
import com.autonavi.core.network.inter.response.HttpResponse;
import com.valdevia.global.AMapAppGlobal;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CroUploadHelper {
    public static void cancelUpload(String url) {
        ServiceLocator.getService(EventSink.class).onError(url);
    }

    public static void cancelAllUploads() {
        ServiceLocator.getService(EventSink.class).release();
    }
    /**
     * If any argument is null, nothing happens and the callback never fires. Each download event
     * is relayed one to one; onStart drops the headers and onFinish drops the HttpResponse.
     */
    public static void downloadFile(String url, final File saveFile, final UploadCallback uploadCallback) {
        if (url != null && saveFile != null && uploadCallback != null) {
            DownloadRequest request = new DownloadRequest(saveFile.getAbsolutePath());
            request.setUrl(url);
            FileDownloader.getInstance().downLoad(request, new DownloadCallback() {
                @Override
                public void onError(int code, int msg) {
                    uploadCallback.onError(code, msg);

                }

                @Override
                public void onFinish(HttpResponse response) {
                   uploadCallback.onFinish();
                }

                @Override
                public void onProgressUpdate(long current, long total) {
                    uploadCallback.onProgressUpdate(current, total);
                }

                @Override
                public void onStart(long length, Map<String, List<String>> headers, int code) {
                    uploadCallback.onStart(length, code);
                }
            });
        }
    }
    /**
     * Works on the numeric value, and the first two digits (value / 10000, floored) pick the
     * branch. An empty or unparseable adCode, or any exception raised on the way, gives null.
     */
    public static String getCityCode(String adCode) {
        if (TextUtils.isEmpty(adCode)) {
            return null;
        } else {
            try {
                double value = Double.parseDouble(adCode);
                // Out-of-range input comes back as the double's text, not the original string:
                // "100000" gives "100000.0".
                if (!(value < 110000.0) && !(value > 829999.0)) {
                    double floor = Math.floor(value / 10000.0);
                    String[] adcodeArray;
                    // For leading 11, 12, 31, 50, 81 and 82 the code is rebuilt as those two
                    // digits plus "0100": 110105 gives floor 11.0, then "11" + "0100" = "110100".
                    if (floor != 11.0 && floor != 12.0 && floor != 31.0 && floor != 50.0 && floor != 81.0 && floor != 82.0) {
                        // If characters 2 and 3 of the original string are "90", the adCode is
                        // kept unchanged; for example "419001" is returned as is.
                        if (TextUtils.equals(adCode.substring(2, 4), "90")) {
                            return adCode;
                        } else {
                            // Otherwise the last two digits are zeroed: 330106 / 100 floors to
                            // 3301, times 100 is 330100.0, and splitting on the dot keeps
                            // "330100". The range check keeps the double below 1e7, so its text
                            // has no exponent.
                            adcodeArray = ("" + Math.floor(value / 100.0) * 100.0).split("\\.");
                            LogManager.getInstance().log("CroUploadManagergetCityCodeSpecial3:" + adcodeArray[0], null);
                            return adcodeArray[0];
                        }
                    } else {
                        adcodeArray = ("" + floor).split("\\.");
                        String cityCode = adcodeArray[0] + "0100";
                        LogManager.getInstance().log("CroUploadManagergetCityCodeSpecial2:" + cityCode, null);
                        return cityCode;
                    }
                } else {
                    LogManager.getInstance().log("CroUploadManagergetCityCodeSpecial1:" + value, null);
                    return "" + value;
                }
            } catch (Exception e) {
                LogManager.getInstance().log("CroUploadManagergetCityCodeSpecial exception:" + adCode, null);
                return null;
            }
        }
    }

    /**
     * Returns the boxed totalMem from ActivityManager.MemoryInfo, or 0 when the service is missing
     * or any Throwable is caught. The success value is a Long and the fallback an Integer, and
     * callers receive either as Object.
     */
    public static Object getTotalMemory(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();

            if (am != null) {
                am.getMemoryInfo(mi);
                return mi.totalMem;
            }
        } catch (Throwable e) {
            ExceptionLogger.log(e);
        }

        return 0;
    }

    public static  void logAudioRecordSequence(String s) {
        LogManager.getInstance().log("CroUploadManageronAudioRecordSequenceInfo: " + s, null);
        ServiceLocator.getService(EventSink.class).onMessage(s);
    }

    /** 上报语音片段
     */
    public static void uploadAsrSegment(AsrSegment segment, final AsrResultListener callback) {
        ApiRequester request = new ApiRequester(AMapAppGlobal.getApplication());
        String url = ApiConfig.getBaseUrl() + "/api/v1/driver/safety/asr/addSegment";
        String adcode = HistoryLocationManager.getInstance().getAdCode();
        HashMap<String, Object> map = new HashMap();
        map.put("tenantId", AccessibilityHelper.getTenantId());
        map.put("originalAdCode", adcode);
        // getCityCode can return null, so adcode may be null while originalAdCode still carries
        // the raw value.
        map.put("adcode", getCityCode(adcode));
        map.put("content",segment.content);
        map.put("domainType", segment.domainType);
        map.put("source", segment.source);
        map.put("serviceType", segment.serviceType);
        map.put("itinerarySign", segment.itinerarySign);
        map.put("transfer", segment.transfer);
        map.put("orderType", segment.orderType);
        // Order fields are sent only for non-transfer segments; a transfer segment leaves orderId,
        // segmentIndex and nonsupportType out of the map entirely.
        if (!segment.transfer) {
            map.put("orderId", segment.orderId);
            map.put("segmentIndex", segment.segmentIndex);
            map.put("nonsupportType", segment.nonsupportType);
        }
        ArrayList ignoreField = new ArrayList();
        ignoreField.add("tenantId");
        ignoreField.add("ts");
        ignoreField.add("channel");
        request.post(url, map, ignoreField, true, new ApiRequester.ApiCallback() {
            @Override
            public void onResponse(int code, int subCode, String message, String data) {
                // With no listener the response is dropped; otherwise only code and message are
                // passed on, and subCode and data are discarded.
                if (callback == null) {
                    return;
                }
                callback.onResult(code, message);
            }
        });

    }

    /**获取语音sdk模型
     */
    public static void requestAsrModel(String md5,String sdkRequestBody,final  AsrResultListener callback){
        // md5 and sdkRequestBody come from the caller, while the device facts (app version, OS
        // release, manufacturer, total memory) are gathered again on each call.
        ApiRequester request = new ApiRequester(AMapAppGlobal.getApplication());
        String url = ApiConfig.getBaseUrl() + "/api/v1/driver/riskcontrol/getAsrModel";
        String adcode = HistoryLocationManager.getInstance().getAdCode();
        HashMap<String, Object> map = new HashMap();
        map.put("tenantId", AccessibilityHelper.getTenantId());
        map.put("originalAdCode", adcode);
        map.put("adcode", getCityCode(adcode));
        // Falls back to the device id when the diu is empty.
        map.put("diu", TextUtils.isEmpty(SystemInfo.getDiu()) ? SystemInfo.getDeviceId() : SystemInfo.getDiu());
        map.put("appVersion", AppVersionProvider.getVersionName());
        map.put("algorithmCode", "1.0.0");
        map.put("sysType", 2);
        map.put("sysVersion", Build.VERSION.RELEASE);
        map.put("deviceType", Build.MANUFACTURER);
        map.put("totalMem", getTotalMemory(AMapAppGlobal.getApplication()));
        map.put("sdkRequestBody",sdkRequestBody);
        map.put("md5",md5);
        ArrayList ignoreField = new ArrayList();
        ignoreField.add("channel");
        ignoreField.add("tenantId");
        ignoreField.add("rid");
        request.post(url, map, ignoreField, true, new ApiRequester.ApiCallback() {
            @Override
            public void onResponse(int code, int subCode, String message, String data) {
                if (callback == null) {
                    return;
                }
                callback.onResult(code, message);

            }
        });
    }

    /**上报语音log
     */
    public static void uploadAsrLog(String orderId, String data,String scene, long timestamp,final AsrResultListener callback) {
        // If a put throws, the error is only logged and the upload still runs with the fields set
        // before it.
        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put("orderId", orderId);
            eventJson.put("params", data);
            eventJson.put("ts", timestamp);
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
        // Sent through CloudLogger under the fixed type "cro_asr_sdk_log" with the caller's scene;
        // a null listener gets nothing.
        CloudLogger.uploadLog("cro_asr_sdk_log", scene, eventJson, new ApiRequester.ApiCallback() {

            @Override
            public void onResponse(int code, int subCode, String message, String result) {
                if (callback == null) {
                    return;
                }
                callback.onResult(code, message);
            }
        });
    }
}
