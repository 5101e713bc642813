// Stand-in for the file download library's callback (com.autonavi.common.filedownload).
package com.autonavi.common.filedownload;

import com.autonavi.core.network.inter.response.HttpResponse;

import java.util.List;
import java.util.Map;

public interface DownloadCallback {

    /**
     * @param code FileDownloader.ERROR_HTTP or ERROR_IO
     * @param msg the HTTP status, or 0 when none was received
     */
    void onError(int code, int msg);

    void onFinish(HttpResponse response);

    void onProgressUpdate(long current, long total);

    void onStart(long length, Map<String, List<String>> headers, int code);
}
