// Stand-in for the AMap SCTX SDK's recorded trace point.
package com.amap.sctx.trace;

import com.amap.api.maps.model.LatLng;

public class SCTXTraceLocation {

    private final LatLng location;

    public SCTXTraceLocation(LatLng location) {
        this.location = location;
    }

    public LatLng getLocation() {
        return location;
    }
}
