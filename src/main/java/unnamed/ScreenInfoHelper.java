package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * Knows the screen size and applies the focus and flash settings to the camera.
 */
public class ScreenInfoHelper {
    private final Context context;
    /**
     * Null until initFromCamera has run.
     */
    private Point screenResolution;

    public ScreenInfoHelper(Context context) {
        this.context = context;
    }

    /**
     * Reads the screen size once the camera is open.
     */
    public void initFromCamera(Camera camera) {
        // Display metrics follow the current orientation, so width and height swap on rotation.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public Point getScreenResolution() {
        return screenResolution;
    }

    /**
     * Sets autofocus where supported; outside safe mode also turns the flash off.
     */
    public void applyParameters(Camera camera, boolean safeMode) {
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // The supported lists can be null. Setting an unsupported mode would make setParameters
        // throw.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        // In safe mode the flash stays as the camera has it.
        if (!safeMode) {
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
        }
        // The changes above reach the camera only with this call.
        camera.setParameters(parameters);
    }
}
