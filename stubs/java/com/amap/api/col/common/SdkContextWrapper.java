// Stand-in for the navi SDK's context wrapper around the host app's context.
package com.amap.api.col.common;

import android.content.Context;
import android.content.ContextWrapper;

public class SdkContextWrapper extends ContextWrapper {

    public SdkContextWrapper(Context base) {
        super(base);
    }
}
