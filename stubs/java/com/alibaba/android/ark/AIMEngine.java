// Stand-in for the AIM IM SDK (com.alibaba.android.ark): starts with the settings it is given and keeps one manager per user; no IM server behind it.
package com.alibaba.android.ark;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

/**
 * Every listener is called on the calling thread, before the call returns.
 */
public class AIMEngine {
    private static volatile AIMLogHandler logHandler;

    private final AIMSettingService settingService = new AIMSettingService();
    private final HashMap<String, AIMManager> managers = new HashMap<>();

    public static AIMEngine CreateAIMEngine() {
        return new AIMEngine();
    }

    public static void SetLogHandler(int level, AIMLogHandler handler) {
        logHandler = handler;
    }

    static void log(int level, String msg) {
        AIMLogHandler handler = logHandler;
        if (handler != null) {
            handler.OnLog(level, msg);
        }
    }

    public AIMSettingService GetSettingService() {
        return settingService;
    }

    public void Start(AIMEngineStartListener listener) {
        if (TextUtils.isEmpty(settingService.appKey) || TextUtils.isEmpty(settingService.dataPath)) {
            listener.onFailure(new AIMError(1, "app key and data path are required"));
            return;
        }
        if (!makeDir(new File(settingService.dataPath))) {
            listener.onFailure(new AIMError(2, "cannot create data path " + settingService.dataPath));
            return;
        }
        log(4, "engine started: " + settingService);
        listener.onSuccess();
    }

    public synchronized AIMManager GetIMManager(AIMUserId userId) {
        return managers.get(userId.uid);
    }

    public void CreateIMManager(AIMUserId userId, HashMap<String, String> ext, AIMManagerCreateListener listener) {
        File userDir = new File(settingService.dataPath, userId.uid);
        if (!makeDir(userDir)) {
            listener.onFailure(new AIMError(2, "cannot create user data path " + userDir));
            return;
        }
        AIMManager manager = new AIMManager(settingService, userId.uid);
        synchronized (this) {
            managers.put(userId.uid, manager);
        }
        listener.onSuccess(manager);
    }

    /**
     * Logged-in users drop their long link while the app is in the background.
     */
    public void OnAppDidEnterBackground() {
        log(4, "app entered background");
        for (AIMManager manager : snapshot()) {
            manager.GetAuthService().disconnect();
        }
    }

    public void OnAppWillEnterForeground() {
        log(4, "app entering foreground");
        for (AIMManager manager : snapshot()) {
            manager.GetAuthService().reconnect();
        }
    }

    private synchronized AIMManager[] snapshot() {
        return managers.values().toArray(new AIMManager[0]);
    }

    private static boolean makeDir(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }
}
