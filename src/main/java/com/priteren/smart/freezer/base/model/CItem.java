/*
 * Pairs a stored value with its label: an ArrayAdapter shows text through toString, while the
 * selection logic reads value.
 */
package com.priteren.smart.freezer.base.model;

/**
 * 下拉框的一项：value 为值，text 为显示的文字
 */
public class CItem {

    public String value;

    public String text;

    public CItem(String value, String text) {
        this.value = value;
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    // ArrayAdapter 显示的文字
    @Override
    public String toString() {
        return text;
    }
}
