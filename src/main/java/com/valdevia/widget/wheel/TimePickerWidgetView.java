package com.valdevia.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Wheel-style hour and minute picker; its listener is told of each change.
 */
public class TimePickerWidgetView extends View {

    /**
     * This two-argument constructor is the one used when the view is inflated from XML.
     */
    public TimePickerWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
