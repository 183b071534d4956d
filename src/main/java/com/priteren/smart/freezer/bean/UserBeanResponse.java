/*
 * Holds the login response: version numbers, an information id, a session id, a token and the
 * logged-in user, added to the fields inherited from BaseResponseModel.
 */
package com.priteren.smart.freezer.bean;

import com.priteren.smart.freezer.network.volley.BaseResponseModel;

import java.io.Serializable;

/**
 * 用户的登录返回对象
 */

public class UserBeanResponse extends BaseResponseModel implements Serializable {
    public int androidVersion;
    public int informationId;
    /**
     * A float, while androidVersion is an int; code comparing the two must convert one of them.
     */
    public float iosVersion;
    public String JSESSIONID;
    public String token;
    /**
     * The nested UserBean is Serializable too, so the whole response can go through Java
     * serialization; the field is null until set.
     */
    public UserBean user;

    public int getAndroidVersion() {
        return androidVersion;
    }

    public int getInformationId() {
        return informationId;
    }

    public float getIosVersion() {
        return iosVersion;
    }

    public String getJSESSIONID() {
        return JSESSIONID;
    }

    public String getToken() {
        return token;
    }

    public UserBean getUser() {
        return user;
    }

    public void setAndroidVersion(int androidVersion) {
        this.androidVersion = androidVersion;
    }

    public void setInformationId(int informationId) {
        this.informationId = informationId;
    }

    public void setIosVersion(float iosVersion) {
        this.iosVersion = iosVersion;
    }

    public void setJSESSIONID(String JSESSIONID) {
        this.JSESSIONID = JSESSIONID;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

}
