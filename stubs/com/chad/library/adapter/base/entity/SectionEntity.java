package com.chad.library.adapter.base.entity;

/**
 * Stand-in for CymChad BaseRecyclerViewAdapterHelper's SectionEntity: a list row that is either a
 * header (with its text) or an item wrapping t.
 */
public abstract class SectionEntity<T> {

    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public SectionEntity(T t) {
        this.t = t;
    }
}
