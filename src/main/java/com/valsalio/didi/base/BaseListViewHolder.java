package com.valsalio.didi.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Row holder of BaseListViewAdapter; it caches the row's views by id. */
public class BaseListViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private BaseListViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /** Reuses the holder kept in convertView's tag, or inflates a new row. */
    public static BaseListViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView != null && convertView.getTag() instanceof BaseListViewHolder) {
            return (BaseListViewHolder) convertView.getTag();
        }
        return new BaseListViewHolder(context, parent, layoutId);
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
