// Stand-in for BaseRecyclerViewAdapterHelper 2.9 MultipleItemRvAdapter (not served here): the view type of each
// item comes from getViewType(item); finishInitialize() runs the subclass's registerItemProvider(). No caller
// registers an item layout, so every row is an empty frame.
package com.chad.library.adapter.base;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {
    public MultipleItemRvAdapter(List<T> data) {
        super(data);
    }

    /** Call from the subclass constructor once its fields are set. */
    public void finishInitialize() {
        registerItemProvider();
    }

    protected abstract int getViewType(T t);

    public abstract void registerItemProvider();

    @Override
    protected int getDefItemViewType(int position) {
        T item = mData.get(position);
        return item != null ? getViewType(item) : super.getDefItemViewType(position);
    }

    @Override
    protected V onCreateDefViewHolder(ViewGroup parent, int viewType) {
        FrameLayout empty = new FrameLayout(parent.getContext());
        return createBaseViewHolder(empty);
    }

    @Override
    protected void convert(V helper, T item) {
    }
}
