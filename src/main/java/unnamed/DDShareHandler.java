package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

/**
 * The app's share callback handling: it logs what DingTalk sends and closes the callback screen
 * once DingTalk has asked or answered.
 */
public class DDShareHandler implements ShareHandler {
    private static final String TAG = "DDShareHandler";

    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity, IDDAPIEventHandler eventHandler) {
        AppLog.info(TAG, "share callback " + activity.getIntent());
    }

    @Override
    public void onReq(BaseReq req, Activity activity) {
        AppLog.info(TAG, "share request " + req);
        activity.finish();
    }

    @Override
    public void onResp(BaseResp resp, Activity activity) {
        AppLog.info(TAG, "share response " + resp);
        activity.finish();
    }

    @Override
    public void finish(Activity activity) {
        AppLog.info(TAG, "share callback closed");
    }
}
