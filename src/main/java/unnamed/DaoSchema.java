package unnamed;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;

import java.util.List;

/**
 * The tables of one database, each kept by a greenDAO DAO.
 */
public interface DaoSchema {

    /**
     * When ifNotExists is true, tables that already exist are kept rather than causing an error.
     */
    void createAllTables(SQLiteDatabase database, boolean ifNotExists);

    List<Class<? extends AbstractDao<?, ?>>> getDaoClasses();

    void dropAllTables(SQLiteDatabase database, boolean ifExists);
}
