package com.sg;

/**
 * Receives the security guard's environment check; result 3 is SGImp.RESULT_ON_DEBUG.
 */
public interface SGCheckListener {

    /**
     * result is compared with the SGImp constants, such as RESULT_ON_DEBUG for 3.
     */
    void getCheckResult(int result, Object data);
}
