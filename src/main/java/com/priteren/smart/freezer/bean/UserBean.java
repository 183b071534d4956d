/*
 * Carries a user's account data, preferences and login counters as public fields with matching
 * getters and setters, none of which validate or copy their arguments. It is Serializable, and a
 * fixed serialVersionUID lets instances written earlier still be read back after compatible field
 * changes.
 */
package com.priteren.smart.freezer.bean;

import java.io.Serializable;
import java.util.Date;

public class UserBean implements Serializable{
    /**
     * Kept at 1L; changing it makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    public static final long serialVersionUID = 1L;
    public  long id;
    public  String address;
    public  String email;
    /**
     * Date is mutable and the getter returns this same object, so a caller that changes the
     * returned Date changes the bean too; the same holds for loginTime.
     */
    public  Date lastLoginTime;
    /**
     * Defaults to 0 until set; nothing in this class increments it.
     */
    public  int loginTimes;
    public  String password;
    public  int permission;
    public  String phone;
    public  int role;
    public  String supportPhone;
    /**
     * Stored as a raw int; this class gives no meaning to its values and does not check their
     * range.
     */
    public  int temperatureUnit;
    public  String timezone;
    public  String username;
    public  int servicetype;
    public  Date loginTime;
    public  String timezonecity;

    public String getAddress() {
        return this.address;
    }

    public String getEmail() {
        return this.email;
    }

    public long getId() {
        return this.id;
    }

    public Date getLastLoginTime() {
        return this.lastLoginTime;
    }

    public Date getLoginTime() {
        return this.loginTime;
    }

    public int getLoginTimes() {
        return this.loginTimes;
    }

    public String getPassword() {
        return this.password;
    }

    public int getPermission() {
        return this.permission;
    }

    public String getPhone() {
        return this.phone;
    }

    public int getRole() {
        return this.role;
    }

    public int getServicetype() {
        return this.servicetype;
    }

    public String getSupportPhone() {
        return this.supportPhone;
    }

    public int getTemperatureUnit() {
        return this.temperatureUnit;
    }

    public String getTimezone() {
        return this.timezone;
    }

    public String getTimezonecity() {
        return this.timezonecity;
    }

    public String getUsername() {
        return this.username;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public void setLastLoginTime(Date lastLoginTime)
    {
        this.lastLoginTime = lastLoginTime;
    }

    public void setLoginTime(Date loginTime)
    {
        this.loginTime = loginTime;
    }

    public void setLoginTimes(int loginTimes)
    {
        this.loginTimes = loginTimes;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setPermission(int permission)
    {
        this.permission = permission;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public void setRole(int role)
    {
        this.role = role;
    }

    public void setServicetype(int servicetype)
    {
        this.servicetype = servicetype;
    }

    public void setSupportPhone(String supportPhone)
    {
        this.supportPhone = supportPhone;
    }

    public void setTemperatureUnit(int temperatureUnit)
    {
        this.temperatureUnit = temperatureUnit;
    }

    public void setTimezone(String timezone)
    {
        this.timezone = timezone;
    }

    public void setTimezonecity(String timezonecity)
    {
        this.timezonecity = timezonecity;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    /**
     * Returns the literal 1L rather than reading serialVersionUID, so the two must be changed
     * together to stay equal.
     */
    public static long getSerialversionuid()
    {
        return 1L;
    }

}
