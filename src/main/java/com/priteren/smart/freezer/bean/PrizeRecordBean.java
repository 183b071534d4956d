/*
 * Holds one prize record: a contact phone string and a prize name. Both stay null until set, and
 * the accessors read and write them with no checks.
 */
package com.priteren.smart.freezer.bean;

import java.io.Serializable;

public class PrizeRecordBean implements Serializable
{
    public String contactPhone;
    public String prizeName;

    public String getContactPhone()
    {
        return contactPhone;
    }

    public String getPrizeName()
    {
        return prizeName;
    }

    public void setContactPhone(String contactPhone)
    {
        this.contactPhone = contactPhone;
    }

    public void setPrizeName(String prizeName)
    {
        this.prizeName = prizeName;
    }
}
