// Stand-in for the AIM IM SDK (com.alibaba.android.ark): one user's services.
package com.alibaba.android.ark;

public class AIMManager {
    private final AIMUtService utService = new AIMUtService();
    private final AIMAuthService authService;
    private final AIMConvService convService = new AIMConvService();
    private final AIMGroupService groupService = new AIMGroupService();
    private final AIMMsgService msgService = new AIMMsgService();
    private final AIMMediaService mediaService = new AIMMediaService();

    AIMManager(AIMSettingService settings, String uid) {
        authService = new AIMAuthService(settings, uid, utService);
    }

    public AIMAuthService GetAuthService() {
        return authService;
    }

    public AIMUtService GetUtService() {
        return utService;
    }

    public AIMConvService GetConvService() {
        return convService;
    }

    public AIMGroupService GetGroupService() {
        return groupService;
    }

    public AIMMsgService GetMsgService() {
        return msgService;
    }

    public AIMMediaService GetMediaService() {
        return mediaService;
    }
}
