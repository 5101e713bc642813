/*
 * Wraps the sg native library in a lazily created singleton that registers itself with native code
 * and passes raw check results to one listener. The string helpers hand their input straight to
 * native encrypt and decrypt methods.
 */
package com.sg;

import android.content.Context;
import android.text.TextUtils;

public class SGImp {

    public static final int RESULT_ON_DEBUG = 3;

    private SGCheckListener mListener = null; // 检测结果回调
    private static SGImp mSG = null; // 单例

    /**
     * Context and listener apply only on the first call; later calls return the existing instance
     * and ignore both. setCallBack runs before mListener is set, so checkCallBack drops any result
     * that arrives in between.
     */
    public static SGImp getInstance(Context context, SGCheckListener listener) {
        if (mSG == null) {
            synchronized (SGImp.class) {
                if (mSG == null) {
                    mSG = new SGImp();
                    mSG.setCallBack(mSG, context);
                    mSG.mListener = listener;
                }
            }
        }
        return mSG;
    }

    /**
     * 从 native 返回原始的检测结果的接口
     */
    private void checkCallBack(int result, Object data) {
        if (mListener != null) {
            mListener.getCheckResult(result, data);
        }
    }

    /**
     * Returns "" for null or empty input, the decrypted text when it is non-empty, and the input
     * unchanged otherwise.
     */
    public String deCodeData(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String decodeRaw = getDe(str);
        if (!TextUtils.isEmpty(decodeRaw)) {
            return decodeRaw;
        }
        return str;
    }

    public String getDe(String str) {
        return decryptData(str);
    }

    public String getEn(String str, int seed, int key) {
        return encryptData(str, seed, key);
    }

    /**
     * 向 native 注册回调对象
     */
    private native void setCallBack(Object object, Object context);

    private native String decryptData(String str);

    private native String encryptData(String str, int seed, int key);

    static {
        System.loadLibrary("sg");
    }
}
