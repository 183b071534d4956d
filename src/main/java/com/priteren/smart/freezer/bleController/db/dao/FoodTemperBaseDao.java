/*
 * Declares read-only queries over rows of type T. ID is used by no method here.
 */
package com.priteren.smart.freezer.bleController.db.dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 食物温度库（food_temper.db）的查询
 */
public interface FoodTemperBaseDao<T, ID> {

    List<T> queryAll() throws SQLException;

    /**
     * 列 columnName 等于 value 的行
     */
    List<T> query(String columnName, Object value) throws SQLException;
}
