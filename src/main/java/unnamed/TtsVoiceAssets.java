package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the TTS voice data out of the assets into the engine's workspace.
 */
public class TtsVoiceAssets {

    /**
     * @return whether the voice file is in place
     * @throws IOException when the asset can't be read or written
     */
    public static Boolean copy(Context context) throws IOException {
        File target = FontFiles.getFontFile(context);
        File dir = target.getParentFile();
        // Fails only when the folder is missing and can't be made.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try (InputStream in = context.getAssets().open(FontFiles.DIR + "/" + FontFiles.VOICE);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                // Writes just the n bytes read, so a short read is copied correctly.
                out.write(buf, 0, n);
            }
        }
        // Never null: true only when the file exists after the copy.
        return target.isFile();
    }
}
