package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.autonavi.minimap.ajx3.context.IAjxContext;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the images an AJX page names.
 */
public class BitmapLoader {

    /**
     * @param path a file path ("/..." or "file://..."), or else a path inside the app's assets
     * @return the image, or null when it can't be read
     */
    public static Bitmap loadBitmap(IAjxContext context, String path) {
        String file = path.startsWith("file://") ? path.substring("file://".length()) : path;
        // A path without a leading slash is opened from assets, and try-with-resources closes
        // either stream.
        try (InputStream in = file.startsWith("/") ? new FileInputStream(file)
                : context.getNativeContext().getAssets().open(file)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            ExceptionLogger.log(e);
            return null;
        }
    }
}
