// Stand-in for the AJX3 JS engine's attribute binder of a native view (the engine is not rebuilt).
package com.autonavi.minimap.ajx3.widget.property;

import android.view.View;

import com.autonavi.minimap.ajx3.context.IAjxContext;

public class BaseProperty<T extends View> {

    protected final T mView;
    protected final IAjxContext mAjxContext;

    public BaseProperty(T view, IAjxContext context) {
        mView = view;
        mAjxContext = context;
    }

    /**
     * Applies the attributes every view has: "opacity" (0..1) and "visibility" ("hidden" or
     * "visible"); other keys are ignored.
     */
    public void updateAttribute(String key, Object value) {
        if ("opacity".equals(key) && value != null) {
            mView.setAlpha(Float.parseFloat(value.toString()));
        } else if ("visibility".equals(key)) {
            mView.setVisibility("hidden".equals(value) ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
