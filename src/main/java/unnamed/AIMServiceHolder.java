/*
 * Holds the messaging SDK's service handles in volatile fields, so a handle written on one thread
 * is seen by readers on others, and tears down their listeners on logout. logout removes the
 * conversation, message and group listeners, then all listeners of the two services that manager
 * returns, and finally clears the conversation, message, group and media handles. The background
 * and foreground methods forward app lifecycle changes to engine and do nothing while it is null.
 */
package unnamed;

import com.alibaba.android.ark.AIMAuthService;
import com.alibaba.android.ark.AIMConvService;
import com.alibaba.android.ark.AIMEngine;
import com.alibaba.android.ark.AIMGroupService;
import com.alibaba.android.ark.AIMManager;
import com.alibaba.android.ark.AIMMediaService;
import com.alibaba.android.ark.AIMMsgService;
import com.alibaba.android.ark.AIMUtService;

public class AIMServiceHolder {
    public volatile AIMConvService convService;
    public volatile AIMEngine engine;
    public volatile AIMGroupService groupService;
    public volatile AIMManager manager;
    public volatile AIMMediaService mediaService;
    public volatile AIMMsgService msgService;

    public void init() {
    }

    /**
     * Each service is null-checked, so logout also works before the handles are set or when it is
     * called a second time.
     */
    public void logout() {
        if (this.convService != null) {
            this.convService.RemoveAllConvListListener();
            this.convService.RemoveAllConvChangeListener();
        }
        if (this.msgService != null) {
            this.msgService.RemoveAllMsgListener();
            this.msgService.RemoveAllMsgChangeListener();
        }
        if (this.groupService != null) {
            this.groupService.RemoveAllGroupMemberChangeListener();
            this.groupService.RemoveAllGroupChangeListener();
        }
        AIMAuthService authService = this.manager == null ? null : this.manager.GetAuthService();
        if (authService != null) {
            authService.RemoveAllListeners();
        }
        AIMUtService utService = this.manager == null ? null : this.manager.GetUtService();
        if (utService != null) {
            utService.RemoveAllListeners();
        }
        // engine and manager are not cleared, so the lifecycle forwarding below still reaches the
        // engine after logout.
        this.convService = null;
        this.msgService = null;
        this.groupService = null;
        this.mediaService = null;
        AppLog.debug("AIMEngineHolder", "logout.");
    }

    public void onEnterBackground() {
        if (this.engine != null) {
            this.engine.OnAppDidEnterBackground();
        }
    }

    public void onEnterForeground() {
        if (this.engine != null) {
            this.engine.OnAppWillEnterForeground();
        }
    }
}
