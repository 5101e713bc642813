/*
 * Callbacks the share callback screen forwards to, each given the screen's Activity; onCreate also
 * receives the event handler for the SDK's requests and responses.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

/**
 * Does the work of the DingTalk share callback screen.
 */
public interface ShareHandler {

    void onCreate(Bundle savedInstanceState, Activity activity, IDDAPIEventHandler eventHandler);

    void onReq(BaseReq req, Activity activity);

    void onResp(BaseResp resp, Activity activity);

    void finish(Activity activity);
}
