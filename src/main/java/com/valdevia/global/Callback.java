package com.valdevia.global;

/**
 * Answers an asynchronous call: a result, or the error and whether to show it to the user.
 */
public interface Callback {

    /**
     * result is untyped; the receiver must know what the call returns.
     */
    void callback(Object result);

    void error(Throwable throwable, boolean display);
}
