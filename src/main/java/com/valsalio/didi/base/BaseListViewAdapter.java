/*
 * Narrows CommonListAdapter to BaseListViewHolder rows. createHolder builds that holder for each
 * newly inflated row, and the final convert casts and forwards to the abstract overload that
 * subclasses implement.
 */
package com.valsalio.didi.base;

import android.content.Context;
import android.view.View;

import java.util.List;

/** CommonListAdapter whose rows are filled in convert through a BaseListViewHolder. */
public abstract class BaseListViewAdapter<T> extends CommonListAdapter<T> {

    public BaseListViewAdapter(Context context, List<T> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public abstract void convert(BaseListViewHolder holder, T t, int position);

    @Override
    public final void convert(ViewHolder holder, T t, int position) {
        convert((BaseListViewHolder) holder, t, position);
    }

    @Override
    protected ViewHolder createHolder(View row) {
        return new BaseListViewHolder(row);
    }
}
