/*
 * Section-list entry for BaseRecyclerViewAdapterHelper: an instance is either a header carrying
 * title text or a row wrapping a ScrollItemBean. SectionEntity keeps that split, so the adapter
 * can render headers and rows differently.
 */
package com.priteren.smart.freezer.bleController.model;

import com.chad.library.adapter.base.entity.SectionEntity;

public class ScrollBean extends SectionEntity<ScrollBean.ScrollItemBean> {

    /**
     * Row payload with an id, display text, a type string and low and up bounds, all set once
     * through the constructor in that order.
     */
    public static class ScrollItemBean{
        public int id;
        public String text;
        public String type;
        public String low;
        public String up;

        public ScrollItemBean(int id ,String text, String type, String low, String up){
            this.id = id;
            this.text = text;
            this.type = type;
            this.low = low;
            this.up = up;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getLow() {
            return low;
        }

        public void setLow(String low) {
            this.low = low;
        }

        public String getUp() {
            return up;
        }

        public void setUp(String up) {
            this.up = up;
        }
    }

    /**
     * Builds a row entry; SectionEntity stores the item and marks the entry as not a header.
     */
    public ScrollBean(ScrollItemBean itemBean) {
        super(itemBean);
    }

    /**
     * Builds a header entry; the flag and title go straight to SectionEntity and no item is
     * attached.
     */
    public ScrollBean(boolean isPinnedHeader, String header) {
        super(isPinnedHeader, header);
    }

}
