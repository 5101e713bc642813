// Stand-in for the AMap location SDK's client: hands on to android.location.LocationManager's GPS provider.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public class AMapLocationClient {

    private final LocationManager locationManager;
    private final Looper looper;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            AMapLocationListener l = listener;
            if (l != null) {
                l.onLocationChanged(new AMapLocation(location));
            }
        }

        // Location turned off: the listener gets a failed fix (error code 12).
        @Override
        public void onProviderDisabled(String provider) {
            AMapLocationListener l = listener;
            if (l != null) {
                l.onLocationChanged(new AMapLocation(new Location(provider), 12));
            }
        }
    };

    public AMapLocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Only the platform GPS provider is asked, while the real client also uses network fixes, so
     * fixes from this client never have location type 6.
     */
    public void startLocation() {
        locationManager.removeUpdates(platformListener);
        if (option.isOnceLocation()) {
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, platformListener, looper);
        } else {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getInterval(), 0f,
                    platformListener, looper);
        }
    }

    public void stopLocation() {
        locationManager.removeUpdates(platformListener);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
