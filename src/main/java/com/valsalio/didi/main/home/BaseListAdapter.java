/*
 * A ListView adapter base that recycles rows by keeping a ViewHolder in each row's tag. Subclasses
 * create a holder for a new row and bind an item to an existing one, while the data list is
 * swapped in through setData.
 */
package com.valsalio.didi.main.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListAdapter基类
 *
 * @param <BaseListItemData>ListView适配数据类
 */
public abstract class BaseListAdapter<BaseListItemData> extends BaseAdapter {

    /**
     * Subclass holders must extend this class, because getView casts the recycled tag back to it.
     */
    public class ViewHolder {
        public View rootView;
        
        public ViewHolder(View rootView) {
            this.rootView = rootView;
        }
    }
    
    private List<BaseListItemData> data;
    
    public void setData(List<BaseListItemData> data) {
        this.data = data;
    }
    
    @Override
    public int getCount() {
        // A null list counts as zero rows, so setData(null) empties the list. setData itself does
        // not notify the ListView.
        return data == null? 0: data.size();
    }
    
    @Override
    public Object getItem(int position) {
        return data == null? null: data.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay fixed when the list changes.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The tag is set only when a row is first created, so a recycled convertView from this
        // adapter always carries its holder.
        if (convertView == null) {
            holder = onCreateViewHolder(position);
            holder.rootView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        onBindViewHolder(holder, position);
        return holder.rootView;
    }
    
    protected abstract ViewHolder onCreateViewHolder(int position);
    
    protected abstract void onBindViewHolder(ViewHolder holder, int position);
    
}
