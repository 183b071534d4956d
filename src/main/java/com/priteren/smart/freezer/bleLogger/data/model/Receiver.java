/*
 * Stores receiver names in the local "receiver" table through ORMLite.
 */
package com.priteren.smart.freezer.bleLogger.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 打印用的接收方，保存在本地数据库
 */
@DatabaseTable(tableName = "receiver")
public class Receiver implements Serializable {

    /**
     * Filled in by the database on insert; a new Receiver has id 0 until it is saved.
     */
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public String name;

    /**
     * ORMLite needs this no-argument constructor to build rows it reads.
     */
    public Receiver() {
    }

    public Receiver(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
