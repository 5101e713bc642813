/*
 * Manages one legacy Camera for a preview. openCamera opens it on first use, initializes the
 * screen helper once, picks the preview and picture sizes closest to the requested PreviewConfig
 * and applies the parameters. startPreview and stopPreview run the preview and its PreviewMonitor.
 * requestPreviewFrame and requestAutoFocus send one frame or one focus result to a Handler through
 * the shared callback objects. A centered framing rect can be requested before or after opening,
 * and close releases the camera. Most methods that change state are synchronized on the instance;
 * requestAutoFocus is not.
 */
package unnamed;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;

import java.io.IOException;
import java.util.List;

public class CameraPreviewController {

    /**
     * Created once in the constructor and reused across close and reopen.
     */
    public final ScreenInfoHelper screenHelper;
    public final PreviewFrameCallback previewCallback;
    public final AutoFocusCallback autoFocusCallback;
    public int cameraId = -1;
    public int surfaceWidth = 720;
    public int surfaceHeight = 1280;
    public PreviewConfig previewParams;
    public Camera camera;
    /**
     * Set by the first openCamera and never cleared, so framing sizes requested later are applied
     * at once instead of being held.
     */
    public boolean initialized;
    /**
     * True only from a successful startPreview until stopPreview or close; frame and focus
     * requests are dropped while it is false.
     */
    public boolean previewing;
    public PreviewMonitor previewMonitor;

    /**
     * Initializes this object with the Context of the calling Activity.
     *
     * @param context The Context of the Activity which wants to use the camera.
     */
    public CameraPreviewController(Context context) {
        this.screenHelper = new ScreenInfoHelper(context);
        this.previewCallback = new PreviewFrameCallback();
        this.autoFocusCallback = new AutoFocusCallback();
    }

    /**
     * 找到宽度或者高度和设定宽度或高度之和差值最小的尺寸
     */
    public final Camera.Size findClosestSize(List<Camera.Size> previewSizes) {
        // Scores each size by the summed absolute width and height differences to the expected
        // size. With expected 1280x720, 1920x1080 scores 1000 and 1280x960 scores 240, so 1280x960
        // wins. An exact match ends the loop, ties keep the earlier size and an empty list gives
        // null. previewParams must already be set.
        int smallestDiff = Integer.MAX_VALUE;
        Camera.Size bestFitPreviewSize = null;
        for (Camera.Size nowSupportSize : previewSizes) {
            int currentPreviewDiff = Math.abs(nowSupportSize.width - previewParams.expectedWidth)
                    + Math.abs(nowSupportSize.height - previewParams.expectedHeight);
            if (currentPreviewDiff == 0) {
                bestFitPreviewSize = nowSupportSize;
                break;
            } else if (smallestDiff > currentPreviewDiff) {
                smallestDiff = currentPreviewDiff;
                bestFitPreviewSize = nowSupportSize;
            }
        }
        return bestFitPreviewSize;
    }


    /**
     * 在高宽比小于0.5的尺寸中挑选（差值为0时直接选中），没有则退回最接近的尺寸
     */
    public final Camera.Size findClosestPortraitSize(List<Camera.Size> list) {
        // Among sizes with a height/width ratio below 0.5 this keeps the one with the smallest
        // difference, unless an exact match is found.
        int smallestDiff = Integer.MAX_VALUE;
        Camera.Size bestFitPreviewSize = null;
        for (Camera.Size item : list) {
            // With expected 2000x900, 1920x800 (ratio about 0.42, score 180) beats 2340x1080
            // (about 0.46, score 520). 1280x720 (0.5625) is skipped, and if no size passes the
            // filter the full list is searched instead.
            double currentRatio = (item.height * 1.0) / (item.width * 1.0);
            if (currentRatio < 0.5) {
                int currentPreviewDiff = Math.abs(item.width - previewParams.expectedWidth)
                        + Math.abs(item.height - previewParams.expectedHeight);
                if (currentPreviewDiff == 0) {
                    bestFitPreviewSize = item;
                    break;
                } else if (smallestDiff > currentPreviewDiff) {
                    smallestDiff = currentPreviewDiff;
                    bestFitPreviewSize = item;
                }
            }
        }
        if (null == bestFitPreviewSize) {
            return findClosestSize(list);
        }
        return bestFitPreviewSize;
    }

