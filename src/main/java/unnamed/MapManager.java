package unnamed;

/**
 * The app's map and its view state.
 */
public class MapManager {
    /**
     * Created with the class, so getInstance never returns null.
     */
    private static final MapManager sInstance = new MapManager();
    private final MapView mapView = new MapView();

    public static MapManager getInstance() {
        return sInstance;
    }

    public MapView getMapView() {
        return mapView;
    }

    /**
     * The map view's style: map types 3 and 6 are the night styles.
     */
    public static class MapView {
        private volatile int mapType = 1;

        public int getMapType() {
            return mapType;
        }

        /**
         * The navigation's map-mode listeners are told 1 for a night type, 2 for any other.
         */
        public void setMapType(int mapType) {
            this.mapType = mapType;
            // The field is written before listeners are told, so a listener reading getMapType
            // sees the new type.
            NaviModeManager.getInstance().notifyMapMode(mapType == 3 || mapType == 6 ? 1 : 2);
        }
    }
}
