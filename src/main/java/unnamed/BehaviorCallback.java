/*
 * DataCenter forwards a behavior event's type, JSON text and timestamp through this callback.
 */
package unnamed;

public interface BehaviorCallback {
    void onBehavior(int type, String value, long timestamp);
}
