/*
 * Runs a query for a Uri and returns the resulting Cursor.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;

/**
 * 用于获取URI的Cursor对象.
 */
public interface UriCursorProvider {
    Cursor query(Uri uri);
}
