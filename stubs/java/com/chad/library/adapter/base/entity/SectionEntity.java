// Stand-in for the BaseRecyclerViewAdapterHelper library (com.chad.library.adapter.base), written from this project's calls.
package com.chad.library.adapter.base.entity;

/**
 * A row of a sectioned list: either a section header with its text, or an item wrapping t.
 */
public abstract class SectionEntity<T> {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
