/*
 * Builds the speed widget's view tree in code and hands itself to SpeedDisplayState when
 * constructed. The two section texts sit in a linear layout stacked over a rounded background
 * inside a relative layout. The animation layer, the section area, the circle and the speed text
 * are added in that order, so later children draw over earlier ones. applyIntervalState shows or
 * hides the section area and recolours it from SpeedViewConfig, and the getters hand each child
 * out so other code can size and fill it.
 */
package com.valdevia.ajx3.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.SpeedDisplayState;
import unnamed.SpeedViewConfig;

/**
 * The navigation's speed widget: the speed in a circle and, below it, the section speed check's
 * remaining distance. The views are sized by the AJX page through SpeedViewProperty.
 */
public class Ajx3SpeedView extends RelativeLayout {
    /**
     * Values for intervalState. Only INTERVAL_NONE hides the section area and only
     * INTERVAL_OVER_SPEED picks the over-speed colour, so any other number shows the area in the
     * normal colour.
     */
    public static final int INTERVAL_NONE = 0;
    public static final int INTERVAL_IN = 1;
    public static final int INTERVAL_OVER_SPEED = 2;

    private final TextView mTextView;
    private final View mCircleView;
    private final RoundCornerLayout animationLayout;
    private final RelativeLayout sectionParentLayout;
    private final RoundCornerLayout mRoundRectLayout;
    private final LinearLayout sectionLayout;
    private final TextView sectionResidueDistanceText;
    private final TextView sectionResidueDistanceTip;
    /** The section speed check the driver is in: INTERVAL_NONE, INTERVAL_IN or INTERVAL_OVER_SPEED. */
    public int intervalState = INTERVAL_NONE;

    public Ajx3SpeedView(Context context) {
        super(context);
        animationLayout = new RoundCornerLayout(context);
        mCircleView = new View(context);
        sectionParentLayout = new RelativeLayout(context);
        mRoundRectLayout = new RoundCornerLayout(context);
        sectionLayout = new LinearLayout(context);
        sectionResidueDistanceText = new TextView(context);
        sectionResidueDistanceTip = new TextView(context);
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        sectionLayout.addView(sectionResidueDistanceText);
        sectionLayout.addView(sectionResidueDistanceTip);
        sectionParentLayout.addView(mRoundRectLayout);
        sectionParentLayout.addView(sectionLayout);
        addView(animationLayout);
        addView(sectionParentLayout);
        addView(mCircleView);
        addView(mTextView);
        // Registers this view as soon as all of its children exist.
        SpeedDisplayState.getInstance().setCurrent(this);
    }

    /**
     * Shows the section area for the state, in the configured background colour.
     */
    public void applyIntervalState(int state) {
        intervalState = state;
        sectionParentLayout.setVisibility(state == INTERVAL_NONE ? GONE : VISIBLE);
        // State 2 reads the over-speed colour and states 0 and 1 the normal one; the colour is
        // also applied for state 0, even though the area is hidden then.
        String color = state == INTERVAL_OVER_SPEED ? SpeedViewConfig.getInstance().getIntervalOverSpeedBgColor()
                : SpeedViewConfig.getInstance().getIntervalBgColor();
        // A null or empty configured colour keeps the previous background. A non-empty string that
        // Color.parseColor rejects throws IllegalArgumentException.
        if (!TextUtils.isEmpty(color)) {
            mRoundRectLayout.setBackgroundColor(Color.parseColor(color));
        }
    }

    public TextView getmTextView() {
        return mTextView;
    }

    public View getmCircleView() {
        return mCircleView;
    }

    public RoundCornerLayout getAnimationLayout() {
        return animationLayout;
    }

    public RelativeLayout getSectionParentLayout() {
        return sectionParentLayout;
    }

    public RoundCornerLayout getmRoundRectLayout() {
        return mRoundRectLayout;
    }

    public LinearLayout getSectionLayout() {
        return sectionLayout;
    }

    public TextView getSectionResidueDistanceText() {
        return sectionResidueDistanceText;
    }

    public TextView getSectionResidueDistanceTip() {
        return sectionResidueDistanceTip;
    }
}
