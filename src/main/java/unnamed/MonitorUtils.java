/*
 * Builds a new DimensionValueSet on every call and fills it from the dimension map, through
 * setMap, only when one is given.
 */
package unnamed;

import com.alibaba.mtl.appmonitor.model.DimensionValueSet;

import java.util.Map;

public class MonitorUtils {

    /**
     * A null map gives an empty set.
     */
    public static DimensionValueSet toDimensionValueSet(Map<String, String> dimensions) {
        DimensionValueSet set = DimensionValueSet.create();
        if (dimensions != null) {
            set.setMap(dimensions);
        }
        return set;
    }
}
