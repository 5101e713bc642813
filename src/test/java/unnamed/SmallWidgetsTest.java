/*
 * Checks two small helpers: DebouncedClickListener passes a click on to onSafeClick only once
 * debounceInterval has passed since the last accepted click, and DensityUtils.dpToPx rounds to the
 * nearest pixel.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SmallWidgetsTest {

    @Test
    public void debouncedClickDropsASecondClickWithinTheInterval() {
        // A one-element array lets the anonymous listener change the count, since captured locals
        // must be effectively final.
        int[] clicks = new int[1];
        DebouncedClickListener listener = new DebouncedClickListener() {
            @Override
            public void onSafeClick(View view) {
                clicks[0]++;
            }
        };
        // The second click comes right after the first, so it falls inside the interval and is
        // dropped.
        listener.onClick(null);
        listener.onClick(null);
        assertEquals(1, clicks[0]);
        // the last accepted click is now more than the interval ago
        listener.lastClickTime -= listener.debounceInterval + 1;
        listener.onClick(null);
        assertEquals(2, clicks[0]);
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void dpToPxRoundsToNearest() {
        // The hdpi qualifier gives a density of 1.5, so 3 dp is 4.5 px and rounds up to 5, while
        // 10 dp is exactly 15.
        assertEquals(5, DensityUtils.dpToPx(3f));
        assertEquals(15, DensityUtils.dpToPx(10f));
    }
}
