package unnamed;

import com.amap.api.maps.model.LatLng;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The walking line the app draws on the map for the driver's walk to the pickup point.
 */
public class CustomWalkLineManager {
    private static final List<LatLng> line = new CopyOnWriteArrayList<>();

    static void show(List<LatLng> points) {
        // Clear runs before addAll, so a reader in between can see an empty line.
        line.clear();
        line.addAll(points);
    }

    public static void clear() {
        line.clear();
    }
}
