/*
 * Order list reply whose PayOrderVo rows sit at the top level beside success.
 */
package com.priteren.smart.freezer.network.volley;

import com.priteren.smart.freezer.bean.PayOrderVo;

import java.util.List;

public class OrderListModel extends BaseResponseModel {

    public List<PayOrderVo> rows;

    public List<PayOrderVo> getRows() {
        return rows;
    }
}
