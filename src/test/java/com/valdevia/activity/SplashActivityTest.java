/*
 * Exercises SplashActivity's launch routing. On a first launch it shows the agreement view and
 * opens NewMapActivity only after accept, while decline requests an exit without opening anything.
 * Launches made while the map is alive, or that only bring the task to the front, just finish the
 * splash screen. View intents carry their data and extras to the map unless replayed from history.
 * Each test reads started activities from the application's shadow queue.
 */
package com.valdevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.autonavi.minimap.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.CloudPreferences;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Robolectric records started-activity intents on this application's shadow, which nextStarted
     * reads from.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private SplashActivity launch(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /**
     * Removes and returns the oldest recorded start, or null once none remain, so a null assert
     * proves no further activity was started.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsTheAgreementAndAgreeOpensTheMapOnceAndIsKept() {
        SplashActivity splash = launch(launcherIntent());
        assertNotNull(splash.findViewById(R.id.iv_icon).getBackground());
        assertEquals("Driver", ((TextView) splash.findViewById(R.id.tv_app_name)).getText().toString());
        assertTrue(splash.agreementView.isShowing());

        // Back is ignored while the agreement is showing: the screen neither finishes nor requests
        // an exit.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        assertFalse(splash.exitRequested);

        splash.findViewById(R.id.btn_agreement_accept).performClick();
        // enterMainMap is called once more after the accept click, and the single recorded start
        // that follows shows the map is opened only once.
        splash.enterMainMap();
        Intent map = nextStarted();
        assertEquals(NewMapActivity.class.getName(), map.getComponent().getClassName());
        assertNull(nextStarted());
        assertTrue(splash.isFinishing());
        assertFalse(splash.exitRequested);

        // The accept is remembered, so a second launch builds no agreement view and goes straight
        // to the map.
        SplashActivity second = launch(launcherIntent());
        assertNull(second.agreementView);
        assertEquals(NewMapActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(second.isFinishing());
    }

    @Test
    public void declineOpensNothingAndRequestsTheExit() {
        SplashActivity splash = launch(launcherIntent());
        splash.findViewById(R.id.btn_agreement_decline).performClick();
        assertTrue(splash.exitRequested);
        assertFalse(splash.agreementView.isShowing());
        assertNull(nextStarted());
        assertTrue(splash.isFinishing());
        // Reading with a default of true passes whether the flag was stored as true or never
        // stored, so a decline must not record it as false.
        assertTrue(new CloudPreferences(CloudPreferences.PreferenceName.SharedPreferences)
                .getBoolean("SP_FIRST_REQUESTED", true));
    }

    @Test
    public void whileTheMapLivesALauncherStartOnlyClosesAndALinkReachesTheMap() {
        // The map activity stays alive for the whole test and is destroyed in finally, so its
        // presence cannot leak into other tests.
        ActivityController<NewMapActivity> mapScreen = Robolectric.buildActivity(NewMapActivity.class).setup();
        try {
            SplashActivity splash = launch(launcherIntent());
            assertTrue(splash.isFinishing());
            assertNull(nextStarted());

            // The first-launch flag is stored as false before the link launch.
            new CloudPreferences(CloudPreferences.PreferenceName.SharedPreferences)
                    .putBoolean("SP_FIRST_REQUESTED", false);
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("driver://order/7"));
            launch(view);
            assertEquals(Uri.parse("driver://order/7"), nextStarted().getData());
        } finally {
            mapScreen.destroy();
        }
    }

    @Test
    public void launcherTapThatBringsTheTaskToFrontOnlyFinishes() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class,
                launcherIntent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
        // The case under test is a brought-to-front launcher intent in a task this activity does
        // not root; create() alone finishes it before any agreement view is built.
        shadowOf(controller.get()).setIsTaskRoot(false);
        SplashActivity splash = controller.create().get();
        assertTrue(splash.isFinishing());
        assertNull(splash.agreementView);
        assertNull(nextStarted());
    }

    @Test
    public void otherIntentsReachTheMapWithTheirDataUnlessReplayedFromHistory() {
        new CloudPreferences(CloudPreferences.PreferenceName.SharedPreferences).putBoolean("SP_FIRST_REQUESTED", false);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("driver://order/42")).putExtra("orderId", "42");
        launch(view);
        Intent map = nextStarted();
        assertEquals(NewMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(Uri.parse("driver://order/42"), map.getData());
        assertEquals("42", map.getStringExtra("orderId"));

        // A copy of the same intent flagged as launched from history still opens the map, but with
        // no data, an empty action and no extras.
        launch(new Intent(view).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY));
        map = nextStarted();
        assertNull(map.getData());
        assertEquals("", map.getAction());
        assertTrue(map.getExtras() == null || map.getExtras().isEmpty());
    }
}
