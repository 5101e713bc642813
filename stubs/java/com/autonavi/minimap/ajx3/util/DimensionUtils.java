// Stand-in for the AJX3 JS engine's unit conversion (the engine is not rebuilt).
package com.autonavi.minimap.ajx3.util;

import android.content.res.Resources;

public class DimensionUtils {

    /**
     * @return the pixels of a length in AJX standard units (density-independent pixels)
     */
    public static float standardUnitToPixelPrecise(float value) {
        return value * Resources.getSystem().getDisplayMetrics().density;
    }
}
