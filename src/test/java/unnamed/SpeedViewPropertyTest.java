/*
 * Drives SpeedViewProperty.updateAttribute with string attributes and reads the results back from
 * a real Ajx3SpeedView and its text view. Sizes and font size are given in dp and expected in
 * pixels, scaled by the display density and truncated to int. The test also writes a small PNG to
 * the cache directory to check that bgImagePath loads that file as the text background.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.valdevia.ajx3.views.Ajx3SpeedView;
import com.valdevia.business.sctx.ModuleSCTXTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SpeedViewPropertyTest {

    @Test
    public void attributesReachTheSpeedView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        float density = app.getResources().getDisplayMetrics().density;
        Ajx3SpeedView view = new Ajx3SpeedView(app);
        TextView text = view.getmTextView();
        SpeedViewProperty property = new SpeedViewProperty(view, ModuleSCTXTest.PAGE);

        // A height sent before any width leaves the view without layout params, so the width is
        // set first and the height is sent again.
        property.updateAttribute("height", "200");
        assertNull(view.getLayoutParams());
        property.updateAttribute("width", "80");
        property.updateAttribute("height", "200");
        // With a width of 80 the text view is expected to be 62 dp wide.
        assertEquals((int) (62 * density), text.getLayoutParams().width);
        assertEquals((int) (200 * density), view.getLayoutParams().height);

        property.updateAttribute("color", "#FF0000");
        property.updateAttribute("fontSize", "30");
        property.updateAttribute("intervalResidueTextColor", "#00FF00");
        assertEquals(Color.RED, text.getCurrentTextColor());
        // A fontSize of 30 is expected as a text size of 30 dp in pixels, and the delta of 0 asks
        // for an exact match.
        assertEquals((int) (30 * density), text.getTextSize(), 0);
        assertEquals(Color.GREEN, view.getSectionResidueDistanceTip().getCurrentTextColor());

        File png = new File(app.getCacheDir(), "speed_bg.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // This is a 5 by 3 bitmap, and only its width is checked, so the drawable must hold
            // the image at its stored size.
            Bitmap.createBitmap(5, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        property.updateAttribute("bgImagePath", png.getPath());
        assertEquals(5, ((BitmapDrawable) text.getBackground()).getBitmap().getWidth());

        // The over-speed state is entered first, so setting intervalOverSpeedBgColor afterwards
        // must show on the round rect layout at once.
        view.applyIntervalState(Ajx3SpeedView.INTERVAL_OVER_SPEED);
        property.updateAttribute("intervalOverSpeedBgColor", "#0000FF");
        assertEquals(Color.BLUE, ((ColorDrawable) view.getmRoundRectLayout().getBackground()).getColor());

        // Opacity is given as a fraction and is expected to become the view's alpha unchanged.
        property.updateAttribute("opacity", "0.5");
        assertEquals(0.5f, view.getAlpha(), 0);
    }
}
