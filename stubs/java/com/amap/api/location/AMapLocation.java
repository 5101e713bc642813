// Stand-in for the AMap location SDK's location: a platform Location with its AMap location type.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {

    public AMapLocation(Location location) {
        super(location);
    }

    /**
     * 1 for a GPS fix, 6 for a network (Wi-Fi/cell) fix, as the AMap SDK numbers them.
     */
    public int getLocationType() {
        return LocationManager.GPS_PROVIDER.equals(getProvider()) ? 1 : 6;
    }

    /**
     * The area code the provider put in the fix's extras under "adCode", or null.
     */
    public String getAdCode() {
        return getExtras() != null ? getExtras().getString("adCode") : null;
    }
}
