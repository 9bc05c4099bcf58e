package com.valsalio.didi.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** A one-layout adapter for ListView and GridView over a list the caller keeps; rows are filled in convert. */
public abstract class CommonListAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    protected final List<T> mDatas;
    private final int layoutId;

    public CommonListAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.layoutId = layoutId;
    }

    public abstract void convert(ViewHolder holder, T t, int position);

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Reuses the holder kept in convertView's tag, or inflates a new row. */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = convertView != null && convertView.getTag() instanceof ViewHolder
                ? (ViewHolder) convertView.getTag()
                : createHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /** The holder of a newly inflated row. */
    protected ViewHolder createHolder(View row) {
        return new ViewHolder(row);
    }
}
