package unnamed;

import org.json.JSONObject;

/**
 * The TTS settings the cloud sends, kept as sent; empty when the cloud sends none.
 */
public class TtsSettings {
    public JSONObject values = new JSONObject();

    public static TtsSettings fromJson(JSONObject json) {
        TtsSettings settings = new TtsSettings();
        // The object is kept as given, not copied; fromJson(null) leaves values null rather than
        // empty.
        settings.values = json;
        return settings;
    }
}