    /**
     * Closes the camera driver if still in use.
     */
    public synchronized void close() {
        // Detaches the frame callback before release, then clears the preview flag and the framing
        // rect; initialized stays true.
        if (camera != null) {
            if (previewCallback != null) {
                previewCallback.detach(camera);
            }
            camera.release();
            camera = null;
            previewing = false;
            framingRect = null;
        }
    }

    /**
     * Crop_w
     */
    public int cropWidth = 0;

    /**
     * Crop_h
     */
    public int cropHeight = 0;

    public Rect framingRect;

    /**
     * Returns early before initialization or when there is no rect; otherwise rebuilds right and
     * bottom from the rect's own left, top, width and height.
     */
    public final void updateFramingRect() {
        if (!initialized || framingRect == null) {
            return;
        }
        int l = framingRect.left;
        int t = framingRect.top;
        int width = framingRect.width();
        int height = framingRect.height();
        framingRect.left = l;
        framingRect.top = t;
        framingRect.right = l + width;
        framingRect.bottom = t + height;
    }

    public synchronized void setSurfaceHeight(int surfaceHeight) {
        if (this.surfaceHeight == surfaceHeight) {
            return;
        }
        this.surfaceHeight = surfaceHeight;
        updateFramingRect();
    }

    public synchronized void setSurfaceWidth(int surfaceWidth) {
        if (this.surfaceWidth == surfaceWidth) {
            return;
        }
        this.surfaceWidth = surfaceWidth;
        updateFramingRect();
    }

    public synchronized void setCropWidth(int cropWidth) {
        if (this.cropWidth == cropWidth) {
            return;
        }
        this.cropWidth = cropWidth;
        updateFramingRect();
    }

    public synchronized void setCropHeight(int cropHeight) {
        if (this.cropHeight == cropHeight) {
            return;
        }
        this.cropHeight = cropHeight;
        updateFramingRect();
    }

