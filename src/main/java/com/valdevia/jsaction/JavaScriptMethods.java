package com.valdevia.jsaction;

import android.webkit.WebView;

import unnamed.JsActionContext;
import unnamed.TaskExecutor;

/**
 * The JS bridge of one web page: JS actions answer the page's callbacks through it.
 */
public class JavaScriptMethods {
    private final JsActionContext jsActionContext;
    private final WebView webView;

    public JavaScriptMethods(JsActionContext jsActionContext, WebView webView) {
        this.jsActionContext = jsActionContext;
        this.webView = webView;
    }

    public JsActionContext getJsActionContext() {
        return jsActionContext;
    }

    /**
     * Calls the page's JS function {@code callback} with {@code result} (a JSON text) on the UI
     * thread, since JS bridge calls arrive on another thread.
     */
    public void callJs(String callback, String result) {
        // callback and result are joined into the script text as they stand, so result must be
        // valid JS such as JSON. For example, cb and {"a":1} run cb({"a":1}). The script's return
        // value is dropped.
        TaskExecutor.getMain().post(() -> webView.evaluateJavascript(callback + "(" + result + ")", null));
    }
}
