/*
 * Carries one payment order as public fields with matching getters and setters. The fee amounts
 * are plain ints and the order kinds are integer codes; nothing here derives one fee from another
 * or checks that totalFee equals the sum of the parts. The Date fields stay null until set, so
 * payTime and refundTime may be null for an order that has no such event. Every accessor reads or
 * writes its field directly.
 */
package com.priteren.smart.freezer.bean;

import java.util.Date;

public class PayOrderVo {
	public String code;
	public Date createTime;
	public String guid;
	public long id;
	/**
	 * Fees are stored exactly as given; no unit or rounding is applied here.
	 */
	public int paidFee;
	public Date payTime;
	public int payType;
	/**
	 * refundTime is null unless set, and no accessor tests it.
	 */
	public Date refundTime;
	public int serviceFee;
	public int serviceType;
	public int simCardFee;
	public String simIccid;
	public int smsFee;
	public int state;
	public int totalFee;
	public int type;
	public String username;

    /**
     * These accessors come before the applyFlag field they use; Java resolves fields by name no
     * matter where they are declared.
     */
    public int getApplyFlag() {
        return applyFlag;
    }

    public void setApplyFlag(int applyFlag) {
        this.applyFlag = applyFlag;
    }

    public int applyFlag;
	/**
	 * The getter and setter reuse the field's spelling, involiceFlag, so bean-style property
	 * lookup pairs them with this field.
	 */
	public int involiceFlag;

	public String getCode() {
		return code;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public String getGuid() {
		return guid;
	}
	public long getId() {
		return id;
	}
	public int getPaidFee() {
		return paidFee;
	}
	public Date getPayTime() {
		return payTime;
	}
	public int getPayType() {
		return payType;
	}
	public Date getRefundTime() {
		return refundTime;
	}
	public int getServiceFee() {
		return serviceFee;
	}
	public int getServiceType() {
		return serviceType;
	}
	public int getSimCardFee() {
		return simCardFee;
	}
	public String getSimIccid() {
		return simIccid;
	}
	public int getSmsFee() {
		return smsFee;
	}
	public int getState() {
		return state;
	}
	public int getTotalFee() {
		return totalFee;
	}
	public int getType() {
		return type;
	}
	public String getUsername() {
		return username;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setPaidFee(int paidFee) {
		this.paidFee = paidFee;
	}
	public void setPayTime(Date payTime) {
		this.payTime = payTime;
	}
	public void setPayType(int payType) {
		this.payType = payType;
	}
	public void setRefundTime(Date refundTime) {
		this.refundTime = refundTime;
	}
	public void setServiceFee(int serviceFee) {
		this.serviceFee = serviceFee;
	}
	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
	}
	public void setSimCardFee(int simCardFee) {
		this.simCardFee = simCardFee;
	}
	public void setSimIccid(String simIccid) {
		this.simIccid = simIccid;
	}
	public void setSmsFee(int smsFee) {
		this.smsFee = smsFee;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setTotalFee(int totalFee) {
		this.totalFee = totalFee;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public int getInvoliceFlag() {
		return involiceFlag;
	}
	public void setInvoliceFlag(int involiceFlag) {
		this.involiceFlag = involiceFlag;
	}

}
