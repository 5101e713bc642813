// Stand-in for the AIM IM SDK (com.alibaba.android.ark): media upload and download service (nothing here calls it).
package com.alibaba.android.ark;

public class AIMMediaService {
}
