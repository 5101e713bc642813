package unnamed;

import java.io.File;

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
}
