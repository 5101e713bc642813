/*
 * Abstraction over a string key-value store with bulk read and removal.
 */
package unnamed;

import java.util.Map;

public interface KeyValueStore {
    Map<String, ?> getAll();
    String getLastValue();
    void remove(String name);
    void putString(String key, String value);
}
