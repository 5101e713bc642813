// Stand-in for the DingTalk share SDK's request message (the SDK is not rebuilt).
package com.android.dingtalk.share.ddsharemodule.message;

public class BaseReq {
}
