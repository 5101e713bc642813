/*
 * Tracks one IM login as a LoginState machine guarded by stateLock, along with a set of uids;
 * removing the last uid logs out. login sets LOGIN_ING at once and runs the request on
 * BackgroundExecutor, and loginInternal rechecks the state, so a logout in between aborts the
 * attempt. Results come back through InnerLoadCallback, which updates the state before telling the
 * caller. Every state change goes through updateState, which pushes the matching ImStatus to
 * ImStatusNotifier.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

/**
 * IM管理类 - IM登录等请求
 */
public class ImBizManager {

    public final ImLoginHandler imClient;
    /**
     * Uids registered through addUid; when removeUid leaves the set empty, innerLogout runs.
     */
    public final Set<String> loggedUids = new HashSet<>();
    /**
     * Assigned only in updateState, and every read here first takes stateLock.
     */
    public LoginState loginState = LoginState.NOT_LOGIN;
    /**
     * An empty array used only as the lock for state reads and changes.
     */
    public final byte[] stateLock = new byte[0];
    /**
     * Cleared by innerLogout. InnerLoadCallback reads it to choose the state after a failure, and
     * addUid uses it for its automatic login.
     */
    public String uid;// 当前登录账号

    /**
     * Only logs; it is the callback when addUid starts a login by itself.
     */
    public final LoadCallback loginCallback =
            new LoadCallback() {
                @Override
                public void onFailure(ErrorResult errorResult) {
                    AppLog.info("IMBizManager", "login fail, uid: " + uid);
                }

                @Override
                public void onSuccess() {
                    AppLog.info("IMBizManager", "login success, uid: " + uid);
                }
            };

    public enum LoginState {
        NOT_LOGIN,// 未登录
        FETCHING_UID, // 正在拉取uid
        FETCHED_UID,// 已拉取uid
        LOGIN_ING,// 正在登录im
        LOGIN_ED,//已登录im
    }

    public ImBizManager(AIMServiceHolder serviceHolder, CredentialConfig credentialConfig) {
        imClient = new ImLoginHandler(serviceHolder, credentialConfig);
    }


    /**
     * The state is set before the task is queued, so getStatus reports logging-in at once and the
     * task can verify that nothing reset the state meanwhile.
     */
    public void login(@NonNull String accountId, LoadCallback callback) {
        AppLog.debug("IMBizManager", "IMBizManager login, uid: " + accountId);
        synchronized (stateLock) {
            updateState(LoginState.LOGIN_ING);//登录状态是登录中
        }
        BackgroundExecutor.getInstance().execute(() -> loginInternal(accountId, callback));
    }


    private void loginInternal(String accountId, LoadCallback callback) {
        synchronized (stateLock) {
            // If a logout or another change moved the state off LOGIN_ING before this task ran,
            // the attempt fails with code -3. callback is called here without a null check.
            if (loginState != LoginState.LOGIN_ING) {//登录状态是非登录中,不能登录
                ErrorResult errorResult =
                        new ErrorResult(
                                -3,
                                "IMBizManager login fail, illegal state: " + loginState + ", uid: " + accountId);
                callback.onFailure(errorResult);
                AppLog.error("IMBizManager", errorResult.toString());
                return;
            }
            // requestLogin is issued while holding stateLock.
            imClient.requestLogin(accountId, new InnerLoadCallback(callback));
        }
    }
    public final void innerLogout() {
        AppLog.debug("IMBizManager", "innerLogout, uid: " + uid);
        synchronized (stateLock) {
            // The uid is cleared before the logout starts, so the logout callbacks log the saved
            // copy.
            final String oldUid = uid;//本地记录当前uid
            uid = null;
            if (loginState == LoginState.LOGIN_ING || loginState == LoginState.LOGIN_ED) {
                // 登录中或已登录状态，才处理退出登录
                logout(
                        new LoadCallback() {
                            @Override
                            public void onFailure(ErrorResult errorResult) {
                                AppLog.debug(
                                        "IMBizManager",
                                        "logout fail, error: "
                                                + errorResult.toString()
                                                + ", uid: "
                                                + oldUid);
                            }

                            @Override
                            public void onSuccess() {
                                AppLog.debug("IMBizManager", "logout success: " + oldUid);
                            }
                        });
            }
            // Runs even when no logout was needed, so FETCHING_UID and FETCHED_UID also end as
            // NOT_LOGIN.
            updateState(LoginState.NOT_LOGIN);
        }
    }

