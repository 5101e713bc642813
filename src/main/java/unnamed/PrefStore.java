package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdevia.global.AMapAppGlobal;

/**
 * A SharedPreferences file named after its namespace. The file is opened on use, so a store can be
 * built before the Application exists.
 */
public class PrefStore {

    public enum Namespace {
        SharedPreferences,
        APP_Cloud_Config
    }

    private final String name;

    public PrefStore(Namespace namespace) {
        // The constant's name is the file name, so renaming a constant switches to a new, empty
        // file.
        this(namespace.name());
    }

    /**
     * Lets subclasses use a file name outside Namespace.
     */
    protected PrefStore(String name) {
        this.name = name;
    }

    private SharedPreferences preferences() {
        // Looked up on each use (the platform keeps the open file), so a store kept in a static
        // field follows the current Application.
        return AMapAppGlobal.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences().getInt(key, defValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background; the new value can be read in this process at
        // once.
        preferences().edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }
}
