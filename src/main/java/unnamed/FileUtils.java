package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Instance wrappers over File, so callers can substitute them.
 */
public class FileUtils {
    public File newFile(String path) {
        return new File(path);
    }

    public boolean exists(File file) {
        return file.exists();
    }

    public long getFileLength(File file) {
        return file.length();
    }

    /**
     * Returns the file as UTF-8 text, or null when it can't be read.
     */
    public static String readFile(String absPath) {
        try (InputStream in = new FileInputStream(absPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    public static void initDir(String dir) {
        new File(dir).mkdirs();
    }

    /**
     * Returns the text of fileName inside dir, or null when it can't be read.
     */
    public static String readFile(String dir, String fileName) {
        return readFile(new File(dir, fileName).getAbsolutePath());
    }
}
