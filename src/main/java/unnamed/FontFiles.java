package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Where the TTS voice file lives once copied out of the assets.
 */
public class FontFiles {
    static final String DIR = "tts";
    static final String VOICE = "plain.voice";

    public static File getFontFile(Context context) {
        // Only builds filesDir/tts/plain.voice; nothing here creates the directory or checks that
        // the file exists.
        return new File(new File(context.getFilesDir(), DIR), VOICE);
    }
}
