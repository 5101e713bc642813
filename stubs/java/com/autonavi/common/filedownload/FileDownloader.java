// Stand-in for the file download library's downloader (com.autonavi.common.filedownload), over HttpURLConnection.
package com.autonavi.common.filedownload;

import com.autonavi.core.network.inter.response.HttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileDownloader {
    public static final int ERROR_HTTP = 1;
    public static final int ERROR_IO = 2;
    private static final FileDownloader sInstance = new FileDownloader();
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static FileDownloader getInstance() {
        return sInstance;
    }

    /**
     * Downloads on a thread of its own into a temporary file that replaces the save path once
     * complete.
     */
    public void downLoad(DownloadRequest request, DownloadCallback callback) {
        pool.execute(() -> run(request, callback));
    }

    private void run(DownloadRequest request, DownloadCallback callback) {
        int status = 0;
        File target = new File(request.savePath);
        File part = new File(request.savePath + ".part");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                callback.onError(ERROR_HTTP, status);
                return;
            }
            long total = conn.getContentLengthLong();
            callback.onStart(total, conn.getHeaderFields(), status);
            File dir = target.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            long current = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    current += n;
                    callback.onProgressUpdate(current, total);
                }
            }
            if (!part.renameTo(target)) {
                throw new IOException("rename failed: " + target);
            }
            callback.onFinish(new HttpResponse());
        } catch (IOException e) {
            part.delete();
            callback.onError(ERROR_IO, status);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
