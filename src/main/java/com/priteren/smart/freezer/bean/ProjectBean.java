/*
 * Holds a project's id, name, type code, creator name and creation time, as read by
 * ProjectListAdapter.
 */
package com.priteren.smart.freezer.bean;

import java.io.Serializable;

/**
 * 项目
 */
public class ProjectBean implements Serializable {

    public long id;

    public String name;

    /**
     * A code string, not display text; ProjectListAdapter maps it through Const.DeviceType.
     */
    public String type;

    public String creatorName;

    /**
     * May be null; ProjectListAdapter then shows an empty cell.
     */
    public Date createTime;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public Date getCreateTime() {
        return createTime;
    }
}
