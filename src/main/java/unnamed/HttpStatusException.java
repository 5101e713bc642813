package unnamed;

import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * Thrown when an HTTP request fails.
 */
public final class HttpStatusException extends IOException {

    private static final long serialVersionUID = 1L;

    public HttpStatusException(int statusCode) {
        this("Http request failed", statusCode);
    }

    public HttpStatusException(String str, int statusCode) {
        this(str, statusCode, null);
    }

    /**
     * The cause may be null.
     */
    public  HttpStatusException(String str, int statusCode, @Nullable Throwable t) {
        super(str + ", status code: " + statusCode, t);
    }
}
