/*
 * Holds one wallet entry's device name, amount, status code and time.
 */
package com.priteren.smart.freezer.bean;

import java.io.Serializable;

/**
 * 钱包收支记录，price 单位为分
 */
public class WalletBean implements Serializable {

    public String deviceName;

    /**
     * To show yuan, divide by 100; for example 1250 gives 12.50.
     */
    public int price;

    public int status;

    public Date createTime;

    public String getDeviceName() {
        return deviceName;
    }

    public int getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

    public Date getCreateTime() {
        return createTime;
    }
}
