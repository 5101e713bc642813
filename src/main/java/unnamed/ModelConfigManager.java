/*
 * The single instance owns one single-thread executor, so downloadConfig and downloadModel tasks
 * queue and run in the order they were submitted, and their callbacks run on that thread. Each
 * task calls download, which writes a ".tmp" sibling, checks its MD5 against the expected value
 * and only then renames it over the target. The model task then empties the model directory and
 * unpacks the zip into it. ModelCallback gets the config's text, the model directory's path, or
 * the exception's text.
 */
package unnamed;

import com.valdevia.global.AMapAppGlobal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads and keeps the security config (config.json) and model (model.zip, unpacked into the
 * model directory) under the app's files. Downloads run one at a time off the calling thread.
 */
public class ModelConfigManager {
    /**
     * Created eagerly, so the one instance and its executor last for the life of the process.
     */
    private static final ModelConfigManager sInstance = new ModelConfigManager();
    private final ExecutorService downloader = Executors.newSingleThreadExecutor();

    /**
     * onSuccess gets the config's text from downloadConfig and the model directory from
     * downloadModel.
     */
    public interface ModelCallback {
        void onSuccess(String path);

        /**
         * Receives the exception's toString, e.g. "java.io.IOException: md5 mismatch " followed by
         * the url.
         */
        void onFailure(String msg);
    }

    public static ModelConfigManager getInstance() {
        return sInstance;
    }

    /**
     * Every path getter calls this, so the "securitydefence" folder under the app's files
     * directory is created on demand; mkdirs returning false for an existing folder is ignored.
     */
    private File getDir() {
        File dir = new File(AMapAppGlobal.getApplication().getFilesDir(), "securitydefence");
        dir.mkdirs();
        return dir;
    }

    public File getConfigFile() {
        return new File(getDir(), "config.json");
    }

    public File getModelFile() {
        return new File(getDir(), "model.zip");
    }

    /**
     * Absolute path of the unpack target; the directory may not exist before the first model
     * download.
     */
    public String getModelPath() {
        return new File(getDir(), "model").getAbsolutePath();
    }

    public String getConfigMd5() {
        return md5(getConfigFile());
    }

    public String getModelMd5() {
        return md5(getModelFile());
    }

    public void downloadConfig(final String url, final String md5, final ModelCallback callback) {
        downloader.execute(new Runnable() {
            @Override
            public void run() {
                String config = null;
                try {
                    // download throws before touching config.json on a bad status or an MD5
                    // mismatch, so the old config stays in place; the text is read back from the
                    // file just written.
                    download(url, md5, getConfigFile());
                    config = FileUtils.readFile(getConfigFile().getAbsolutePath());
                } catch (IOException e) {
                    // The return keeps onSuccess from also running for this task.
                    callback.onFailure(e.toString());
                    return;
                }
                callback.onSuccess(config);
            }
        });
    }

    public void downloadModel(final String url, final String md5, final ModelCallback callback) {
        downloader.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, md5, getModelFile());
                    // The verified zip stays as model.zip after unpacking, so getModelMd5 reports
                    // the archive's MD5, not that of the unpacked files.
                    unzip(getModelFile(), new File(getModelPath()));
                } catch (IOException e) {
                    callback.onFailure(e.toString());
                    return;
                }
                callback.onSuccess(getModelPath());
            }
        });
    }

    /**
     * The file is replaced only when the download completes and matches md5.
     */
    private void download(String url, String md5, File target) throws IOException {
        // The temporary file sits beside the target, e.g. config.json.tmp, so the final renameTo
        // stays within one directory.
        File tmp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Any status but 200, including 204 or 206, aborts before a file is opened.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
        }
        // Both streams are closed before hashing, so md5 reads the fully written file.
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
            FileUtils.copy(in, out);
        }
        // Ignoring case lets an upper-case expected value match the lower-case hex md5 produces.
        if (!md5(tmp).equalsIgnoreCase(md5)) {
            tmp.delete();
            throw new IOException("md5 mismatch " + url);
        }
        // A false result becomes an IOException; the .tmp file is not deleted on this path.
        if (!tmp.renameTo(target)) {
            throw new IOException("can't replace " + target);
        }
    }

    private static void unzip(File zip, File dir) throws IOException {
        // Removes the earlier model's files so none are left beside the new ones; listFiles
        // returns null when the directory doesn't exist yet.
        File[] old = dir.listFiles();
        if (old != null) {
            for (File f : old) {
                f.delete();
            }
        }
        dir.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Folders are not created from directory entries; each file's parent is made below
                // instead.
                if (entry.isDirectory()) {
                    continue;
                }
                // A name such as "a/b.bin" resolves under dir, and its parent folders are created
                // on the next line.
                File file = new File(dir, entry.getName());
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // ZipInputStream reads stop at the end of the current entry, so only this
                    // entry is copied; only out is closed, which keeps in open for getNextEntry.
                    FileUtils.copy(in, out);
                }
            }
        }
    }

    /**
     * Lower-case hex, or "" when the file can't be read.
     */
    private static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // "%02x" gives two digits per byte and formats it unsigned, so 0x0a becomes "0a",
                // -1 becomes "ff", and the 16 digest bytes give 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
