// Stand-in for the AIM IM SDK (com.alibaba.android.ark): hears connection and auth events.
package com.alibaba.android.ark;

public interface AIMAuthListener {
    void OnConnectionStatusChanged(AIMConnectionStatus status);

    void OnDeviceStatus(int type, int status, int deviceType, long time);

    void OnGetAuthCodeFailed(int code, String reason);

    void OnKickout(String reason);

    void OnMainServerCookieRefresh(String cookie);
}
