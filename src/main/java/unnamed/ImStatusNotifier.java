/*
 * Fans IM events out to every registered listener through one shared instance. Each notify method
 * walks the current list and calls the matching listener method, in registration order. The list
 * is copy-on-write, so a listener may add or remove listeners during a callback without disturbing
 * the walk in progress.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered listeners about IM status, connection status, errors and kickouts. Listeners
 * are called on the thread that reports the change.
 */
public class ImStatusNotifier {

    public interface Listener {
        void onStatus(ImStatus status);

        void onConnectionStatusChanged(ConnectionStatusMapper.ConnectionStatus status);

        void onError(ErrorResult error);

        void onKickout(String reason);

        void onManagerCreated();
    }

    private static final ImStatusNotifier sInstance = new ImStatusNotifier();
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public static ImStatusNotifier getInstance() {
        return sInstance;
    }

    public void addListener(Listener listener) {
        // Adding the same listener twice still gets it each event only once.
        listeners.addIfAbsent(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void notifyStatus(ImStatus status) {
        // A listener that throws ends this loop, so the listeners after it miss the event.
        for (Listener listener : listeners) {
            listener.onStatus(status);
        }
    }

    public void onConnectionStatusChanged(ConnectionStatusMapper.ConnectionStatus status) {
        for (Listener listener : listeners) {
            listener.onConnectionStatusChanged(status);
        }
    }

    public void onError(ErrorResult error) {
        for (Listener listener : listeners) {
            listener.onError(error);
        }
    }

    public void onKickout(String reason) {
        for (Listener listener : listeners) {
            listener.onKickout(reason);
        }
    }

    public void onManagerCreated() {
        for (Listener listener : listeners) {
            listener.onManagerCreated();
        }
    }
}
