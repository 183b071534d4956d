/*
 * Holds two independent boolean flags, disStatus and prizeStatus, both false until set. The
 * accessors read and write them directly with no checks.
 */
package com.priteren.smart.freezer.bean;

import java.io.Serializable;

public class PrizeStatusBean implements Serializable
{
    public boolean disStatus;
    public boolean prizeStatus;

    public boolean isDisStatus()
    {
        return disStatus;
    }

    public boolean isPrizeStatus()
    {
        return prizeStatus;
    }

    public void setDisStatus(boolean disStatus)
    {
        this.disStatus = disStatus;
    }

    public void setPrizeStatus(boolean prizeStatus)
    {
        this.prizeStatus = prizeStatus;
    }
}
