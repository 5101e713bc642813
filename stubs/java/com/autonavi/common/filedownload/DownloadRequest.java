// Stand-in for the file download library's request (com.autonavi.common.filedownload).
package com.autonavi.common.filedownload;

public class DownloadRequest {
    final String savePath;
    String url;

    public DownloadRequest(String savePath) {
        this.savePath = savePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
