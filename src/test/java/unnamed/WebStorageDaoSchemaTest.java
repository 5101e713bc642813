/*
 * Checks that WebStorageDaoSchema creates the H5_WEB_STORAGE table with KEY and VALUE columns and
 * drops it again. It counts the table in sqlite_master and stores and reads one row in between.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebStorageDaoSchemaTest {

    /**
     * Gives 1 when the table exists and 0 when it does not, since a table name appears at most
     * once in sqlite_master.
     */
    private static long tables(SQLiteDatabase db) {
        return DatabaseUtils.longForQuery(db,
                "SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{"H5_WEB_STORAGE"});
    }

    @Test
    public void createsAndDropsTheWebStorageTable() {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("web.db", 0, null);
        WebStorageDaoSchema schema = new WebStorageDaoSchema();

        schema.createAllTables(db, false);
        // The repeat call passes true and is expected to succeed even though the table already
        // exists.
        schema.createAllTables(db, true);
        db.execSQL("INSERT INTO H5_WEB_STORAGE (KEY, VALUE) VALUES (?, ?)", new Object[]{"token", "abc"});
        assertEquals(1, tables(db));
        assertEquals("abc", DatabaseUtils.stringForQuery(db, "SELECT VALUE FROM H5_WEB_STORAGE WHERE KEY=?", new String[]{"token"}));

        schema.dropAllTables(db, false);
        // In the same way, dropping again with true must not fail once the table is gone.
        schema.dropAllTables(db, true);
        assertEquals(0, tables(db));
        db.close();
    }
}
