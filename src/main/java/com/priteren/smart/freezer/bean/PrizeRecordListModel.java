/*
 * Wraps a success flag and a list of PrizeRecordBean. Nothing links the two, so result can be null
 * or empty even when success is true.
 */
package com.priteren.smart.freezer.bean;

import java.io.Serializable;
import java.util.List;

public class PrizeRecordListModel implements Serializable
{
    public boolean success;
    public List<PrizeRecordBean> result;

    public List<PrizeRecordBean> getResult()
    {
        return result;
    }

    public boolean isSuccess()
    {
        return success;
    }

    public void setResult(List<PrizeRecordBean> result)
    {
        this.result = result;
    }

    public void setSuccess(boolean success)
    {
        this.success = success;
    }
}
