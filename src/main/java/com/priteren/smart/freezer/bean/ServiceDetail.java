/*
 * Holds one service feature's icon, label, comment, supplement, time and enabled flag; it is
 * serializable for passing in a Bundle.
 */
package com.priteren.smart.freezer.bean;

import java.io.Serializable;

/**
 * 服务套餐里的一项功能说明（由 serviceContent 的 JSON 解析）
 */
public class ServiceDetail implements Serializable {

    public String icon;

    public String comment;

    public String supplement;

    public String label;

    /**
     * A boolean, so it reads false when the source gives no value.
     */
    public boolean enabled;

    public String time;

    public String getIcon() {
        return icon;
    }

    public String getComment() {
        return comment;
    }

    public String getSupplement() {
        return supplement;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getTime() {
        return time;
    }
}
