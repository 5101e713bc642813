// Stand-in for the AMap feedback SDK's traffic-abnormality report.
package com.amap.api.feedback.model;

import java.util.List;

public class TrafficAbnormalInfo {

    private List<?> eventLocationInfos;

    public List<?> getEventLocationInfos() {
        return eventLocationInfos;
    }

    public void setEventLocationInfos(List<?> eventLocationInfos) {
        this.eventLocationInfos = eventLocationInfos;
    }
}
