package com.dalberen.securitydefence.delegate;

import java.util.HashMap;

/**
 * Fetches the task config and the model directory for the service.
 */
public interface INetworkDelegate {

    void requestModelAndConfig(HashMap<String, String> params, IModelRequestCallback callback);

    interface IModelRequestCallback {

        void onError(int code, String what);

        /**
         * config is the task config text. configFilePath is where the model directory was put.
         */
        void onResponse(String config, String configFilePath);
    }
}
