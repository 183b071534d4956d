/*
 * Holds the result code and description of a plain server reply.
 */
package com.priteren.smart.freezer.base.model;

/**
 * {"result":"1","desc":"成功"}
 */
public class CommResult {

    /**
     * The defaults mean a reply whose setters never run reads as failure.
     */
    public String result = "0";
    public String desc = "失败";

    public void setResult(String result) {
        this.result = result;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
