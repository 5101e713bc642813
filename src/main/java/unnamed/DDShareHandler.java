package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

/**
 * The app's share callback handling: it logs what DingTalk sends and closes the callback screen,
 * which shows nothing of its own.
 */
public class DDShareHandler implements ShareHandler {
    private static final String TAG = "DDShareHandler";

    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity, IDDAPIEventHandler eventHandler) {
        AppLog.info(TAG, "share callback " + activity.getIntent());
        // The eventHandler is not used, and the screen closes as soon as it is created.
        activity.finish();
    }

    @Override
    public void onReq(BaseReq req, Activity activity) {
        AppLog.info(TAG, "share request " + req);
    }

    @Override
    public void onResp(BaseResp resp, Activity activity) {
        AppLog.info(TAG, "share response " + resp);
    }

    @Override
    public void finish(Activity activity) {
        // This only logs, because finishing happens in onCreate.
        AppLog.info(TAG, "share callback closed");
    }
}
