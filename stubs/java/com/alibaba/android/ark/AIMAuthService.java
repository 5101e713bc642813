// Stand-in for the AIM IM SDK (com.alibaba.android.ark): logs a user in with the token the app's callback gives.
package com.alibaba.android.ark;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Login walks the connection states, asks the app's AIMAuthTokenCallback for a token and is authed
 * once it gets a non-empty one. Listeners are called on the calling thread.
 */
public class AIMAuthService {
    private final CopyOnWriteArrayList<AIMAuthListener> listeners = new CopyOnWriteArrayList<>();
    private final AIMSettingService settings;
    private final String uid;
    private final AIMUtService utService;
    private volatile boolean loggedIn;

    AIMAuthService(AIMSettingService settings, String uid, AIMUtService utService) {
        this.settings = settings;
        this.uid = uid;
        this.utService = utService;
    }

    public void AddListener(AIMAuthListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void RemoveListener(AIMAuthListener listener) {
        listeners.remove(listener);
    }

    public void RemoveAllListeners() {
        listeners.clear();
    }

    public void Login() {
        loggedIn = true;
        connect();
    }

    public void Logout(AIMLogoutListener listener) {
        loggedIn = false;
        report(AIMConnectionStatus.CS_UNCONNECTED);
        listener.OnSuccess();
    }

    void disconnect() {
        if (loggedIn) {
            report(AIMConnectionStatus.CS_UNCONNECTED);
        }
    }

    void reconnect() {
        if (loggedIn) {
            connect();
        }
    }

    private void connect() {
        report(AIMConnectionStatus.CS_CONNECTING);
        report(AIMConnectionStatus.CS_CONNECTED);
        report(AIMConnectionStatus.CS_AUTHING);
        AIMAuthTokenCallback tokenCallback = settings.authTokenCallback;
        if (tokenCallback == null) {
            authFailed(-1, "no auth token callback");
            return;
        }
        tokenCallback.OnCallback(uid, new AIMAuthTokenGotListener() {
            @Override
            public void OnSuccess(String token) {
                if (TextUtils.isEmpty(token)) {
                    authFailed(-1, "empty auth token");
                    return;
                }
                utService.reportSuccess("AIM", "login", dimensions());
                report(AIMConnectionStatus.CS_AUTHED);
            }

            @Override
            public void OnFailure(int code, String reason) {
                authFailed(code, reason);
            }
        });
    }

    private void authFailed(int code, String reason) {
        loggedIn = false;
        utService.reportFail("AIM", "login", code, reason, dimensions());
        for (AIMAuthListener listener : listeners) {
            listener.OnGetAuthCodeFailed(code, reason);
        }
    }

    private HashMap<String, String> dimensions() {
        HashMap<String, String> dimensions = new HashMap<>();
        dimensions.put("uid", uid);
        return dimensions;
    }

    private void report(AIMConnectionStatus status) {
        AIMEngine.log(1, "connection status " + status + " for " + uid);
        for (AIMAuthListener listener : listeners) {
            listener.OnConnectionStatusChanged(status);
        }
    }
}
