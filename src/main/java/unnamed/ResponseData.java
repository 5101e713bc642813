package unnamed;

/**
 * The server's answer to an upload, as handed to {@link UploadListener#onResponse}.
 */
public class ResponseData {
}
