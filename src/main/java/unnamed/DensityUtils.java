/*
 * Converts dp to whole pixels using the system display density.
 */
package unnamed;

import android.content.res.Resources;

public class DensityUtils {
    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds: 10 dp at density 2.75 gives 27.5 + 0.5, cast to
        // 28.
        return (int) ((dp * Resources.getSystem().getDisplayMetrics().density) + 0.5f);
    }
}
