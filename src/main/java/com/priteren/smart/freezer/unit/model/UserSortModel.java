/*
 * Serializable row model for one user in a sorted user list: id, name, phone, an int permission,
 * the sortLetters string, and two boolean flags for checked and shown state. Fields are public
 * with plain accessors, and the booleans are false until set and are read through is-getters.
 */
package com.priteren.smart.freezer.unit.model;

import java.io.Serializable;

public class UserSortModel implements Serializable{

	public long userId;
	public String userName;
	/**
	 * No accessor derives this from userName; it holds whatever the caller sets.
	 */
	public String sortLetters;
	public int permission;
	public String phone;
	public boolean check;
	public boolean show;

	public int getPermission() {
		return permission;
	}

	public String getPhone() {
		return phone;
	}

	public long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean isCheck() {
		return check;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public boolean isShow() {
		return show;
	}
}
