package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A native alert asked for by JS.
 */
public class AlertHelper {

    /**
     * @param json     {"title":..,"message":..,"buttons":["OK","Cancel"]}: the first button is the
     *                 positive one, the second the negative one
     * @param callback gets {"index":n}, the index of the button tapped
     */
    public void show(Context context, String json, JsFunctionCallback callback) {
        JSONObject o;
        try {
            o = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            ExceptionLogger.log(e);
            return;
        }
        JSONArray buttons = o.optJSONArray("buttons");
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(o.optString("title"))
                .setMessage(o.optString("message"))
                .setCancelable(false);
        if (buttons != null && buttons.length() > 0) {
            builder.setPositiveButton(buttons.optString(0), answer(callback, 0));
        }
        if (buttons != null && buttons.length() > 1) {
            builder.setNegativeButton(buttons.optString(1), answer(callback, 1));
        }
        // Building the dialog can happen on any thread, but show() must run on the UI thread.
        TaskExecutor.getMain().post(builder::show);
    }

    private static DialogInterface.OnClickListener answer(JsFunctionCallback callback, int index) {
        return (dialog, which) -> {
            if (callback != null) {
                // The index is the button's position, 0 or 1, not Android's which value
                // (BUTTON_POSITIVE is -1).
                callback.callback("{\"index\":" + index + "}");
            }
        };
    }
}
