/*
 * List item for a BaseRecyclerViewAdapterHelper multi-type adapter: getItemType returns the type
 * fixed at construction, which the adapter uses to choose a layout, and isThumb is a settable
 * flag.
 */
package com.valsalio.didi.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class InformationBean implements MultiItemEntity {

    private int itemType;
    private boolean isThumb;

    public InformationBean(int itemType) {
        this.itemType = itemType;
    }


    @Override
    public int getItemType() {
        return itemType;
    }

    public boolean isThumb() {
        return isThumb;
    }

    public void setThumb(boolean thumb) {
        isThumb = thumb;
    }
}
