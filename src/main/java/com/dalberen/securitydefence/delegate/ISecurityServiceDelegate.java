/*
 * Callbacks the service fires for errors, completed model loading, start, stop and detected model
 * events.
 */
package com.dalberen.securitydefence.delegate;

import com.dalberen.securitydefence.bean.ModelResult;

public interface ISecurityServiceDelegate {

    void onError(int errorCode, String what);

    void onStop();

    void onStart();

    void onLoad();

    void onModelEvent(ModelResult result);
}
