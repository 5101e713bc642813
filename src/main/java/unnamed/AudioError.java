/*
 * Immutable pair of an error code and a message, with a toString that prints both fields.
 */
package unnamed;

public class AudioError {
    public final int code;
    public final String message;

    public AudioError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AudioError{code=" + code + ", message=" + message + "}";
    }
}
