/*
 * Receives DingTalk share callbacks and forwards each one, along with this activity, to a
 * ShareHandler. The handler comes from a ShareHandlerFactory looked up through ServiceLocator.
 */
package com.talvinix.driver.ddshare;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

import unnamed.ServiceLocator;
import unnamed.ShareHandler;
import unnamed.ShareHandlerFactory;

public class DDShareActivity extends Activity implements IDDAPIEventHandler {
    public ShareHandler shareHandler;

    @Override
    public void finish() {
        // The handler is notified before the base finish runs. This needs the handler set in
        // onCreate, since the field is not null-checked.
        shareHandler.finish(this);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created and given the saved state before any request, response or finish
        // call is forwarded to it.
        shareHandler = ServiceLocator.get(ShareHandlerFactory.class).createHandler(this);
        shareHandler.onCreate(savedInstanceState, this, this);
    }

    @Override
    public void onReq(BaseReq req) {
        shareHandler.onReq(req, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        shareHandler.onResp(resp, this);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // Returning false means no panel menu is ever shown for this activity.
        return false;
    }
}
