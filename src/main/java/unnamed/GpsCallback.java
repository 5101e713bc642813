package unnamed;

import java.util.LinkedList;

/**
 * Receives a batch of com.dalberen.securitydefence.bean.GpsInfo.
 */
public interface GpsCallback {
    /**
     * A raw LinkedList, so the receiver casts each element itself.
     */
    void onGps(LinkedList list);
}
