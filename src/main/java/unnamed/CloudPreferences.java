package unnamed;

/**
 * The same store as {@link PrefStore}, under the names other callers use: a namespace given by
 * name opens the same file as the PrefStore namespace of that name.
 */
public class CloudPreferences extends PrefStore {

    public enum PrefFile {
        SharedPreferences
    }

    public enum PreferenceName {
        SharedPreferences
    }

    public CloudPreferences(String namespace) {
        super(namespace);
    }

    /**
     * Both enum types name only SharedPreferences, so these constructors pass the same namespace
     * name.
     */
    public CloudPreferences(PrefFile file) {
        super(file.name());
    }

    public CloudPreferences(PreferenceName name) {
        super(name.name());
    }

    /**
     * getStringValue and putStringValue only forward to getString and putString.
     */
    public String getStringValue(String key, String defValue) {
        return getString(key, defValue);
    }

    public void putStringValue(String key, String value) {
        putString(key, value);
    }
}
