package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One action a page's JS can call; it answers through the page's {@link JavaScriptMethods}.
 */
public abstract class JsAction {
    /**
     * Null until setJavaScriptMethods is called.
     */
    private JavaScriptMethods javaScriptMethods;

    /**
     * Bad params may surface to the caller as a JSONException.
     */
    public abstract void handle(JSONObject params, JsCallRequest request) throws JSONException;

    public JavaScriptMethods getJavaScriptMethods() {
        return javaScriptMethods;
    }

    public void setJavaScriptMethods(JavaScriptMethods methods) {
        javaScriptMethods = methods;
    }
}
