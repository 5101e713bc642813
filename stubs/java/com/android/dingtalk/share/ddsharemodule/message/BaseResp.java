// Stand-in for the DingTalk share SDK's response message (the SDK is not rebuilt).
package com.android.dingtalk.share.ddsharemodule.message;

public class BaseResp {
}
