/*
 * Holds three price entries read from a JSON object whose keys are "1", "12" and "3", each mapped
 * by Gson onto its own nested bean. The nested classes have the same four fields (money, month,
 * avgMoney, type) but are separate types. The outer object is therefore a plain tree of
 * Serializable values with no shared state.
 */
package com.priteren.smart.freezer.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServicePriceBean implements Serializable {

    /**
     * Gson matches this field by the annotation key "1", not by the field name. Renaming the field
     * is harmless, but changing the key breaks parsing, and a response without the key leaves the
     * field null.
     */
    @SerializedName("1")
    public BucketOneBean bucketOne;
    /**
     * Bound to key "12"; the order of fields here need not follow the order in the JSON.
     */
    @SerializedName("12")
    public BucketTwelveBean bucketTwelve;
    @SerializedName("3")
    public BucketThreeBean bucketThree;


    public BucketOneBean getBucketOne() {
        return bucketOne;
    }

    public BucketTwelveBean getBucketTwelve() {
        return bucketTwelve;
    }

    public BucketThreeBean getBucketThree() {
        return bucketThree;
    }

    public void setBucketOne(BucketOneBean bucketOne) {
        this.bucketOne = bucketOne;
    }

    public void setBucketTwelve(BucketTwelveBean bucketTwelve) {
        this.bucketTwelve = bucketTwelve;
    }

    public void setBucketThree(BucketThreeBean bucketThree) {
        this.bucketThree = bucketThree;
    }

    /**
     * Static, so Gson can build it without an outer instance. It must be Serializable because Java
     * serialization of the outer bean would otherwise fail with NotSerializableException.
     */
    public static class BucketOneBean implements Serializable {

        /**
         * Numeric fields default to 0 when the JSON omits them, so a zero cannot be told apart
         * from a missing value.
         */
        public double money;
        public int month;
        public double avgMoney;
        public int type;

        public double getMoney() {
            return money;
        }

        public int getMonth() {
            return month;
        }

        public double getAvgMoney() {
            return avgMoney;
        }

        public int getType() {
            return type;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public void setAvgMoney(double avgMoney) {
            this.avgMoney = avgMoney;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Same shape as BucketOneBean but a separate type, so a field added to one is not seen in the
     * others.
     */
    public static class BucketTwelveBean implements Serializable {

        public double money;
        public int month;
        public double avgMoney;
        public int type;

        public double getMoney() {
            return money;
        }

        public int getMonth() {
            return month;
        }

        public double getAvgMoney() {
            return avgMoney;
        }

        public int getType() {
            return type;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public void setAvgMoney(double avgMoney) {
            this.avgMoney = avgMoney;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public static class BucketThreeBean implements Serializable {

        public double money;
        public int month;
        public double avgMoney;
        public int type;

        public double getMoney() {
            return money;
        }

        public int getMonth() {
            return month;
        }

        public double getAvgMoney() {
            return avgMoney;
        }

        public int getType() {
            return type;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public void setAvgMoney(double avgMoney) {
            this.avgMoney = avgMoney;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
