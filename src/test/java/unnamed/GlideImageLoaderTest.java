/*
 * Robolectric tests for GlideImageLoader. Images loaded from a file path, a file Uri and a
 * resource id must each reach their ImageView. loadWithPlaceholder must show the placeholder first
 * and then a bitmap cropped to the requested size. png writes a solid-colour PNG into a temporary
 * folder. awaitLoaded pumps the main looper until a non-ColorDrawable drawable appears, and centre
 * samples the middle pixel of the result.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GlideImageLoaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final GlideImageLoader loader = new GlideImageLoader();

    @After
    public void tearDown() {
        // Resets Glide's singleton, so each test builds a fresh instance.
        Glide.tearDown();
    }

    @Test
    public void loadsPathUriAndResourceIdIntoTheView() throws Exception {
        ImageView byPath = view();
        loader.loadFromPath(context, byPath, png(Color.RED, 8, 8).getPath());
        ImageView byUri = view();
        loader.loadUri(context, byUri, Uri.fromFile(png(Color.BLUE, 8, 8)));
        ImageView byId = view();
        loader.loadResourceId(context, byId, android.R.drawable.ic_delete);

        assertEquals(Color.RED, centre(awaitLoaded(byPath)));
        assertEquals(Color.BLUE, centre(awaitLoaded(byUri)));
        // The system drawable's pixels are not fixed here, so only a nonzero width is checked.
        assertTrue(awaitLoaded(byId).getIntrinsicWidth() > 0);
    }

    @Test
    public void placeholderShowsUntilTheSquareCroppedBitmapArrives() throws Exception {
        ColorDrawable placeholder = new ColorDrawable(Color.GREEN);
        ImageView view = view();
        // An 8x16 red source is requested at size 6, so the result should be a 6x6 square with red
        // at its centre (3, 3).
        loader.loadWithPlaceholder(context, 6, placeholder, view, Uri.fromFile(png(Color.RED, 8, 16)));
        // The placeholder is set at once, before any looper work runs.
        assertSame(placeholder, view.getDrawable());

        Bitmap bitmap = ((BitmapDrawable) awaitLoaded(view)).getBitmap();
        assertEquals(6, bitmap.getWidth());
        assertEquals(6, bitmap.getHeight());
        assertEquals(Color.RED, bitmap.getPixel(3, 3));
    }

    private ImageView view() {
        ImageView view = new ImageView(context);
        // Fixed 20x20 layout params give Glide a target size without a layout pass.
        view.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
        return view;
    }

    private File png(int color, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Runs the main looper until Glide has set something other than a placeholder. */
    private static Drawable awaitLoaded(ImageView view) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Drawable drawable = view.getDrawable();
            // ColorDrawable is skipped because that is the placeholder's type; a finished load
            // gives another drawable class.
            if (drawable != null && !(drawable instanceof ColorDrawable)) {
                return drawable;
            }
            // The pause lets Glide's background threads decode before the looper is pumped again.
            Thread.sleep(20);
        }
        throw new AssertionError("nothing loaded");
    }

    private static int centre(Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