    /**
     * Prompts the camera to focus.
     */
    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusCallback.setHandler(handler, message);
            // The request takes the monitor's place, so its result also keeps the monitor's loop going.
            PreviewMonitor monitor = previewMonitor;
            try {
                camera.autoFocus((success, cam) -> {
                    autoFocusCallback.onAutoFocus(success, cam);
                    if (monitor != null) {
                        monitor.onAutoFocus(success, cam);
                    }
                });
            } catch (Exception e) {
                ExceptionLogger.log(e);
            }
        }
    }

    public synchronized void requestPreviewFrame(Handler handler, int message) {
        // The one-shot callback delivers a single frame, so each further frame needs another
        // request.
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, message);
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * Held while the camera is not initialized. openCamera applies them once, when both are
     * positive, and then zeroes them.
     */
    public int pendingFrameWidth;
    public int pendingFrameHeight;

    /**
     * Sets the scanning rectangle size, centered on the screen. Before the camera is
     * initialized the size is kept and applied later.
     *
     * @param width  The width in pixels to scan.
     * @param height The height in pixels to scan.
     */
    public synchronized void setManualFramingSize(int width, int height) {
        // Clamps the size to the screen resolution and centers it. On a 1080x1920 screen, 600x600
        // gives left 240, top 660, right 840 and bottom 1260. A width of 1200 is cut to 1080 with
        // left 0.
        if (initialized) {
            Point screenResolution = screenHelper.getScreenResolution();
            if (width > screenResolution.x) {
                width = screenResolution.x;
            }
            if (height > screenResolution.y) {
                height = screenResolution.y;
            }
            int leftOffset = (screenResolution.x - width) / 2;
            int topOffset = (screenResolution.y - height) / 2;
            framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
        } else {
            pendingFrameWidth = width;
            pendingFrameHeight = height;
        }
    }

    /**
     * Asks the camera hardware to begin drawing preview frames to the screen.
     */
    public synchronized void startPreview() {
        // previewing and a new monitor are set only if startPreview returns normally; a failure is
        // logged.
        if (camera != null) {
            try {
                camera.startPreview();
                previewing = true;
                previewMonitor = new PreviewMonitor(camera);
            } catch (Exception e) {
                ExceptionLogger.log(e);
            }

        }
    }

    /**
     * Tells the camera to stop drawing preview frames.
     */
    public synchronized void stopPreview() {
        // The monitor is stopped even when nothing is previewing; the hardware stop and the
        // handler reset need a running preview.
        if (previewMonitor != null) {
            previewMonitor.stop();
            previewMonitor = null;
        }
        if (camera != null && previewing) {
            previewing = false;
            camera.stopPreview();
            previewCallback.setHandler(null, 0);
            autoFocusCallback.setHandler(null, 0);
        }
    }

    /**
     * Opens the camera if needed and applies preview texture, orientation, picture format and
     * preview/picture sizes. If applying the parameters fails, the flattened parameters are
     * restored and applied again in safe mode.
     *
     * @throws IOException if the camera cannot be opened
     */
    public synchronized void openCamera(final SurfaceTexture surfaceTexture, PreviewConfig params) throws IOException {
        Camera theCamera = camera;
        previewCallback.reset();
        // 将业务侧传进来的参数重新赋值。
        previewParams = params;
        // An already open camera is reused. An IOException is thrown when CameraOpener.open
        // returns null.
        if (theCamera == null) {
            theCamera = CameraOpener.open(cameraId);
            if (theCamera == null) {
                throw new IOException();
            }
            camera = theCamera;
        }

        // initialized is set first so that setManualFramingSize takes its initialized branch for
        // the pending size, after the screen helper has been initialized from this camera.
        if (!initialized) {
            initialized = true;
            screenHelper.initFromCamera(theCamera);
            if (pendingFrameWidth > 0 && pendingFrameHeight > 0) {
                setManualFramingSize(pendingFrameWidth, pendingFrameHeight);
                pendingFrameWidth = 0;
                pendingFrameHeight = 0;
            }
        }

        theCamera.setPreviewTexture(surfaceTexture);

        theCamera.setDisplayOrientation(90);

        Camera.Parameters parameters = theCamera.getParameters();
        parameters.setPictureFormat(ImageFormat.JPEG);

        /**
         * 按预期宽高挑选尺寸设为camera的预览宽高
         */
        int bestPreviewWidth = 0;
        int bestPreviewHeight = 0;
        int bestPictureWidth = 0;
        int bestPictureHeight = 0;
        // params must be non-null, because the size search reads its expected width and height.
        Camera.Size bestPreviewSize = findClosestPortraitSize(parameters.getSupportedPreviewSizes());
        if (null != bestPreviewSize) {
            bestPreviewWidth = bestPreviewSize.width;
            bestPreviewHeight = bestPreviewSize.height;
            // 修改为camera实际的预览宽高
            previewParams.previewWidth = bestPreviewWidth;
            // The real preview size is written into the caller's PreviewConfig, which
            // previewParams shares.
            previewParams.previewHeight = bestPreviewHeight;
            parameters.setPreviewSize(bestPreviewWidth, bestPreviewHeight);
        }

        // The picture size uses the closest match without the ratio filter.
        Camera.Size bestPictureSize = findClosestSize(parameters.getSupportedPictureSizes());
        if (null != bestPictureSize) {
            bestPictureWidth = bestPictureSize.width;
            bestPictureHeight = bestPictureSize.height;
            parameters.setPictureSize(bestPictureWidth, bestPictureHeight);
        }

        theCamera.setParameters(parameters);
        // The applied parameters are flattened here so they can be restored if applyParameters
        // fails.
        String oldParams = parameters.flatten();
        try {
            // On a RuntimeException the saved parameters are restored onto freshly read ones and
            // set again, and applyParameters is retried with true. A second failure is only
            // logged. A null flattened string ends the method without a retry.
            screenHelper.applyParameters(theCamera, false);
        } catch (RuntimeException ignored) {
            if (oldParams == null) {
                return;
            }
            parameters = theCamera.getParameters();
            parameters.unflatten(oldParams);
            try {
                theCamera.setParameters(parameters);
                screenHelper.applyParameters(theCamera, true);
            } catch (RuntimeException e) {
                ExceptionLogger.log(e);
            }
        }
    }

}
