// Stand-in for the map SDK's view utility: unbindDrawables frees a view tree's drawables.
package com.autonavi.utils.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

public class ViewUtil {

    public static void unbindDrawables(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
            if (!(view instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }
}
