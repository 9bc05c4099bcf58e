// Stand-in for BaseRecyclerViewAdapterHelper 2.9 MultipleItemRvAdapter (not served here): the view type of each
// item comes from getViewType(item); subclasses register their item layouts in registerItemProvider() through
// registerItemLayout and bind them in convert.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {
    private final SparseIntArray itemLayouts = new SparseIntArray();

    public MultipleItemRvAdapter(List<T> data) {
        super(data);
    }

    /** Call from the subclass constructor once its fields are set. */
    public void finishInitialize() {
        itemLayouts.clear();
        registerItemProvider();
    }

    protected abstract int getViewType(T t);

    public abstract void registerItemProvider();

    protected void registerItemLayout(int viewType, int layoutResId) {
        itemLayouts.put(viewType, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        T item = mData.get(position);
        return item != null ? getViewType(item) : super.getDefItemViewType(position);
    }

    @Override
    protected V onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layout = itemLayouts.get(viewType, 0);
        if (layout != 0) return createBaseViewHolder(parent, layout);
        FrameLayout empty = new FrameLayout(parent.getContext());
        return createBaseViewHolder(empty);
    }

    @Override
    protected void convert(V helper, T item) {
    }
}
