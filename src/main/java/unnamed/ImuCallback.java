package unnamed;

import java.util.LinkedList;

/**
 * Receives a batch of com.dalberen.securitydefence.bean.IMUInfo.
 */
public interface ImuCallback {
    /**
     * A raw LinkedList, so the receiver casts each element itself.
     */
    void onImu(LinkedList list);
}