    /**
     * 获取IM状态
     *
     * @return IM状态
     */
    public ImStatus getStatus() {
        LoginState state;
        synchronized (stateLock) {
            state = loginState;
        }
        ImStatus ret;
        // Only the read is locked, and the mapping works on the snapshot. FETCHED_UID falls
        // through to default and reports non-login.
        switch (state) {
            case LOGIN_ED:
                ret = ImStatus.IM_STATUS_LOGIN_ED;
                break;
            case LOGIN_ING:
            case FETCHING_UID:
                ret = ImStatus.IM_STATUS_LOGIN_ING;
                break;
            case NOT_LOGIN:
            default:
                ret = ImStatus.IM_STATUS_NON_LOGIN;
                break;
        }
        return ret;
    }

    /**
     * 退出IM登录
     *
     * @param loadCallback 回调
     */
    public void logout(LoadCallback loadCallback) {
        AppLog.debug("IMBizManager", "IMBizManager logout, uid: " + ImUserInfo.getUid());
        // Setting NOT_LOGIN first makes any login task still queued fail its state check.
        updateState(LoginState.NOT_LOGIN);
        this.imClient.logout(loadCallback);
    }

    /**
     * 增加uid
     *
     * @param uid uid
     * @return 是否添加成功
     */
    public boolean addUid(String uid) {
        // An empty uid is rejected without touching the set or the state.
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        synchronized (stateLock) {
            boolean added = loggedUids.add(uid);//用于防止重复添加
            // In FETCHED_UID a login starts with the stored uid field, not the argument. The
            // return value still only reports whether the argument was new.
            if (loginState == LoginState.FETCHED_UID) {//已拉取uid，则直接登录
                login(this.uid, loginCallback);
            }
            return added;
        }
    }

    /**
     * 移除uid
     *
     * @param uid uid
     * @return 是否移除成功
     */
    public boolean removeUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        synchronized (stateLock) {
            boolean removed = loggedUids.remove(uid);
            // This also fires when the set was already empty and the uid was not in it.
            if (loggedUids.isEmpty()) {
                // 没有uid时，退出登录
                innerLogout();
            }
            return removed;
        }
    }

    public final void updateState(LoginState newState) {
        synchronized (stateLock) {
            // Repeating the current state sends no notification. FETCHED_UID changes the state but
            // hits default, so no status is pushed for it.
            if (loginState == newState) {
                return;
            }
            loginState = newState;
            // 通知里面主动抛出状态变更
            switch (loginState) {
                case LOGIN_ED:
                    ImStatusNotifier.getInstance().notifyStatus(ImStatus.IM_STATUS_LOGIN_ED);
                    break;
                case LOGIN_ING:
                case FETCHING_UID:
                    ImStatusNotifier.getInstance().notifyStatus(ImStatus.IM_STATUS_LOGIN_ING);
                    break;

                case NOT_LOGIN:
                    ImStatusNotifier.getInstance().notifyStatus(ImStatus.IM_STATUS_NON_LOGIN);
                    break;
                default:
                    break;
            }
        }
    }
    /**包装回调，更新登录状态后再回调给调用方
     */
    public class InnerLoadCallback implements LoadCallback {

        /**
         * May be null; both result paths check it before forwarding.
         */
        public final LoadCallback delegate;//需要进行回调的代理对象

        public InnerLoadCallback(LoadCallback callback) {
            delegate = callback;
        }

        @Override
        public void onFailure(ErrorResult errorResult) {
            // After a failure, a known uid leaves the state at FETCHED_UID so a later addUid can
            // retry; without one the state goes back to NOT_LOGIN. The state is updated before the
            // caller is told, so a login retried from the callback can start.
            LoginState newState =
                    TextUtils.isEmpty(uid) ? LoginState.NOT_LOGIN : LoginState.FETCHED_UID;
            updateState(newState);
            if (delegate != null) {
                delegate.onFailure(errorResult);
            }
            AppLog.error("IMBizManager", "login fail, uid: " + uid);
        }

        @Override
        public void onSuccess() {
            // Set before the delegate runs, so the caller already sees the logged-in status.
            updateState(LoginState.LOGIN_ED);
            AppLog.debug("IMBizManager", "login success, uid: " + uid);
            if (delegate != null) {
                delegate.onSuccess();
            }
        }
    }
}
