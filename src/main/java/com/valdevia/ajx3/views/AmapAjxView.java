package com.valdevia.ajx3.views;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view an AJX page is rendered into.
 */
public class AmapAjxView extends FrameLayout {

    /**
     * There is no constructor taking an AttributeSet, so this view can only be built in code, not
     * inflated from XML.
     */
    public AmapAjxView(Context context) {
        super(context);
    }

    /**
     * Told when the page's JS context is released and when the page is destroyed.
     */
    public interface PageCallback {

        void onAjxRelease();

        void onAjxDestroy();
    }
}
