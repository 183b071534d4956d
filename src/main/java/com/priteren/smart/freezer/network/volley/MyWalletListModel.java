/*
 * Wallet reply: total, remaining and withdrawn amounts plus the wallet record rows.
 */
package com.priteren.smart.freezer.network.volley;

import com.priteren.smart.freezer.bean.WalletBean;

import java.util.List;

/**
 * 钱包：金额单位均为分
 */
public class MyWalletListModel extends BaseResponseModel {

    /**
     * long holds the amount in the smallest currency unit, so a value of 12345 stands for 123.45
     * once divided by 100.
     */
    public long totalMoney;

    public long remainingMoney;

    public long withdrawMoney;

    public List<WalletBean> rows;

    public long getTotalMoney() {
        return totalMoney;
    }

    public long getRemainingMoney() {
        return remainingMoney;
    }

    public long getWithdrawMoney() {
        return withdrawMoney;
    }

    public List<WalletBean> getRows() {
        return rows;
    }
}
