/*
 * Robolectric tests for CameraPreviewController, run against ShadowCamera. They cover opening the
 * back camera at a chosen preview size, and starting and stopping preview with its repeating auto
 * focus. They also cover one-shot frame and focus requests, delivered as Handler messages, and the
 * framing rectangle. addCameras registers a front camera 0 and a back camera 1 with three preview
 * sizes. openController opens onto a dummy SurfaceTexture and leaves the chosen size in the passed
 * PreviewConfig.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraPreviewControllerTest {

    /**
     * Registers camera info under the given id; facing is the only field the tests need.
     */
    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** A front camera 0 and a back camera 1 offering three preview sizes. */
    private static void addCameras() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_BACK);
        // Camera 1 is opened here only to set its preview sizes, and the tests rely on them still
        // being offered when the controller opens it.
        Camera back = Camera.open(1);
        ShadowCamera.ShadowParameters parameters = shadowOf(back.getParameters());
        // Starts an empty size list, so only the three sizes below are offered.
        parameters.initSupportedPreviewSizes();
        parameters.addSupportedPreviewSize(640, 480);
        parameters.addSupportedPreviewSize(1920, 720);
        parameters.addSupportedPreviewSize(1280, 560);
        back.release();
    }

    private static CameraPreviewController openController(PreviewConfig config) throws IOException {
        CameraPreviewController controller = new CameraPreviewController(RuntimeEnvironment.getApplication());
        controller.openCamera(new SurfaceTexture(0), config);
        return controller;
    }

    private static PreviewConfig config(int width, int height) {
        PreviewConfig config = new PreviewConfig();
        config.expectedWidth = width;
        config.expectedHeight = height;
        return config;
    }

    @Test
    public void opensTheBackCameraAtTheClosestPreviewSizeAndPreviewsTwice() throws IOException {
        addCameras();
        PreviewConfig config = config(1280, 600);
        CameraPreviewController controller = openController(config);
        Camera camera = controller.camera;
        ShadowCamera shadow = shadowOf(camera);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // of the two wide sizes, 1280x560 is 40 off and 1920x720 is 760 off
        assertEquals(1280, config.previewWidth);
        assertEquals(560, config.previewHeight);
        assertEquals(560, camera.getParameters().getPreviewSize().height);
        // These two checks pin the picture width and display orientation the controller sets while
        // opening.
        assertEquals(800, camera.getParameters().getPictureSize().width);
        assertEquals(90, shadow.getDisplayOrientation());

        // Running the cycle twice checks that a stopped preview can start again and that focusing
        // resumes each time.
        for (int i = 0; i < 2; i++) {
            controller.startPreview();
            assertTrue(shadow.isPreviewing());
            // the monitor focuses again after each finished focus
            shadow.invokeAutoFocusCallback(true, camera);
            // Right after the focus callback no new request exists; the next one is scheduled on
            // the main looper and only shows up once the clock has moved two seconds.
            assertFalse(shadow.hasRequestedAutoFocus());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(shadow.hasRequestedAutoFocus());
            controller.stopPreview();
            // A second stopPreview must not throw, and after stopping the shadow shows no pending
            // focus request.
            controller.stopPreview();
            assertFalse(shadow.isPreviewing());
            assertFalse(shadow.hasRequestedAutoFocus());
        }
        controller.close();
        // close is also called twice; the camera ends released and the field is cleared.
        controller.close();
        assertTrue(shadow.isReleased());
        assertNull(controller.camera);
    }

    @Test
    public void openCameraFailsWithoutABackCamera() {
        // With only a front camera registered there is no back camera, so openCamera must throw
        // IOException.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        try {
            openController(config(640, 480));
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void deliversOnePreviewFrameAndTheFocusResultToTheirHandlersAndKeepsFocusing() throws IOException {
        addCameras();
        CameraPreviewController controller = openController(config(1280, 600));
        controller.startPreview();
        Camera camera = controller.camera;
        List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied because the looper recycles the original message once handleMessage
                // returns.
                messages.add(Message.obtain(msg));
            }
        };

        byte[] frame = {1, 2, 3};
        // The request is tagged 5; its message carries the preview width and height in arg1 and
        // arg2 and the frame bytes in obj.
        controller.requestPreviewFrame(handler, 5);
        shadowOf(camera).invokePreviewCallback(frame);
        // This second frame produces no message, which shows that a frame request is served once.
        shadowOf(camera).invokePreviewCallback(new byte[]{4});
        controller.requestAutoFocus(handler, 6);
        // The focus result false arrives as Boolean.FALSE under what 6.
        shadowOf(camera).invokeAutoFocusCallback(false, camera);
        // Both messages were posted to the main looper and are delivered only here.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, messages.size());
        Message frameMessage = messages.get(0);
        assertEquals(5, frameMessage.what);
        assertEquals(1280, frameMessage.arg1);
        assertEquals(560, frameMessage.arg2);
        assertSame(frame, frameMessage.obj);
        assertEquals(6, messages.get(1).what);
        assertEquals(Boolean.FALSE, messages.get(1).obj);
        // the monitor's loop goes on after the requested focus
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void framingSizeIsClampedToTheScreenAndCentred() throws IOException {
        addCameras();
        CameraPreviewController controller = new CameraPreviewController(RuntimeEnvironment.getApplication());
        // kept until the camera opens, then applied: 1080x1920 screen
        controller.setManualFramingSize(1200, 600);
        controller.openCamera(new SurfaceTexture(0), config(1280, 600));
        // The width 1200 exceeds the 1080 screen and is clamped, so left is 0; the top is (1920 -
        // 600) / 2 = 660 and the bottom is 1260.
        assertEquals(new Rect(0, 660, 1080, 1260), controller.framingRect);
        controller.setManualFramingSize(600, 600);
        // Once the camera is open a new size applies at once: left is (1080 - 600) / 2 = 240 and
        // right is 840, with the same vertical span.
        assertEquals(new Rect(240, 660, 840, 1260), controller.framingRect);
    }
}
