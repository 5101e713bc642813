// Stand-in for the AIM IM SDK (com.alibaba.android.ark): an error code and its reason.
package com.alibaba.android.ark;

public class AIMError {
    public int code;
    public String reason;

    public AIMError(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "AIMError{code=" + code + ", reason=" + reason + "}";
    }
}
