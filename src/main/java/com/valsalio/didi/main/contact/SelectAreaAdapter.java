/*
 * Fills the area picker's rows from AreaListBean entries. It reuses the phone area-code row layout
 * with the selection mark and code hidden, so only the name shows. setData swaps the list and
 * redraws, and a null list is treated as empty.
 */
package com.valsalio.didi.main.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.model.AreaListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the area picker: one country or city name each.
 */
public class SelectAreaAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Never null: both the constructor and setData replace null with an empty list.
     */
    private List<AreaListBean> data;

    public SelectAreaAdapter(Context context, List<AreaListBean> data) {
        this.context = context;
        this.data = data == null ? new ArrayList<>() : data;
    }

    public List<AreaListBean> getData() {
        return data;
    }

    public void setData(List<AreaListBean> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public AreaListBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent with attachToRoot false, so the row root's layout attributes
            // apply while the ListView adds the view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_phone_area_code, parent, false);
            // Hidden once, at inflation. Recycled rows keep this, since nothing else touches these
            // views. INVISIBLE keeps the mark's space in the layout, while GONE removes the code
            // entirely.
            convertView.findViewById(R.id.iv_sel_country).setVisibility(View.INVISIBLE);
            convertView.findViewById(R.id.tv_country_code).setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.tv_country)).setText(data.get(position).getName());
        return convertView;
    }
}
