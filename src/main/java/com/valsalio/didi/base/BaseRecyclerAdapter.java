/*
 * Keeps the rows in its own list and reports each change to RecyclerView: resetItems copies and
 * reports a full change, and addItems appends and reports only the new range. Each row is inflated
 * from getListLayoutId, wrapped by the subclass's createViewHolder and filled by showData. When a
 * listener is set, binding also attaches a row click handler.
 */
package com.valsalio.didi.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-layout list adapter: subclasses give the row layout, build the holder for an inflated row
 * and fill it in showData. A click on a row reports the row's view id and position.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    /**
     * code is the clicked view's id; for the whole row that is the row root's id, or View.NO_ID if
     * it has none.
     */
    public interface OnItemClickedListener {
        void onItemClicked(int code, int position);
    }

    protected Context mContext;
    protected List<T> mItemDataList = new ArrayList<>();
    private OnItemClickedListener onItemClickedListener;

    public abstract int getListLayoutId();

    public abstract BaseRecyclerViewHolder createViewHolder(View view);

    public abstract void showData(BaseRecyclerViewHolder viewHolder, int position, List<T> mItemDataList);

    /** Replaces the rows with a copy of the given list (null empties it). */
    public void resetItems(List<T> items) {
        // The rows are copied, so later changes to the caller's list do not reach the adapter
        // until it is passed in again.
        mItemDataList.clear();
        if (items != null) {
            mItemDataList.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Inserts start at the old size: with 3 rows and 2 new items, positions 3 and 4 are
        // reported.
        int start = mItemDataList.size();
        mItemDataList.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public List<T> getItems() {
        return mItemDataList;
    }

    public T getItem(int position) {
        return mItemDataList.get(position);
    }

    public void setOnItemOnListener(OnItemClickedListener listener) {
        this.onItemClickedListener = listener;
    }

    @NonNull
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // mContext stays null until the first row is created.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(getListLayoutId(), parent, false);
        return createViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, int position) {
        if (onItemClickedListener != null) {
            holder.itemView.setOnClickListener(v -> {
                // The position is read at click time because rows may have moved since binding;
                // NO_POSITION means the row no longer has a place in the data.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && onItemClickedListener != null) {
                    onItemClickedListener.onItemClicked(v.getId(), pos);
                }
            });
        }
        showData(holder, position, mItemDataList);
    }

    @Override
    public int getItemCount() {
        return mItemDataList.size();
    }
}
