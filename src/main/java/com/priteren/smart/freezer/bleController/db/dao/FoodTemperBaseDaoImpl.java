/*
 * Opens the imported food temperature database once, on the first query from any instance, and
 * shares that connection across every DAO and entity type. A class-wide lock makes concurrent
 * first calls import and open the file only once. Each query then gets an ORMLite Dao for mClass
 * from that shared source.
 */
package com.priteren.smart.freezer.bleController.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.SelectArg;
import com.priteren.smart.freezer.util.DBUtil;

import java.sql.SQLException;
import java.util.List;

/**
 * 读 DBUtil 从 R.raw.food_temper 导入的食物温度库
 */
public class FoodTemperBaseDaoImpl<T, ID> implements FoodTemperBaseDao<T, ID> {

    public static final String TAG = "FoodTemperBaseDaoImpl";

    /**
     * Static, so it belongs to the first instance that opens it, for every entity class; nothing
     * here closes it.
     */
    public static AndroidConnectionSource mConnectionSource;

    public Context mContext;

    public Class<T> mClass;

    public FoodTemperBaseDaoImpl(Context context, Class<T> clazz) {
        mContext = context;
        mClass = clazz;
    }

    private Dao<T, ID> getDao() throws SQLException {
        synchronized (FoodTemperBaseDaoImpl.class) {
            if (mConnectionSource == null) {
                // Import runs before the open, so the database file exists at the path opened
                // below.
                DBUtil.importData(false);
                // The path comes from the Context of whichever instance gets here first.
                String path = mContext.getDatabasePath(DBUtil.DATABASE_FOOD_TEMPER_FILENAME).getPath();
                mConnectionSource = new AndroidConnectionSource(SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE));
            }
        }
        // Runs outside the lock, after the source has been set; ORMLite's DaoManager caches Daos
        // per source and class.
        return DaoManager.createDao(mConnectionSource, mClass);
    }

    @Override
    public List<T> queryAll() throws SQLException {
        return getDao().queryForAll();
    }

    @Override
    public List<T> query(String columnName, Object value) throws SQLException {
        // SelectArg binds value as a query parameter, so quotes in it do not break the SQL.
        return getDao().queryBuilder().where().eq(columnName, new SelectArg(value)).query();
    }
}
