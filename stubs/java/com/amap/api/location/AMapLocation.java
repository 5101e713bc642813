// Stand-in for the AMap location SDK's location: a platform Location with its AMap location type.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {

    private final int errorCode;

    public AMapLocation(Location location) {
        this(location, 0);
    }

    /**
     * A failed fix has a nonzero error code and no position.
     */
    public AMapLocation(Location location, int errorCode) {
        super(location);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 1 for a GPS fix, 6 for a network (Wi-Fi/cell) fix, as the AMap SDK numbers them.
     */
    public int getLocationType() {
        // Every non-GPS fix gives 6 here; AMap gives Wi-Fi fixes 5.
        return LocationManager.GPS_PROVIDER.equals(getProvider()) ? 1 : 6;
    }

    /**
     * The area code the provider put in the fix's extras under "adCode", or null.
     */
    public String getAdCode() {
        return getExtras() != null ? getExtras().getString("adCode") : null;
    }
}
