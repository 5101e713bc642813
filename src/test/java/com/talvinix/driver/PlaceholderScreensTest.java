/*
 * Checks that the app's manifest declares exactly twenty-four activities in the listed
 * sub-packages. It also checks that each of them has a layout resource named after its package
 * segment and simple name. It then launches each one with Robolectric and expects exactly one
 * content child in a window that is shown.
 */
package com.talvinix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaceholderScreensTest {

    @Test
    public void eachPlaceholderScreenOpensWithItsOwnLayout() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActivityInfo[] declared = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> screens = new ArrayList<>();
        for (ActivityInfo info : declared) {
            // The regex requires the class to sit directly in one of the listed sub-packages and
            // to end in "Activity", so deeper packages and other class names are skipped.
            if (info.name.matches("com\\.talvinix\\.driver\\.(d3|db29|e4|f5|g6|h7|i8|j9)\\.\\w+Activity")) {
                screens.add(info.name);
            }
        }
        assertEquals(24, screens.size());
        for (String name : screens) {
            String[] parts = name.split("\\.");
            // For a name like com.talvinix.driver.e4.FooActivity, parts[3] is "e4" and parts[4]
            // becomes "foo", which gives the layout name blm_com_talvinix_driver_e4_activity_foo.
            String simple = parts[4].replace("Activity", "").toLowerCase();
            String layout = "blm_com_talvinix_driver_" + parts[3] + "_activity_" + simple;
            int layoutId = context.getResources().getIdentifier(layout, "layout", context.getPackageName());
            // getIdentifier returns 0 when no such resource exists, so a missing layout fails here
            // with the activity name as the message.
            assertNotEquals(name, 0, layoutId);

            // setup() runs create, start, post-create, resume and visible, so the window is
            // attached before isShown is checked.
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
            ViewGroup content = activity.findViewById(android.R.id.content);
            assertEquals(name, 1, content.getChildCount());
            assertTrue(name, activity.getWindow().getDecorView().isShown());
        }
    }
}
