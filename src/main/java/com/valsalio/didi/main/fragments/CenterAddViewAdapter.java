/*
 * Multi-type RecyclerView adapter for CenterAddViewModel items, built on the library's
 * MultipleItemRvAdapter base and created with no initial data list.
 */
package com.valsalio.didi.main.fragments;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.valsalio.didi.model.CenterAddViewModel;

public class CenterAddViewAdapter extends MultipleItemRvAdapter<CenterAddViewModel, BaseViewHolder> {

    public CenterAddViewAdapter() {
        super(null);
        // Runs after super(null) so that the base adapter can finish its own setup inside this
        // constructor.
        finishInitialize();
    }

    @Override
    protected int getViewType(CenterAddViewModel item) {
        item.getViewType();
        return 0;
    }

    @Override
    public void registerItemProvider() {
    }

}
