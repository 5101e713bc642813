package unnamed;

import android.hardware.Camera;

/**
 * Opens a camera by id; -1 asks for the first back-facing one.
 */
public class CameraOpener {

    /**
     * @return the opened camera, or null when there is no such camera
     */
    public static Camera open(int cameraId) {
        int count = Camera.getNumberOfCameras();
        if (cameraId < 0) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // The loop stops at the first back-facing camera, so the lowest such id wins.
            for (int i = 0; i < count && cameraId < 0; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                }
            }
        }
        // This also rejects explicit ids out of range, and -1 when no camera faces back.
        if (cameraId < 0 || cameraId >= count) {
            return null;
        }
        return Camera.open(cameraId);
    }
}
