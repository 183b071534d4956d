/*
 * Implements BaseDao by asking DatabaseHelper for an ORMLite Dao of mClass on every call, then
 * delegating one operation to it. Errors surface as SQLException for the caller to handle.
 */
package com.priteren.smart.freezer.bleLogger.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.priteren.smart.freezer.bleLogger.db.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * 通过 DatabaseHelper 的 Dao 操作 clazz 对应的表
 */
public class BaseDaoImpl<T, ID> implements BaseDao<T, ID> {

    public static final String TAG = "BaseDaoImpl";

    public Context mContext;

    public Class<T> mClass;

    public BaseDaoImpl(Context context, Class<T> clazz) {
        mContext = context;
        mClass = clazz;
    }

    @SuppressWarnings("unchecked")
    private Dao<T, ID> getDao() throws SQLException {
        // The Dao is fetched again on each call rather than kept in a field.
        return DatabaseHelper.getHelperInstance(mContext).getDao(mClass);
    }

    @Override
    public void save(T t) throws SQLException {
        // createOrUpdate inserts a row whose id is not found in the table and otherwise updates
        // it.
        getDao().createOrUpdate(t);
    }

    @Override
    public void delete(T t) throws SQLException {
        // The row is matched by the object's id field.
        getDao().delete(t);
    }

    @Override
    public List<T> queryAll() throws SQLException {
        return getDao().queryForAll();
    }

    @Override
    public List<T> query(String columnName, Object value) throws SQLException {
        // SelectArg binds value as a parameter, so quotes in it do not break the query.
        return getDao().queryBuilder().where().eq(columnName, new SelectArg(value)).query();
    }
}
