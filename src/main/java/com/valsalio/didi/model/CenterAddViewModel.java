package com.valsalio.didi.model;

/**
 * One item of the home "center add" list; viewType picks its layout.
 */
public class CenterAddViewModel {
    private int viewType;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
