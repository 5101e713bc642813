package unnamed;

import com.valdevia.global.AMapAppGlobal;

import java.io.File;

public class StoragePaths {

    /**
     * The IM engine's local data directory, in the app's private files.
     */
    public static String getDataPath() {
        // Only builds the path; the directory is not created here.
        return new File(AMapAppGlobal.getApplication().getFilesDir(), "aim").getAbsolutePath();
    }
}
