/*
 * Clips its children to a rounded-rectangle outline whose radius is worked out each time the
 * outline is requested. Each setter stores its value and calls invalidateOutline so the outline is
 * rebuilt with it.
 */
package com.valdevia.ajx3.views;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

/**
 * A layout clipped to a rounded rectangle.
 */
public class RoundCornerLayout extends RelativeLayout {
    private int cornerRadius;
    private boolean rectCircle;

    public RoundCornerLayout(Context context) {
        super(context);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // With rectCircle, a 200x80 view with radius 100 gives min(100, 80/2) = 40, which
                // makes round ends. Without rectCircle, 100 is passed on as it is.
                int radius = rectCircle
                        ? Math.min(cornerRadius, Math.min(view.getWidth(), view.getHeight()) / 2) : cornerRadius;
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidateOutline();
    }

    /**
     * @param rectCircle whether the corners are capped at half the short side, giving round ends
     */
    public void setRectCircle(boolean rectCircle) {
        this.rectCircle = rectCircle;
        invalidateOutline();
    }
}
