// Stand-in for the navi SDK's resource loader: resources come from the host app's own res/.
package com.amap.api.col.common;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ResourceLoader {

    public static View inflate(Context context, int layoutId, ViewGroup root) {
        return LayoutInflater.from(context).inflate(layoutId, root);
    }

    public static Resources getResources(Context context) {
        return context.getResources();
    }
}
