package unnamed;

import android.text.TextUtils;

import com.alibaba.android.ark.AIMUserId;

/**
 * The uid of the IM user being logged in.
 */
public class ImUserInfo {
    private static volatile String sUid;

    public static String getUid() {
        return sUid;
    }

    public static void setUid(String uid) {
        sUid = uid;
    }

    /**
     * Null while no uid is set.
     */
    public static AIMUserId getAimUserId() {
        // Read once, so the check and the new AIMUserId use the same value.
        String uid = sUid;
        // An empty uid counts the same as no uid.
        return TextUtils.isEmpty(uid) ? null : new AIMUserId(uid);
    }

    public static void clear() {
        sUid = null;
    }
}
