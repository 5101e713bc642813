/*
 * The storage-reading JS action is driven end to end: a request carrying a namespace and key is
 * answered by evaluating a call to the request's callback in the WebView. The active flag reaches
 * JavaScriptMethods through a supplier, so flipping it between calls decides whether an answer is
 * sent at all.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsStorageGetActionTest {
    private boolean active = true;
    private final WebView webView = new WebView(RuntimeEnvironment.getApplication());

    /**
     * A fresh action is built per call. The main looper is then idled so the posted evaluation
     * runs, and the last script Robolectric saw is returned; null means nothing was evaluated.
     */
    private String call(String params) throws Exception {
        JsStorageGetAction action = new JsStorageGetAction();
        action.setJavaScriptMethods(new JavaScriptMethods(() -> active, webView));
        JsCallRequest request = new JsCallRequest();
        request.action = "getStorage";
        request.callback = "onStorage";
        action.handle(new JSONObject(params), request);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void answersWithTheStoredValueOrEmpty() throws Exception {
        // Syncing "rmodeSwitch" makes the value readable under the key ajx_cloud_rmodeSwitch in
        // APP_Cloud_Config, as the first assertion shows.
        CloudConfig.INSTANCE.syncAjxCloudConfig("rmodeSwitch", "2");

        assertEquals("onStorage({\"_action\":\"getStorage\",\"value\":\"2\"})",
                call("{\"namespace\":\"APP_Cloud_Config\",\"key\":\"ajx_cloud_rmodeSwitch\"}"));
        // An unknown key still gets an answer, with an empty string as the value.
        assertEquals("onStorage({\"_action\":\"getStorage\",\"value\":\"\"})",
                call("{\"namespace\":\"APP_Cloud_Config\",\"key\":\"absent\"}"));
    }

    @Test
    public void inactivePageOrMissingKeyGetsNoAnswer() throws Exception {
        // A request without a key gets no answer; once the page is inactive, even a valid key gets
        // none.
        assertNull(call("{\"namespace\":\"APP_Cloud_Config\"}"));
        active = false;
        assertNull(call("{\"namespace\":\"APP_Cloud_Config\",\"key\":\"ajx_cloud_rmodeSwitch\"}"));
    }
}
