/*
 * Chart reply holding a total count, the sample times and the sample values, all values kept as
 * strings as received.
 */
package com.priteren.smart.freezer.network.volley;

import java.util.List;

/**
 * 曲线数据：timeArray 为时间，dataArray 每行为同一时间各探头的值
 */
public class DeviceDataChartModel extends BaseResponseModel {

    public int total;

    public List<String> timeArray;

    /**
     * Row i belongs to timeArray entry i and column j holds probe j, so dataArray[2][0] is the
     * first probe at the third time.
     */
    public List<List<String>> dataArray;

    public int getTotal() {
        return total;
    }

    public List<String> getTimeArray() {
        return timeArray;
    }

    public List<List<String>> getDataArray() {
        return dataArray;
    }
}
