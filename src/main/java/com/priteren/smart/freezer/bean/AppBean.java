/*
 * Holds four values that the one constructor sets together: the int andriod, the strings
 * andrioddlurl and andriodupdatedes, and the forceUpgrade flag. Each can later be read or replaced
 * on its own.
 */
package com.priteren.smart.freezer.bean;

import java.io.Serializable;

public class AppBean implements Serializable {

    public int andriod;
    public String andrioddlurl;
    public String andriodupdatedes;
    public boolean forceUpgrade;

    /**
     * Once this constructor exists Java adds no no-argument constructor, so code creating the bean
     * must supply all four values.
     */
    public AppBean(int andriod, String andrioddlurl, String andriodupdatedes, boolean forceUpgrade) {
        this.andriod = andriod;
        this.andrioddlurl = andrioddlurl;
        this.andriodupdatedes = andriodupdatedes;
        this.forceUpgrade = forceUpgrade;
    }

    public int getAndriod() {
        return andriod;
    }

    public String getAndrioddlurl() {
        return andrioddlurl;
    }

    public String getAndriodupdatedes() {
        return andriodupdatedes;
    }

    public boolean isForceUpgrade() {
        return forceUpgrade;
    }

    public void setAndriod(int andriod) {
        this.andriod = andriod;
    }

    public void setAndrioddlurl(String andrioddlurl) {
        this.andrioddlurl = andrioddlurl;
    }

    public void setAndriodupdatedes(String andriodupdatedes) {
        this.andriodupdatedes = andriodupdatedes;
    }

    public void setForceUpgrade(boolean forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }
}
