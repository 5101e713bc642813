/*
 * Shows a traffic-light icon and a countdown of up to three digit images inside an inflated
 * layout. Every constructor runs init, which inflates the layout and looks up the image views.
 * setRedLightState then picks the icon from the light type and fills the digit slots from the
 * left, suppressing leading zeros, so the slots it does not need are hidden.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amap.api.col.common.ResourceLoader;
import com.amap.api.col.common.SdkContextWrapper;
import com.amap.api.navi.R;

/**
 * RedLightCountDownInfo信息图层
 */
public class TrafficLightLayout extends RelativeLayout {

    /**
     * Loaded in init from the unwrapped context; if init throws, this and the image views below
     * stay null.
     */
    private Resources mResources;
    private View container;
    private ImageView redLight = null;// 红绿灯颜色
    private ImageView hundredsPlace = null;// 百位
    private ImageView decade = null;// 十位
    private ImageView unitsPlace = null;// 个位
    private Context mContext;

    /**
     * Written only by setLightPosition, which sets it to (0, 1); public so code outside this view
     * can read it.
     */
    public float[] anchor = new float[2];

    public TrafficLightLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        try {
            // An SdkContextWrapper is replaced by its base context before inflating and loading
            // resources; any other context is used as given.
            if (context instanceof SdkContextWrapper) {
                this.mContext = ((SdkContextWrapper) context).getBaseContext();
            } else {
                this.mContext = context;
            }

            container = ResourceLoader.inflate
                    (this.mContext, R.layout.amap_navi_navi_sdk_traffic_light_layout, null);
            addView(container);

            redLight = container.findViewById(R.id.nav_sdk_traffic_red_light);
            hundredsPlace = container.findViewById(R.id.nav_sdk_traffic_light_remain_time_hundreds_place);
            decade = container.findViewById(R.id.nav_sdk_traffic_light_remain_time_decade);
            unitsPlace = container.findViewById(R.id.nav_sdk_traffic_light_remain_time_units_place);
            mResources = ResourceLoader.getResources(this.mContext);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a single digit from 0 to 9 to its drawable. Any other value matches no case and leaves
     * the image as it was.
     */
    private void updateImageView(ImageView imageView, int digit) {
        switch (digit) {
            case 0:
                imageView.setImageResource(R.drawable.no0);
                break;
            case 1:
                imageView.setImageResource(R.drawable.no1);
                break;
            case 2:
                imageView.setImageResource(R.drawable.no2);
                break;
            case 3:
                imageView.setImageResource(R.drawable.no3);
                break;
            case 4:
                imageView.setImageResource(R.drawable.no4);
                break;
            case 5:
                imageView.setImageResource(R.drawable.no5);
                break;
            case 6:
                imageView.setImageResource(R.drawable.no6);
                break;
            case 7:
                imageView.setImageResource(R.drawable.no7);
                break;
            case 8:
                imageView.setImageResource(R.drawable.no8);
                break;
            case 9:
                imageView.setImageResource(R.drawable.no9);
            default:
                break;
        }
    }

    /**
     * 设置位置信息
     */
    public void setLightPosition() {
        anchor[0] = 0.0f;
        anchor[1] = 1.0f;
        invalidate();
    }

    /**
     * Light types 1, 2 and 7 select the left, right and turnaround icons; every other value uses
     * the plain red light. The icon is always made visible.
     */
    public void setRedLightState(int lightType, int hundreds, int tens, int units) {
        setLightPosition();
        if (lightType == 1) {
            redLight.setImageResource(R.drawable.red_light_left);
        } else if (lightType == 2) {
            redLight.setImageResource(R.drawable.red_light_right);
        } else if (lightType == 7) {
            redLight.setImageResource(R.drawable.red_light_turnaround);
        } else {
            redLight.setImageResource(R.drawable.red_light);
        }
        redLight.setVisibility(View.VISIBLE);

        // Digits are shifted left so the first visible slot holds the most significant non-zero
        // digit. Example: hundreds 0, tens 4, units 7 puts 4 in the first slot and 7 in the
        // second, and hides the third.
        if (hundreds > 0) {
            updateImageView(hundredsPlace, hundreds);
            hundredsPlace.setVisibility(View.VISIBLE);

            updateImageView(decade, tens);
            decade.setVisibility(View.VISIBLE);

            updateImageView(unitsPlace, units);
            unitsPlace.setVisibility(View.VISIBLE);
        } else if (tens > 0) {
            updateImageView(hundredsPlace, tens);
            hundredsPlace.setVisibility(View.VISIBLE);

            updateImageView(decade, units);
            decade.setVisibility(View.VISIBLE);

            unitsPlace.setVisibility(View.GONE);
        } else {
            updateImageView(hundredsPlace, units);
            hundredsPlace.setVisibility(View.VISIBLE);

            decade.setVisibility(View.GONE);
            unitsPlace.setVisibility(View.GONE);
        }
    }

    public TrafficLightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TrafficLightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TrafficLightLayout(Context context, int flag) {
        super(context);
        init(context);
    }
}
