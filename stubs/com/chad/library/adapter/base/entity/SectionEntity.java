// Stand-in for BaseRecyclerViewAdapterHelper 2.9 entity.SectionEntity (not served here): a list row that is
// either a section header (with its title) or a plain item.
package com.chad.library.adapter.base.entity;

import java.io.Serializable;

public abstract class SectionEntity<T> implements Serializable {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

}
