/*
 * greenDAO mapping of H5WebStorage to a two-column table keyed by the text KEY. createTable and
 * dropTable build and remove the schema. bindValues writes an entity into an insert or update
 * statement, and the two readEntity methods rebuild an entity from a cursor row starting at a
 * given column offset. The key is the caller's own string rather than a row id, so
 * updateKeyAfterInsert just returns it.
 */
package com.valdevia.webivew;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The H5_WEB_STORAGE table: web pages' local storage, one row per key.
 */
public class H5WebStorageDao extends AbstractDao<H5WebStorage, String> {

    public static final String TABLENAME = "H5_WEB_STORAGE";

    public static class Properties {
        /**
         * Ordinals 0 and 1 must match the cursor offsets in readEntity and the bind indexes 1 and
         * 2 (ordinal plus one) in bindValues.
         */
        public static final Property Key = new Property(0, String.class, "key", true, "KEY");
        public static final Property Value = new Property(1, String.class, "value", false, "VALUE");
    }

    public H5WebStorageDao(DaoConfig config) {
        super(config);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" ("
                + "\"KEY\" TEXT PRIMARY KEY NOT NULL,"
                + "\"VALUE\" TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, H5WebStorage entity) {
        // Clearing first leaves VALUE bound as NULL when the value is null, instead of the
        // previous entity's value on a reused statement.
        stmt.clearBindings();
        stmt.bindString(1, entity.getKey());
        if (entity.getValue() != null) {
            stmt.bindString(2, entity.getValue());
        }
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset);
    }

    @Override
    protected H5WebStorage readEntity(Cursor cursor, int offset) {
        return new H5WebStorage(cursor.getString(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected void readEntity(Cursor cursor, H5WebStorage entity, int offset) {
        entity.setKey(cursor.getString(offset));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected String updateKeyAfterInsert(H5WebStorage entity, long rowId) {
        return entity.getKey();
    }

    @Override
    protected String getKey(H5WebStorage entity) {
        return entity == null ? null : entity.getKey();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
