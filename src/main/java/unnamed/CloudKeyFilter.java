package unnamed;

/**
 * Decides which preference namespaces take part in the KMM cloud config migration: the
 * namespaces of the app's own store.
 */
public class CloudKeyFilter {

    public static final CloudKeyFilter instance = new CloudKeyFilter();

    public boolean isAllowed(String key) {
        // Enum names are matched exactly and case-sensitively, and a null key matches nothing.
        for (PrefStore.Namespace namespace : PrefStore.Namespace.values()) {
            if (namespace.name().equals(key)) {
                return true;
            }
        }
        return false;
    }
}
