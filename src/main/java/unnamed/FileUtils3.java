package unnamed;

import java.io.File;

/**
 * Directory helpers for the security service's work and model directories.
 */
public class FileUtils3 {

    public static void initDir(String dir) {
        new File(dir).mkdirs();
    }

    /**
     * Returns the text of fileName inside dir, or null when it can't be read.
     */
    public static String readFile(String dir, String fileName) {
        return FileUtils2.readFile(new File(dir, fileName).getAbsolutePath());
    }
}
