/*
 * Process-wide concurrent map from key string to latest synced value; each sync overwrites the
 * entry, and static getConfig looks up a ConfigKey's key, defaulting to empty.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the latest synced value of each cloud config key for this process.
 */
public class CloudStatsHub {

    public static final CloudStatsHub instance = new CloudStatsHub();

    private final Map<String, String> values = new ConcurrentHashMap<>();

    public void onCloudConfigSynced(String key, String value) {
        // ConcurrentHashMap rejects null keys and values, so such updates are dropped here instead
        // of throwing.
        if (key == null || value == null) {
            return;
        }
        values.put(key, value);
    }

    public static String getConfig(ConfigKey key) {
        return getConfig(key, "");
    }

    public static String getConfig(ConfigKey key, String defValue) {
        String value = instance.values.get(key.getKey());
        return value != null ? value : defValue;
    }
}
