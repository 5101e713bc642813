package unnamed;

import android.hardware.Camera;
import android.os.Handler;

/**
 * Hands the next preview frame to a handler as (message, width, height, data), once.
 */
public class PreviewFrameCallback implements Camera.PreviewCallback {
    private Handler handler;
    private int message;

    public synchronized void setHandler(Handler handler, int message) {
        this.handler = handler;
        this.message = message;
    }

    /**
     * With no handler set, frames are ignored.
     */
    public void reset() {
        setHandler(null, 0);
    }

    /**
     * Unregisters from the camera and forgets the handler.
     */
    public void detach(Camera camera) {
        camera.setPreviewCallback(null);
        reset();
    }

    @Override
    public synchronized void onPreviewFrame(byte[] data, Camera camera) {
        if (handler == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
        // Cleared after one frame, so each setHandler delivers a single frame and later frames are
        // dropped until it is set again.
        handler = null;
    }
}
