package unnamed;

/**
 * Maps the IM engine's connection status values to the app's.
 */
public class ConnectionStatusMapper {

    public enum ConnectionStatus {
        UNCONNECTED, CONNECTING, CONNECTED, AUTHING, AUTHED
    }

    /**
     * Unknown values count as not connected.
     */
    public static ConnectionStatus fromSdkValue(int value) {
        // Values 1 to 4 follow the enum order, and 0, negatives and anything above 4 map to
        // UNCONNECTED.
        switch (value) {
            case 1:
                return ConnectionStatus.CONNECTING;
            case 2:
                return ConnectionStatus.CONNECTED;
            case 3:
                return ConnectionStatus.AUTHING;
            case 4:
                return ConnectionStatus.AUTHED;
            default:
                return ConnectionStatus.UNCONNECTED;
        }
    }
}
