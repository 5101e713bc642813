package unnamed;

import com.alibaba.android.ark.AIMError;

/**
 * An error code and its message, as the IM callbacks report it.
 */
public class ErrorResult {
    public final int code;
    public final String msg;

    public ErrorResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public ErrorResult(AIMError error) {
        // The AIMError's code and reason become code and msg.
        this(error.code, error.reason);
    }

    @Override
    public String toString() {
        return "ErrorResult{code=" + code + ", msg=" + msg + "}";
    }
}
