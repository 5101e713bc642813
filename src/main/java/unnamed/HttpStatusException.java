/*
 * IOException for failed HTTP requests. Every constructor chains to the three-argument one, so the
 * message always ends with the status code.
 */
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

    public HttpStatusException(String message, int statusCode) {
        this(message, statusCode, null);
    }

    public  HttpStatusException(String message, int statusCode, @Nullable Throwable t) {
        // For example, 404 alone gives "Http request failed, status code: 404". The code is not
        // kept in a field.
        super(message + ", status code: " + statusCode, t);
    }
}
