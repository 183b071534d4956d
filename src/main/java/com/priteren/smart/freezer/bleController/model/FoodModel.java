/*
 * ORMLite entity mapped to the "food" table, where each row carries a numeric type, English and
 * Chinese names, and low and up bounds kept as text. Gson serializes the @Expose fields only when
 * it is built to exclude fields without that annotation. The COLUMN_ constants feed the column
 * names in the annotations, so queries that use them stay in step with the schema.
 */
package com.priteren.smart.freezer.bleController.model;

import com.google.gson.annotations.Expose;

import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.field.DatabaseField;

@DatabaseTable(tableName = "food")
public class FoodModel {

    /**
     * ORMLite creates each row object through this no-argument constructor before filling its
     * fields, so it must stay.
     */
    public FoodModel(){

    }

    public static final String COLUMN_ID = "_id";
    @Expose
    @DatabaseField(columnName = FoodModel.COLUMN_ID, generatedId = true)
    public int _id;

    public static final String COLUMN_TYPE = "type";
    @Expose
    @DatabaseField(columnName = FoodModel.COLUMN_TYPE)
    public int type;

    public static final String COLUMN_NAME_EN = "name_en";
    @Expose
    @DatabaseField(columnName = FoodModel.COLUMN_NAME_EN)
    public String name_en;

    public static final String COLUMN_NAME_CN = "name_cn";
    @Expose
    @DatabaseField(columnName = FoodModel.COLUMN_NAME_CN)
    public String name_cn;

    public static final String COLUMN_LOW = "low";
    @Expose
    @DatabaseField(columnName = FoodModel.COLUMN_LOW)
    public String low;

    public static final String COLUMN_UP = "up";
    @Expose
    @DatabaseField(columnName = FoodModel.COLUMN_UP)
    public String up;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getUp() {
        return up;
    }

    public void setUp(String up) {
        this.up = up;
    }
}
