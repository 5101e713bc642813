/*
 * Drives the instant-messaging SDK from nothing to a logged-in session as a state machine over
 * LoginState. initEngine configures and starts the engine, whose listener then creates or reuses a
 * manager. onManagerCreated stores the manager's services in the shared AIMServiceHolder and calls
 * startLogin, and the auth listener moves to LOGIN_ED when the connection reports CS_AUTHED.
 * requestLogin queues each caller's LoadCallback and resumes from whatever state is current;
 * dispatchSuccessCallbacks or failPendingCallbacks then drains the queue, and a failure rolls the
 * state back to a point from which a later request can retry. The public methods and the SDK
 * listeners synchronize on one lock, and the SDK's metrics and logs are forwarded to AppMonitor
 * and AppLog.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.ark.AIMAuthListener;
import com.alibaba.android.ark.AIMAuthService;
import com.alibaba.android.ark.AIMConnectionStatus;
import com.alibaba.android.ark.AIMConnectionType;
import com.alibaba.android.ark.AIMEngine;
import com.alibaba.android.ark.AIMEngineStartListener;
import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMLogHandler;
import com.alibaba.android.ark.AIMLogoutListener;
import com.alibaba.android.ark.AIMManager;
import com.alibaba.android.ark.AIMManagerCreateListener;
import com.alibaba.android.ark.AIMMediaHost;
import com.alibaba.android.ark.AIMSettingService;
import com.alibaba.android.ark.AIMUserId;
import com.alibaba.android.ark.AIMUtListener;
import com.alibaba.android.ark.AIMUtService;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImLoginHandler {

    /**
     * Shared holder of the engine, manager and services. onManagerCreated fills in the manager and
     * its services, and logout clears the manager.
     */
    public final AIMServiceHolder sdk;
    public final CredentialConfig config;
    /**
     * Monitor guarding state and pendingCallbacks. setState and the SDK listeners take it as well,
     * so transitions reported on SDK threads do not interleave with requestLogin or logout.
     */
    public final byte[] lock = new byte[0];
    /**
     * Callbacks waiting for the current login attempt. Copy-on-write, so each loop iterates over a
     * snapshot even if the list is changed meanwhile.
     */
    public final CopyOnWriteArrayList<LoadCallback> pendingCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Current step of the login chain; assigned only through setState.
     */
    public LoginState state = LoginState.NOT_INIT;

    public AIMAuthListener authListener = new AIMAuthListener() {
        @Override
        public void OnConnectionStatusChanged(AIMConnectionStatus aimConnectionStatus) {
            synchronized (lock) {
                AppLog.debug("IMAuthHandler", "OnConnectionStatusChanged: " + aimConnectionStatus.getValue());
                // Only CS_AUTHED moves the state. From LOGIN_ING it completes the login; in
                // LOGIN_ED, for example after a reconnect, it does nothing; in any other state the
                // waiting callbacks are failed with -3. Every status, authed or not, is still
                // passed on to ImStatusNotifier.
                if (aimConnectionStatus == AIMConnectionStatus.CS_AUTHED) {
                    if (state == LoginState.LOGIN_ING) {
                        setState(LoginState.LOGIN_ED);
                        dispatchSuccessCallbacks();
                    } else if (state != LoginState.LOGIN_ED) {
                        failPendingCallbacks(-3, "OnConnectionStatusChanged：auth-ed, but in error status: " + state);
                    }
                }
                ImStatusNotifier.getInstance().onConnectionStatusChanged(
                        ConnectionStatusMapper.fromSdkValue(aimConnectionStatus.getValue())
                );
            }
        }

        @Override
        public void OnDeviceStatus(int type, int status, int deviceType, long time) {
            AppLog.debug("IMAuthHandler", "OnDeviceStatus: " + type + "/" + status + "/" + deviceType + "/" + time);
        }

        @Override
        public void OnGetAuthCodeFailed(int code, String reason) {
            synchronized (lock) {
                failPendingCallbacks(code, "OnGetAuthCodeFailed:" + reason);
                // Back to INIT_ED, so the next requestLogin starts again at createManager, which
                // can reuse a manager the engine already holds.
                setState(LoginState.INIT_ED);
            }
            ImStatusNotifier.getInstance().onError(new ErrorResult(-52, "OnGetAuthCodeFailed : " + code + "/" + reason));
            AppLog.error("IMAuthHandler", "OnGetAuthCodeFailed: " + code + "/" + reason);
        }

        @Override
        public void OnKickout(String reason) {
            AppLog.debug("IMAuthHandler", "OnKickout: " + reason);
            synchronized (lock) {
                if (state == LoginState.NOT_INIT || state == LoginState.INIT_ING) {
                    // 引擎初始化完成前的踢出不做处理
                } else {
                    // After a kickout the state drops to INIT_ED, so the next requestLogin runs
                    // createManager and startLogin again.
                    setState(LoginState.INIT_ED);
                }
            }
            ImStatusNotifier.getInstance().onKickout(reason == null ? "" : reason);
        }

        @Override
        public void OnMainServerCookieRefresh(String cookie) {
            AppLog.verbose("IMAuthHandler", "OnMainServerCookieRefresh");
        }
    };

    public AIMManagerCreateListener managerCreateListener = new AIMManagerCreateListener() {
        @Override
        public void onFailure(AIMError aimError) {
            synchronized (lock) {
                failPendingCallbacks(aimError.code, "create im manager error: " + aimError.toString());
                setState(LoginState.INIT_ED);
            }
            AppLog.error("IMAuthHandler", "create im manager error: " + aimError.toString());
        }

        @Override
        public void onSuccess(AIMManager manager) {
            synchronized (lock) {
                // A created manager is accepted only while MANAGER_CREATING. A result arriving in
                // any other state, for example after logout has moved the state, fails the waiting
                // callbacks instead.
                if (state == LoginState.MANAGER_CREATING) {
                    onManagerCreated(manager);
                } else {
                    failPendingCallbacks(-3, "login fail, manager create success, illegal status: " + state);
                    setState(LoginState.INIT_ED);
                }
            }
        }
    };

    public AIMEngineStartListener engineStartListener = new AIMEngineStartListener() {
        @Override
        public void onFailure(AIMError aimError) {
            synchronized (lock) {
                // Engine start failed, so the next requestLogin runs initEngine again from
                // NOT_INIT.
                setState(LoginState.NOT_INIT);
                failPendingCallbacks(aimError.code, "login fail, init engine error: " + aimError.toString());
            }
            AppLog.error("IMAuthHandler", "init engine error: " + aimError.toString());
        }

        @Override
        public void onSuccess() {
            synchronized (lock) {
                // Engine ready: INIT_ED is set first, then createManager moves on to
                // MANAGER_CREATING using the stored user id.
                if (state == LoginState.INIT_ING) {
                    setState(LoginState.INIT_ED);
                    createManager(ImUserInfo.getAimUserId());
                } else {
                    failPendingCallbacks(-3, "login fail, engine success, illegal current Status: " + state);
                    setState(LoginState.INIT_ED);
                }
            }
        }
    };

    /**
     * Declared in the order a login walks through them; failures fall back to NOT_INIT or INIT_ED.
     */
    public enum LoginState {
        NOT_INIT,
        INIT_ING, INIT_ED,
        MANAGER_CREATING, MANAGER_CREATED,
        LOGIN_ING, LOGIN_ED
    }

    /**
     * Relays the SDK's metric reports to AppMonitor: counters, success and failure alarms, and
     * stat points that OnStatRegister first registers with their measure and dimension names.
     */
    public AIMUtListener utListener = new AIMUtListener() {

        @Override
        public void OnCountReport(String module, String monitorPoint, double value, HashMap<String, String> dimensions) {
            AppMonitor.Counter.commit(module, monitorPoint, MonitorUtils.toDimensionValueSet(dimensions), value);
        }

        @Override
        public void OnFailReport(String module, String monitorPoint, int errorCode, String errorMessage, HashMap<String, String> dimensions) {
            AppMonitor.Alarm.commitFail(module, monitorPoint, MonitorUtils.toDimensionValueSet(dimensions), String.valueOf(errorCode), errorMessage);
        }

        @Override
        public void OnStatRegister(String module, String monitorPoint, ArrayList<String> dimensionNames, ArrayList<String> measureNames) {
            MeasureSet measureSet = MeasureSet.create();
            // Null or empty name lists register empty sets rather than failing.
            if (measureNames != null && !measureNames.isEmpty()) {
                for (String name : measureNames) {
                    measureSet.addMeasure(name);
                }
            }
            DimensionSet dimensionSet = DimensionSet.create();
            if (dimensionNames != null && !dimensionNames.isEmpty()) {
                for (String name : dimensionNames) {
                    dimensionSet.addDimension(name);
                }
            }
            AppMonitor.register(module, monitorPoint, measureSet, dimensionSet);
        }

        @Override
        public void OnStatReport(String module, String monitorPoint, HashMap<String, String> dimensions, HashMap<String, Double> measures) {
            MeasureValueSet measureValueSet = MeasureValueSet.create();
            if (measures != null && !measures.isEmpty()) {
                for (Map.Entry<String, Double> entry : measures.entrySet()) {
                    measureValueSet.setValue(entry.getKey(), entry.getValue());
                }
            }
            DimensionValueSet dimensionValueSet = DimensionValueSet.create();
            // Null dimensions leave the set empty, just as null or empty measures give an empty
            // value set.
            if (dimensions != null) {
                dimensionValueSet.setMap(dimensions);
            }
            AppMonitor.Stat.commit(module, monitorPoint, dimensionValueSet, measureValueSet);
        }

        @Override
        public void OnSuccessReport(String module, String monitorPoint, HashMap<String, String> dimensions) {
            AppMonitor.Alarm.commitSuccess(module, monitorPoint, MonitorUtils.toDimensionValueSet(dimensions));
        }
    };

    public ImLoginHandler(AIMServiceHolder sdk, CredentialConfig config) {
        this.sdk = sdk;
        this.config = config;
    }

    /**
     * Requires sdk.manager to be set, which onManagerCreated does. Removing before adding keeps a
     * single registration of authListener across repeated logins. The outcome arrives later
     * through OnConnectionStatusChanged.
     */
    public final void startLogin() {
        setState(LoginState.LOGIN_ING);
        AIMAuthService authService = sdk.manager.GetAuthService();
        authService.RemoveListener(authListener);
        authService.AddListener(authListener);
        authService.Login();
    }

    public final void createManager(AIMUserId userId) {
        // A null user id fails the waiting callbacks but leaves the state unchanged.
        if (userId == null) {
            failPendingCallbacks(-3, "createIMManager fail, user id is null.");
            return;
        }
        setState(LoginState.MANAGER_CREATING);
        // 已有 AIMManager 时直接复用
        AIMManager aimManager = sdk.engine.GetIMManager(userId);
        if (aimManager != null) {
            onManagerCreated(aimManager);
        } else {
            // Asynchronous: managerCreateListener continues the flow when creation succeeds.
            sdk.engine.CreateIMManager(userId, null, managerCreateListener);
        }
    }

    /**
     * Uses the default zone's ID and falls back to the fixed ID when there is no zone or the ID is
     * empty.
     */
    public final String getTimeZoneId() {
        TimeZone tz = TimeZone.getDefault();
        String timeZoneId = tz == null ? "" : tz.getID();
        if (TextUtils.isEmpty(timeZoneId)) {
            timeZoneId = "Asia/Shanghai";
        }
        return timeZoneId;
    }

    public final void onManagerCreated(AIMManager aimManager) {
        // The services are read once here and cached in the holder.
        sdk.manager = aimManager;
        sdk.convService = sdk.manager.GetConvService();
        sdk.groupService = sdk.manager.GetGroupService();
        sdk.msgService = sdk.manager.GetMsgService();
        sdk.mediaService = sdk.manager.GetMediaService();
        setState(LoginState.MANAGER_CREATED);
        ImStatusNotifier.getInstance().onManagerCreated();
        registerUtListener(aimManager);
        // Login starts at once, so MANAGER_CREATED is only passing; startLogin replaces it with
        // LOGIN_ING.
        startLogin();
        AppLog.debug("IMAuthHandler", "imManagerCreated() aimManager:" + aimManager
                + ",aimManager.GetConvService():" + aimManager.GetConvService()
                + ",aimManager.GetGroupService():" + aimManager.GetGroupService()
                + ",aimManager.GetMsgService():" + aimManager.GetMsgService()
                + ",aimManager.GetMediaService():" + aimManager.GetMediaService());
    }

    public final void initEngine() {
        // Without a config nothing is set up, and the state stays NOT_INIT.
        if (config == null) {
            failPendingCallbacks(-3, "you are not initialize.");
            return;
        }
        // The engine is created once and reused by later init attempts.
        if (sdk.engine == null) {
            sdk.engine = AIMEngine.CreateAIMEngine();
        }
        AIMSettingService settingService = sdk.engine.GetSettingService();
        if (settingService != null) {
            // 本地数据路径
            settingService.SetDataPath(StoragePaths.getDataPath());
            // 设置appkey
            settingService.SetAppKey(config.appId);
            // 应用名
            settingService.SetAppName(ApiConfig.getAppName());
            // 应用版本
            settingService.SetAppVersion(AppVersionProvider.getAppVersion());
            settingService.SetDeviceId(config.appSecret);// 设备ID
            settingService.SetDeviceName(Build.MODEL);
            settingService.SetDeviceType(Build.MANUFACTURER);
            settingService.SetOSName("Android");
            settingService.SetOSVersion(String.valueOf(Build.VERSION.SDK_INT));
            settingService.SetDeviceLocale(Locale.getDefault().getLanguage());
            settingService.SetTimeZone(getTimeZoneId());
            settingService.SetAuthTokenCallback(new ImAuthTokenCallback(config));
            settingService.SetLonglinkServerAddress(config.region);
            // 媒体服务地址
            ArrayList<AIMMediaHost> mediaHosts = new ArrayList<>();
            mediaHosts.add(new AIMMediaHost(null, config.userId));
            settingService.SetMediaHost(mediaHosts);
            //上传附件的服务器地址
            settingService.SetFileUploadServerAddress(config.token);
            // 长连接使用 biforst 连接方式
            settingService.SetLongLinkConnectionType(AIMConnectionType.CONNECTION_TYPE_BIFROST);

            // 设置日志回调
            AIMEngine.SetLogHandler(0, new AIMLogHandler() {
                @Override
                public void OnLog(int level, String log) {
                    // SDK level 1 maps to debug, 2 to error, 3 to warn and 4 to info; any other
                    // value goes to verbose.
                    switch (level) {
                        case 1:
                            AppLog.debug("AIM_SDK", log);
                            break;
                        case 2:
                            AppLog.error("AIM_SDK", log);
                            break;
                        case 3:
                            AppLog.warn("AIM_SDK", log);
                            break;
                        case 4:
                            AppLog.info("AIM_SDK", log);
                            break;
                        default:
                            AppLog.verbose("AIM_SDK", log);
                            break;
                    }
                }
            });
            // INIT_ING must be set before Start, because engineStartListener.onSuccess continues
            // only from that state.
            setState(LoginState.INIT_ING);
            sdk.engine.Start(engineStartListener);
        } else {
            // The state stays NOT_INIT, so a later requestLogin tries initEngine again.
            failPendingCallbacks(-1, "initEngine fail, SettingService is null.");
        }
    }

    public final void registerUtListener(AIMManager aimManager) {
        if (aimManager == null) {
            return;
        }
        AIMUtService utService = aimManager.GetUtService();
        if (utService != null) {
            // Remove before add, so a reused manager keeps a single registration.
            utService.RemoveListener(utListener);
            utService.AddListener(utListener);
        }
    }

    /**
     * Holds both this object's monitor and lock. A caller that is already logged in is answered at
     * once and not queued; otherwise its callback is queued and the checks below advance from the
     * current state. Each check reads the state left by the step before it: from INIT_ED with a
     * manager already in the engine, createManager ends in LOGIN_ING through onManagerCreated, so
     * the last check does not start a second login. In INIT_ING, MANAGER_CREATING or LOGIN_ING the
     * callback just waits for the attempt in flight.
     */
    public synchronized void requestLogin(final String uid, LoadCallback callback) {
        synchronized (lock) {
            if (state == LoginState.LOGIN_ED) {
                if (callback != null) {
                    callback.onSuccess();
                }
                return;
            }
            // Stored even when the request only joins an attempt already in flight.
            ImUserInfo.setUid(uid);
            if (callback != null) {
                pendingCallbacks.add(callback);
            }

            // 鉴权发生前，各个状态进行流转，直到最后的鉴权状态发生
            if (state == LoginState.NOT_INIT) {
                initEngine();
            }
            if (state == LoginState.INIT_ED) {
                createManager(ImUserInfo.getAimUserId());
            }
            if (state == LoginState.MANAGER_CREATED) {
                startLogin();
            }
        }
    }

    public synchronized void logout(LoadCallback callback) {
        synchronized (lock) {
            // These states have a manager or are creating one, so the SDK logout is needed.
            // sdk.manager is cleared even before the asynchronous logout reports back; without a
            // manager yet there is nothing to log out and the caller is told at once.
            switch (state) {
                case MANAGER_CREATING:
                case MANAGER_CREATED:
                case LOGIN_ING:
                case LOGIN_ED:
                    failPendingCallbacks(-3, "you are signing out.");
                    setState(LoginState.INIT_ED);
                    ImUserInfo.clear();
                    // The SDK listener holds the caller's callback only weakly, so if nothing else
                    // keeps it alive the logout result is dropped.
                    WeakLogoutListener listener = new WeakLogoutListener(callback);
                    if (sdk.manager != null) {
                        sdk.manager.GetAuthService().Logout(listener);
                    } else {
                        listener.OnSuccess();
                    }
                    sdk.manager = null;
                    break;
                default:
                    // The default branch covers NOT_INIT, INIT_ING and INIT_ED. With no uid stored
                    // there is nothing to sign out. Otherwise the state is reset to NOT_INIT and
                    // success is reported at once, without any SDK call.
                    if (TextUtils.isEmpty(ImUserInfo.getUid())) {
                        callback.onFailure(new ErrorResult(-3, "you are not login."));
                        AppLog.error("IMAuthHandler", String.format("%s, you are not login.", "logout fail"));
                    } else {
                        failPendingCallbacks(-3, "you are signing out.");
                        setState(LoginState.NOT_INIT);
                        ImUserInfo.clear();
                        callback.onSuccess();
                    }
                    break;
            }
        }
    }

    /**
     * Also clears the stored user info, so every failure forgets the uid set by requestLogin. Null
     * entries are skipped, and the list is emptied after the single pass.
     */
    public final void failPendingCallbacks(int errorCode, String errorMessage) {
        AppLog.debug("IMAuthHandler", "login fail: " + errorCode + "/" + errorMessage);
        ImUserInfo.clear();
        if (!pendingCallbacks.isEmpty()) {
            for (LoadCallback callback : pendingCallbacks) {
                if (callback != null) {
                    callback.onFailure(new ErrorResult(errorCode, errorMessage));
                }
            }
        }
        pendingCallbacks.clear();
    }

    /**
     * Drains the queue like failPendingCallbacks but reports success and keeps the user info.
     */
    public final void dispatchSuccessCallbacks() {
        AppLog.debug("IMAuthHandler", "login success.");
        if (!pendingCallbacks.isEmpty()) {
            for (LoadCallback callback : pendingCallbacks) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }
        pendingCallbacks.clear();
    }

    public final void setState(LoginState state) {
        // Takes the lock itself; callers that already hold it re-enter, since Java monitors are
        // reentrant.
        synchronized (lock) {
            this.state = state;
        }
    }

    /**
     * As an inner class, its callbacks lock on the handler's lock. Because the callback is held
     * through a WeakReference, a callback collected before the SDK answers gets no result.
     */
    public class WeakLogoutListener extends AIMLogoutListener {

        public WeakReference<LoadCallback> listenerRef;

        public WeakLogoutListener(LoadCallback listener) {
            listenerRef = new WeakReference<LoadCallback>(listener);
        }

        @Override
        public void OnFailure(AIMError error) {
            synchronized (lock) {
                LoadCallback listener = listenerRef.get();
                if (listener != null) {
                    listener.onFailure(new ErrorResult(error));
                }
            }
            AppLog.error("IMAuthHandler", "login fail, uid is " + ImUserInfo.getUid());
        }

        /**
         * The state was set when the logout began, so a login requested since then keeps its own.
         */
        @Override
        public void OnSuccess() {
            synchronized (lock) {
                LoadCallback listener = listenerRef.get();
                if (listener != null) {
                    listener.onSuccess();
                }
            }
            AppLog.debug("IMAuthHandler", "login success, uid is " + ImUserInfo.getUid());
        }
    }

    static {
        // The native libraries are loaded once, when the class is first initialized, before any
        // code here reaches AIMEngine.
        System.loadLibrary("sqlite3");
        System.loadLibrary("GaeaLwp");
        System.loadLibrary("GaeaLwpOverBifrost");
        System.loadLibrary("aim");
    }
}
