/*
 * Holds one service-fee option as public fields with plain accessors: names, service type, fees, a
 * discount text and two price strings. Nothing here computes or checks values, so discountFee is
 * not derived from originFee and discount. The two price JSON strings are kept as raw text that
 * callers must parse.
 */
package com.priteren.smart.freezer.bean;

import java.io.Serializable;

public class ServiceFeeVosBean implements Serializable {
	/**
	 * discount is text while discountFee and originFee are ints, and no code here converts between
	 * them.
	 */
	public String discount;
	public int discountFee;
	public String nameCn;
	public String nameEn;
	public int originFee;
	/**
	 * Stored unparsed; any malformed JSON only shows up when a caller decodes it.
	 */
	public String originalPriceJson;
	public String recentPriceJson;
	public String serviceContent;// 服务说明
	public int serviceType;
	public boolean simultaneously;

	public String getDiscount() {
		return discount;
	}

	public int getDiscountFee() {
		return discountFee;
	}

	public String getNameCn() {
		return nameCn;
	}

	public String getNameEn() {
		return nameEn;
	}

	public int getOriginFee() {
		return originFee;
	}

	public String getOriginalPriceJson() {
		return originalPriceJson;
	}

	public String getRecentPriceJson() {
		return recentPriceJson;
	}

	public String getServiceContent() {
		return serviceContent;
	}

	public int getServiceType() {
		return serviceType;
	}

	public boolean isSimultaneously() {
		return simultaneously;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public void setDiscountFee(int discountFee) {
		this.discountFee = discountFee;
	}

	public void setNameCn(String nameCn) {
		this.nameCn = nameCn;
	}

	public void setNameEn(String nameEn) {
		this.nameEn = nameEn;
	}

	public void setOriginFee(int originFee) {
		this.originFee = originFee;
	}

	public void setOriginalPriceJson(String originalPriceJson) {
		this.originalPriceJson = originalPriceJson;
	}

	public void setRecentPriceJson(String recentPriceJson) {
		this.recentPriceJson = recentPriceJson;
	}

	public void setServiceContent(String serviceContent) {
		this.serviceContent = serviceContent;
	}

	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
	}

	public void setSimultaneously(boolean simultaneously) {
		this.simultaneously = simultaneously;
	}

}
