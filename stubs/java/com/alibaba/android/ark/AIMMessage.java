// Stand-in for the AIM IM SDK (com.alibaba.android.ark): a message.
package com.alibaba.android.ark;

public class AIMMessage {
    public String localid;
    public String mid;
}
