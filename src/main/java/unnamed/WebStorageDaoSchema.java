/*
 * Schema with one greenDAO table, H5WebStorageDao. Creating and dropping delegate to that class's
 * static helpers, passing the ifNotExists and ifExists flags through, and the DAO class list holds
 * only it.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.valdevia.webivew.H5WebStorageDao;

import de.greenrobot.dao.AbstractDao;

import java.util.ArrayList;
import java.util.List;

public class WebStorageDaoSchema implements DaoSchema {
    @Override
    public void createAllTables(SQLiteDatabase database, boolean ifNotExists) {
        H5WebStorageDao.createTable(database, ifNotExists);
    }

    @Override
    public List<Class<? extends AbstractDao<?, ?>>> getDaoClasses() {
        // A new list is built on every call.
        List<Class<? extends AbstractDao<?, ?>>> daoClasses = new ArrayList();
        daoClasses.add(H5WebStorageDao.class);
        return daoClasses;
    }

    @Override
    public void dropAllTables(SQLiteDatabase database, boolean ifExists) {
        H5WebStorageDao.dropTable(database, ifExists);
    }
}
