/*
 * Feeds a grid of DappBean cells, reusing recycled cell views through a tag-stored holder. The
 * given list is kept, not copied, so edits through getData or the caller's list appear only after
 * notifyDataSetChanged.
 */
package com.valsalio.didi.main.diadd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.model.DappBean;
import com.valsalio.didi.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of dApps: each cell shows the app's round icon and its name.
 */
public class DappGridAdapterX extends BaseAdapter {

    private final Context context;
    private List<DappBean> data;

    public DappGridAdapterX(Context context, List<DappBean> data) {
        this.context = context;
        // A null list becomes empty, so getCount returns 0 instead of throwing.
        this.data = data == null ? new ArrayList<>() : data;
    }

    public List<DappBean> getData() {
        return data;
    }

    public void setData(List<DappBean> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public DappBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Fresh cells are inflated and get their holder as tag; recycled cells reuse it, skipping
        // findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dapp_x, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both name and icon are set on every call, because a recycled cell still shows the
        // previous item's values.
        DappBean bean = data.get(position);
        holder.tvDappName.setText(bean.getName());
        GlideUtils.loadCircle(holder.ivDappIcon, bean.getDappIcon());
        return convertView;
    }

    private static class ViewHolder {
        final ImageView ivDappIcon;
        final TextView tvDappName;

        ViewHolder(View view) {
            ivDappIcon = view.findViewById(R.id.iv_dapp_icon);
            tvDappName = view.findViewById(R.id.tv_dapp_name);
        }
    }
}
