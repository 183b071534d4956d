/*
 * Plain holder of a version code and a version name, read through public fields or getters.
 */
package com.priteren.smart.freezer.util.update;

/**
 * 服务器上的最新版本信息
 */
public class UpdateContent {

    public int verCode;

    public String verName;

    public int getVerCode() {
        return verCode;
    }

    public String getVerName() {
        return verName;
    }
}
