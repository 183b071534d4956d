/*
 * Stores sender names in the local "sender" table through ORMLite.
 */
package com.priteren.smart.freezer.bleLogger.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 打印用的发送方，保存在本地数据库
 */
@DatabaseTable(tableName = "sender")
public class Sender implements Serializable {

    /**
     * Filled in by the database on insert; a new Sender has id 0 until it is saved.
     */
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public String name;

    /**
     * ORMLite needs this no-argument constructor to build rows it reads.
     */
    public Sender() {
    }

    public Sender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
