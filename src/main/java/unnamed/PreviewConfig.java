package unnamed;

/**
 * Preview size wanted by the caller, and the size the camera actually previews at.
 */
public class PreviewConfig {
    public int expectedWidth;
    public int expectedHeight;
    /**
     * Filled in by {@link CameraPreviewController#openCamera} with the chosen preview size.
     */
    public int previewWidth;
    public int previewHeight;
}
