/*
 * Checks that DDShareActivity passes its creation, request, response and finish callbacks to the
 * ShareHandler built by the ShareHandlerFactory registered in ServiceLocator. The second test
 * registers no factory itself and expects the screen to be finishing right after setup.
 */
package com.talvinix.driver.ddshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.ServiceLocator;
import unnamed.ShareHandler;
import unnamed.ShareHandlerFactory;

@RunWith(RobolectricTestRunner.class)
public class DDShareActivityTest {

    @Test
    public void forwardsEachCallbackToTheHandlerOfTheRegisteredFactory() {
        List<String> calls = new ArrayList<>();
        // The factory receives the activity being built, and onCreate records whether the handler
        // got that same activity both as the Activity and as the event handler, hence "true true".
        ServiceLocator.register(ShareHandlerFactory.class, activity -> new ShareHandler() {
            @Override
            public void onCreate(Bundle savedInstanceState, Activity a, IDDAPIEventHandler eventHandler) {
                calls.add("onCreate " + (a == activity) + " " + (eventHandler == activity));
            }

            @Override
            public void onReq(BaseReq req, Activity a) {
                calls.add("onReq");
            }

            @Override
            public void onResp(BaseResp resp, Activity a) {
                calls.add("onResp");
            }

            @Override
            public void finish(Activity a) {
                calls.add("finish");
            }
        });
        // The factory is registered before setup(), because the expected first entry shows the
        // handler's onCreate runs during activity creation.
        DDShareActivity activity = Robolectric.buildActivity(DDShareActivity.class).setup().get();
        activity.onReq(new BaseReq());
        activity.onResp(new BaseResp());
        activity.finish();
        // Comparing the whole list proves each callback is forwarded once, synchronously and in
        // call order.
        assertEquals(List.of("onCreate true true", "onReq", "onResp", "finish"), calls);
    }

    @Test
    public void theAppsHandlerClosesTheCallbackScreen() {
        DDShareActivity activity = Robolectric.buildActivity(DDShareActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
