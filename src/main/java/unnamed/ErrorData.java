package unnamed;

/**
 * Why an upload failed, as handed to {@link UploadListener#onFailure}.
 */
public class ErrorData {
}
