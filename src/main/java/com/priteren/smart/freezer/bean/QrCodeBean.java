/*
 * Holds six strings read from a scanned code, built either field by field or through
 * generateQRCode. That parser takes a '#'-delimited payload and returns null whenever the text
 * does not match the expected shape.
 */
package com.priteren.smart.freezer.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class QrCodeBean implements Serializable {

	public static final long serialVersionUID = 1L;
	
	public String guid;
	public String date;
	public String type;
	public String neutral;
	public String site;
	public String wifi;
	
	public QrCodeBean(String guid, String date, String type, String neutral, String site, String wifi) {
		this.guid = guid;
		this.date = date;
		this.type = type;
		this.neutral = neutral;
		this.site = site;
		this.wifi = wifi;
	}

	public QrCodeBean(){
		
	}
	
	public String getDate() {
		return date;
	}

	public String getGuid() {
		return guid;
	}

	public String getNeutral() {
		return neutral;
	}

	public String getSite() {
		return site;
	}

	public String getType() {
		return type;
	}

	public String getWifi() {
		return wifi;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setNeutral(String neutral) {
		this.neutral = neutral;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setWifi(String wifi) {
		this.wifi = wifi;
	}

	@Override
	public String toString() {
		// Prints every field in quotes, so a null field appears as 'null'.
		return "QrCodeBean{guid='" + guid + "', date='" + date + "', type='" + type + "', neutral='" + neutral
				+ "', site='" + site + "', wifi='" + wifi + "'}";
	}
	
	
	/**
	 * Parses a QR payload of the form #guid#date#type#neutral#site#wifi#...
	 * @param : result QR code data
	 * */
	public static QrCodeBean generateQRCode(String result){
		// TextUtils.isEmpty is true for both null and "", so neither reaches split.
		if(TextUtils.isEmpty(result)){
			return null;
		}
		if(result.contains("#")&&result.startsWith("#")&&result.endsWith("#")){
			// The leading '#' gives an empty first element, so the fields start at index 1, and
			// split drops trailing empty strings. With "#g#d#t#n#s#w#" the array is ["", "g", "d",
			// "t", "n", "s", "w"], which has length 7 and is accepted. With "#g#d#t#n#s##", the
			// empty last field is dropped, the length is 6 and the result is null. An empty inner
			// field such as "##" in the middle is kept as "". Segments after index 6 are ignored.
			String[] qrresult = result.split("#");
			if(qrresult.length<7)return null;
			return new QrCodeBean(qrresult[1], qrresult[2], qrresult[3], qrresult[4], qrresult[5], qrresult[6]);
		}
		return null;
	}
	
	
	
}
