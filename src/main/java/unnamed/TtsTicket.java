package unnamed;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the TTS engine's ticket from the copied assets and the host's config.
 */
public class TtsTicket {

    public interface TicketCallback {
        void onTicket(String ticket);
    }

    /**
     * Hands over the ticket JSON (workspace and app key), or "" when the config has no app key.
     */
    public static void build(Context context, TtsHost.Config config, TicketCallback callback) {
        String ticket = "";
        // A null config or empty app key gives "".
        if (config != null && !TextUtils.isEmpty(config.getAppKey())) {
            try {
                JSONObject o = new JSONObject();
                // The workspace is the folder of the voice file, which TtsVoiceAssets copies to.
                o.put("workspace", FontFiles.getFontFile(context).getParent());
                o.put("app_key", config.getAppKey());
                ticket = o.toString();
            } catch (JSONException e) {
                // On a JSON error the callback still gets "".
                Logger.error(e);
            }
        }
        // The callback is always called once, before build returns, on the caller's thread.
        callback.onTicket(ticket);
    }

    /**
     * Reports a failed engine start.
     */
    public static void report(String msg) {
        LogManager.upload("tts", "init_fail", msg);
    }
}
