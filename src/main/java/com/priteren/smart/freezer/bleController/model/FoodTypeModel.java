/*
 * ORMLite entity mapped to the "food_type" table, holding a generated id and English and Chinese
 * names; like FoodModel, it relies on a no-argument constructor and exposes every column to Gson.
 */
package com.priteren.smart.freezer.bleController.model;

import com.google.gson.annotations.Expose;

import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.field.DatabaseField;

@DatabaseTable(tableName = "food_type")
public class FoodTypeModel {

    public FoodTypeModel(){

    }

    public static final String COLUMN_ID = "_id";
    @Expose
    @DatabaseField(columnName = FoodTypeModel.COLUMN_ID, generatedId = true)
    public int _id;

    public static final String COLUMN_NAME_EN = "name_en";
    @Expose
    @DatabaseField(columnName = FoodTypeModel.COLUMN_NAME_EN)
    public String name_en;

    public static final String COLUMN_NAME_CN = "name_cn";
    @Expose
    @DatabaseField(columnName = FoodTypeModel.COLUMN_NAME_CN)
    public String name_cn;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public String getName_cn() {
        return name_cn;
    }

    public void setName_cn(String name_cn) {
        this.name_cn = name_cn;
    }
}
