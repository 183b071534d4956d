/*
 * Declares save, delete and query operations for one local table of T. SQLExceptions are passed to
 * the caller.
 */
package com.priteren.smart.freezer.bleLogger.db.dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 本地数据库表的通用操作
 */
public interface BaseDao<T, ID> {

    /**
     * Covers both insert and update.
     */
    void save(T t) throws SQLException;

    void delete(T t) throws SQLException;

    List<T> queryAll() throws SQLException;

    /**
     * 列 columnName 等于 value 的行
     */
    List<T> query(String columnName, Object value) throws SQLException;
}
