/*
 * Checks the red-light widget: each setRedLightState call sets the direction image and the
 * remaining-time digits, and the four image views are read back by id afterwards. Digits are
 * compared by the colour of their image, and unused digit slots must be GONE.
 */
package com.amap.api.navi.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.col.common.SdkContextWrapper;
import com.amap.api.navi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrafficLightLayoutTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The placeholder images are solid colours, one per image. */
    private int colour(Drawable drawable) {
        // Compares images by their first pixel rather than by drawable object, so two separately
        // loaded copies of one image count as equal.
        return ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
    }

    private void assertShows(int drawableId, ImageView view) {
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(colour(context.getDrawable(drawableId)), colour(view.getDrawable()));
    }

    @Test
    public void redLightStateShowsTheTypeAndDropsLeadingZeros() {
        TrafficLightLayout layout = new TrafficLightLayout(new SdkContextWrapper(context));
        ImageView light = layout.findViewById(R.id.nav_sdk_traffic_red_light);
        ImageView hundreds = layout.findViewById(R.id.nav_sdk_traffic_light_remain_time_hundreds_place);
        ImageView tens = layout.findViewById(R.id.nav_sdk_traffic_light_remain_time_decade);
        ImageView units = layout.findViewById(R.id.nav_sdk_traffic_light_remain_time_units_place);

        // Hundreds 0, tens 4, units 2: the leading zero is dropped and "42" shifts left, so the
        // hundreds slot shows 4, the tens slot shows 2 and the units slot is hidden.
        layout.setRedLightState(1, 0, 4, 2);
        assertShows(R.drawable.red_light_left, light);
        assertShows(R.drawable.no4, hundreds);
        assertShows(R.drawable.no2, tens);
        assertEquals(View.GONE, units.getVisibility());
        assertEquals(1.0f, layout.anchor[1], 0);

        layout.setRedLightState(7, 1, 0, 9);
        assertShows(R.drawable.red_light_turnaround, light);
        assertShows(R.drawable.no1, hundreds);
        assertShows(R.drawable.no0, tens);
        assertShows(R.drawable.no9, units);

        // A remaining time of 0 still shows one digit, a 0 in the first slot, and hides the slot
        // after it.
        layout.setRedLightState(3, 0, 0, 0);
        assertShows(R.drawable.red_light, light);
        assertShows(R.drawable.no0, hundreds);
        assertEquals(View.GONE, tens.getVisibility());
    }
}
