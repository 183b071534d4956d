/*
 * Turns temperature readings into per-day averages and a total of those averages, for two kinds of
 * input. For live device records, only probe-3 readings at or above a threshold are averaged. For
 * historical series, every reading of a day is averaged, only daily averages at or above the
 * threshold join the total, and the time spent inside an upper/lower band is converted into hours.
 * Both overloads walk the input in order and keep a current date, a sum and a count. They close a
 * day whenever the date changes and once more at the end, round each daily value to one decimal
 * and store it as a TempData in the returned AccumulateTemBean.
 */
package com.priteren.smart.freezer.util;

import android.text.TextUtils;

import com.priteren.smart.freezer.bean.AccumulateTemBean;
import com.priteren.smart.freezer.bean.DeviceDataBean;
import com.priteren.smart.freezer.bean.TempData;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class AccumulateTemUtil {

    /**
     * 计算实时数据传感器3的每天平均值
     *
     * @param threshold 阈值
     * @param lst       实时数据集合
     * @return 每天平均值集合和累计温度
     */
    public static AccumulateTemBean getAverageTemList(float threshold, List<DeviceDataBean> lst) {
        AccumulateTemBean accumulateTemBean = new AccumulateTemBean();
        float totalAverage = 0.0f;
        String where_time = "";
        float cumulateData = 0.0f; // 同一天内达到阈值的温度和
        int count = 0;
        Float dataFormat;
        String calculateDate;
        List<TempData> tempDatas = new ArrayList<>();
        TempData tempData;
        // The list must be non-empty, since the first record's day seeds the current date even if
        // that record is later skipped; days are grouped only while consecutive, so a day that
        // reappears after another day becomes a separate entry.
        calculateDate = DateUtils.formatDate1(lst.get(0).getCreateTime().time, "yyyy-MM-dd");
        for (int i = 0; i < lst.size(); i++) {
            DeviceDataBean item = lst.get(i);
            where_time = DateUtils.formatDate1(item.getCreateTime().time, "yyyy-MM-dd");
            String rtd = item.getProbe3();
            int rtdState = item.getProbe3State();
            // Records with probe-3 state 0, 5 or 255, or with empty probe-3 text, are skipped and
            // neither close nor open a day; other text must parse as a number or
            // Double.parseDouble throws NumberFormatException.
            if (rtdState != 0 && rtdState != 5 && rtdState != 255 && !TextUtils.isEmpty(rtd)) {
                if (calculateDate.equals(where_time)) {
                    // Readings equal to the threshold count: with threshold 20, readings 22, 18
                    // and 24 on one day give count 2, sum 46 and average 23.0.
                    if (Double.parseDouble(rtd) >= threshold) {
                        count++;
                        cumulateData = (float) (cumulateData + Double.parseDouble(rtd));
                    }
                    // When the last record falls on the current day, that day is closed here and
                    // count is reset to 0, so the check after the loop does not add it twice.
                    if (i == lst.size() - 1) {
                        if (count > 0) {
                            tempData = new TempData();
                            tempData.setTime(calculateDate);
                            dataFormat = cumulateData / count;
                            // Rounds to one decimal: 23.46 becomes 234.6, rounds to 235 and
                            // divides back to 23.5.
                            dataFormat = ((float) Math.round(dataFormat * 10)) / 10;
                            tempData.setTemperature(dataFormat);
                            tempDatas.add(tempData);
                            totalAverage += dataFormat;
                            count = 0;
                        }
                    }
                } else {
                    // A new day has begun, so the previous day is emitted only if it had a reading
                    // at or above the threshold; a day with none gets no entry and adds nothing to
                    // the total.
                    if (count > 0) {
                        // 这里是计算每一天平均值
                        tempData = new TempData();
                        tempData.setTime(calculateDate);
                        dataFormat = cumulateData / count;
                        dataFormat = ((float) Math.round(dataFormat * 10)) / 10;
                        tempData.setTemperature(dataFormat);
                        tempDatas.add(tempData);
                        // 计算累计加工值
                        totalAverage += dataFormat;
                    }
                    // The record that opened the new day becomes the first sample of that day's
                    // sum, or the sum restarts at zero if it is below the threshold.
                    if (Double.parseDouble(rtd) >= threshold) {
                        cumulateData = (float) (0.0 + Double.parseDouble(rtd));
                        count = 1;
                    } else {
                        cumulateData = 0.0f;
                        count = 0;
                    }
                    calculateDate = where_time;
                }
            }
        }
        // Closes the final day when the last record opened a new day or was skipped.
        if (count > 0) {
            tempData = new TempData();
            tempData.setTime(calculateDate);
            dataFormat = cumulateData / count;
            dataFormat = ((float) Math.round(dataFormat * 10)) / 10;
            tempData.setTemperature(dataFormat);
            tempDatas.add(tempData);
            totalAverage += dataFormat;
        }
        // This total is the unrounded sum of the rounded daily averages.
        accumulateTemBean.setAccumulateTemValue(totalAverage);
        accumulateTemBean.setDataList(tempDatas);
        return accumulateTemBean;
    }


    /**
     * 计算历史数据传感器的每天平均值
     *
     * @param threshold        阈值
     * @param listDate         数据时间集合
     * @param list             传感器温度数据集合
     * @param upperLimitOffset 上限偏移值
     * @param lowerLimitOffset 下限偏移值
     * @return 每天平均值集合、累计温度和需要时间
     */
    public static AccumulateTemBean getAverageTemList(float threshold, List<String> listDate, List<List<String>> list, float upperLimitOffset, float lowerLimitOffset) {
        AccumulateTemBean accumulateTemBean = new AccumulateTemBean();
        float totalAverage = 0.0f;  // 用来计算累计值
        int inRangeCount = 0;  // 一天中点温度在上下限范围内的数据条数
        float dif = 0.0f;
        String temp = "";
        // listDate must be non-empty, each entry must start with a 10-character day, and
        // list.get(0) must hold a temperature at every index of listDate.
        String lastDate = listDate.get(0).substring(0, 10); // 保存每天的日期
        String currentDate;  // 当前数据的日期

        float cumulateData = 0.0f; // 同一天内的温度和
        int count = 0;
        Float dataFormat;
        List<TempData> tempDatas = new ArrayList<>();
        TempData tempData;
        for (int i = 0; i < listDate.size(); i++) {
            currentDate = listDate.get(i).substring(0, 10);  // 获取当前日期
            temp = list.get(0).get(i);  // 获取当前时间的点温度
            // Empty values and "-" are skipped; any other value must parse as a float.
            if (!TextUtils.isEmpty(temp) && !temp.equals("-")) {
                if (lastDate.equals(currentDate)) {
                    count++;
                    float sensorTem = Float.parseFloat(temp);
                    cumulateData += sensorTem;  // 计算点温度
                    // The band check includes both limits.
                    if (sensorTem >= lowerLimitOffset && sensorTem <= upperLimitOffset) {
                        inRangeCount++;
                    }
                } else {
                    if (count > 0) {
                        // 这里是计算每一天平均值
                        dataFormat = cumulateData / count;  // 平均值
                        dataFormat = ((float) Math.round(dataFormat * 10)) / 10;
                        // Unlike the live-data overload, every valid reading enters the day
                        // average, and the threshold only decides whether that rounded average
                        // joins the total.
                        if (dataFormat >= threshold) {
                            totalAverage += dataFormat; // 累计值
                        }
                        tempData = new TempData();
                        tempData.setTime(lastDate);
                        tempData.setTemperature(dataFormat);
                        // 按每条数据10分钟折算成小时
                        float f = ((float) Math.round(inRangeCount * 10 / 60.0f * 10)) / 10;
                        if (f > 24) {
                            f = 24;
                        }
                        tempData.setDuration(f);
                        // dif sums the hours of closed days; the last day's hours are added when
                        // the result is stored.
                        dif += f;
                        tempDatas.add(tempData);
                    }
                    // The reading that opened the new day seeds that day's sum, count and in-range
                    // count.
                    cumulateData = Float.parseFloat(temp);
                    count = 1;
                    lastDate = currentDate;
                    if (cumulateData >= lowerLimitOffset && cumulateData <= upperLimitOffset) {
                        inRangeCount = 1;
                    } else {
                        inRangeCount = 0;
                    }
                }
            }
        }
        // 这里是计算每一天平均值
        dataFormat = cumulateData / count;
        dataFormat = ((float) Math.round(dataFormat * 10)) / 10;
        if (dataFormat >= threshold) {
            totalAverage += dataFormat;
        }
        tempData = new TempData();
        tempData.setTime(lastDate);
        tempData.setTemperature(dataFormat);
        float f = ((float) Math.round(inRangeCount * 10 / 60.0f * 10)) / 10;
        if (f > 24) {
            f = 24;
        }
        tempData.setDuration(f);
        tempDatas.add(tempData);
        // Unlike the live-data overload, the total is rounded to one decimal before it is stored.
        totalAverage = ((float) Math.round(totalAverage * 10)) / 10;
        accumulateTemBean.setAccumulateTemValue(totalAverage);
        // In-band hours over all days, the last one included, rounded to one decimal.
        accumulateTemBean.setNeedCoolValue(((float) Math.round((dif + f) * 10)) / 10);
        accumulateTemBean.setDataList(tempDatas);
        return accumulateTemBean;
    }


}
