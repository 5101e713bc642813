/*
 * Resolves the activity to run, builds it through Robolectric's activity controller and then walks
 * the decor view tree depth first for visible text. After an optional click on the view whose text
 * matches exactly, the tree and the next started intent are printed again. Finally the window is
 * measured, laid out and drawn into a bitmap that is saved as a PNG.
 */
package com.talvinix.driver;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not a test: starts the app under Robolectric the way a launcher does, prints what the screen
 * shows and which activity it starts next, and writes a screenshot to target/launcher.png.
 * Surefire's default includes skip it; run it with
 * {@code mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false}.
 * -Dlauncher.activity=<class> starts that declared activity instead of the launcher one;
 * -Dlauncher.tap=<text> taps the view showing that text.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("AppLauncher: application " + app.getClass().getName());
        String name = System.getProperty("launcher.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            // Uses the first activity in this package that answers MAIN with LAUNCHER; get(0)
            // throws if none is declared.
            ResolveInfo info = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
            name = info.activityInfo.name;
        } else {
            // A named activity gets an empty intent, so it starts with no action, category or
            // extras.
            intent = new Intent();
        }
        // Either way the intent is pinned to the chosen class, so the activity receives it as its
        // starting intent.
        intent.setClassName(app, name);
        System.out.println("AppLauncher: starting " + name);
        // setup runs create, start, post-create and resume and makes the activity visible, so the
        // decor view is attached before it is read.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                .setup().get();
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        printNextStarted(app);

        String tap = System.getProperty("launcher.tap", "");
        if (!tap.isEmpty()) {
            View target = findByText(decor, tap);
            assertNotNull("no view shows \"" + tap + "\"", target);
            System.out.println("AppLauncher: tap \"" + tap + "\"");
            target.performClick();
            // Runs whatever the click posted to the main looper before the screen is read again.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            printTexts(decor);
            printNextStarted(app);
        }
        System.out.println("AppLauncher: finishing=" + activity.isFinishing());

        // Measures and lays out the decor at its current size so every child has a frame before it
        // is drawn.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target", "launcher.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 is ignored; the target folder must already
            // exist or opening the stream throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("AppLauncher: screenshot " + out.getAbsolutePath());
    }

    private static void printNextStarted(Application app) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so a later call reports
        // only activities started after this one.
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("AppLauncher: next activity " + (next == null ? "none" : next.getComponent().getClassName()
                + (next.getData() != null ? " data=" + next.getData() : "")));
    }

    private static void printTexts(View view) {
        // An invisible view is skipped together with all its children, including visible ones.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("AppLauncher: text \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static View findByText(View view, String text) {
        // contentEquals compares against the text as a CharSequence, so styled text matches too;
        // the search is depth first and returns the first match in child order.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
