/*
 * OrmLite SQLite helper shared process-wide. getHelperInstance lazily builds one instance over the
 * application context. getDao caches each DAO under the entity's simple class name, so repeated
 * lookups return the same object. onCreate builds the LoggerConfig, Sender and Receiver tables.
 * onUpgrade rebuilds the schema only when the stored version is not 1.
 */
package com.priteren.smart.freezer.bleLogger.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.priteren.smart.freezer.bleLogger.config.model.LoggerConfig;
import com.priteren.smart.freezer.bleLogger.data.model.Receiver;
import com.priteren.smart.freezer.bleLogger.data.model.Sender;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerDevice;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

/**
 * Process-wide helper for the priteren_logger.db database.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    public static final String DATABASE_NAME = "priteren_logger.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on an existing database, passing the
     * stored version as oldVersion.
     */
    public static final int DATABASE_VERSION = 1;

    public static final String TABLE_NAME_LOGGER_CONFIG = "loggerConfig";

    /**
     * Keys are simple class names, so two entity classes with the same simple name in different
     * packages share one entry.
     */
    public Map<String, Dao> daos = new HashMap<String, Dao>();

    public static DatabaseHelper instance;

    /**
     * Converting to the application context keeps the singleton from holding an Activity. The
     * method lock and the inner block both lock DatabaseHelper.class.
     */
    public static synchronized DatabaseHelper getHelperInstance(Context context) {
        context = context.getApplicationContext();
        synchronized (DatabaseHelper.class) {
            if (instance == null) {
                instance = new DatabaseHelper(context);
            }
        }
        return instance;
    }

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void close() {
        super.close();
        Iterator<Map.Entry<String, Dao>> iterator = daos.entrySet().iterator();
        while (iterator.hasNext()) {
            iterator.next();
        }
    }

    @Override
    public synchronized Dao getDao(Class dao) throws java.sql.SQLException {
        Dao daoObj = null;
        String className = dao.getSimpleName();

        // The first call for a class creates the DAO through OrmLite and stores it; later calls
        // return that object. The method is synchronized, so two threads cannot both create and
        // store one.
        if (daos.containsKey(className)) {
            daoObj = daos.get(className);
        }
        if (daoObj == null) {
            daoObj = super.getDao(dao);
            daos.put(className, daoObj);
        }
        return daoObj;
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource cs) {
        try {
            // createTable throws a checked SQLException, and onCreate cannot declare it, so the
            // catch below rethrows it unchecked to abort creation.
            TableUtils.createTable(cs, LoggerConfig.class);
            TableUtils.createTable(cs, Sender.class);
            TableUtils.createTable(cs, Receiver.class);
        } catch (java.sql.SQLException e) {
            throw new RuntimeException(e);
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
        try {
            // Example: raising DATABASE_VERSION to 2 over a version-1 database calls onUpgrade(db,
            // cs, 1, 2), and nothing runs. From any other old version, the LoggerDevice table is
            // dropped (true ignores drop errors) and onCreate runs again.
            if (oldVersion != 1) {
                TableUtils.dropTable(cs, LoggerDevice.class, true);
                onCreate(db, cs);
            }
        } catch (android.database.SQLException | java.sql.SQLException e) {
            throw new RuntimeException(e);
        }

    }
}
