package unnamed;

import android.hardware.Camera;
import android.os.Handler;

/**
 * Reports the result of one autofocus request to a handler as (message, Boolean success).
 */
public class AutoFocusCallback implements Camera.AutoFocusCallback {
    private Handler handler;
    private int message;

    public synchronized void setHandler(Handler handler, int message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera camera) {
        if (handler == null) {
            return;
        }
        // Success goes as the Boolean obj of the message.
        handler.obtainMessage(message, success).sendToTarget();
        // Only one message is sent per setHandler, and later results are dropped until a handler
        // is set again.
        handler = null;
    }
}
