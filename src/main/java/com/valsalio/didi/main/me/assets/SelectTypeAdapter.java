/*
 * Feeds a list of TransactionTypeBean entries to an AdapterView, one TextView row per entry that
 * shows the entry's transaction name. getView styles each row from the entry's selected flag and
 * the current theme. It caches the TextView and its inflated colors in a ViewHolder stored as the
 * row's tag. setData swaps the backing list and tells the view to redraw.
 */
package com.valsalio.didi.main.me.assets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectTypeAdapter extends BaseAdapter {

    private List<TransactionTypeBean> mList = new ArrayList<>();
    private Context mContext;

    /**
     * Keeps the given list reference as is, so a null list makes getCount throw a
     * NullPointerException. setData replaces null with an empty list instead.
     */
    public SelectTypeAdapter(Context context, List<TransactionTypeBean> list) {
        mList = list;
        mContext = context;
    }

    public void setData(List<TransactionTypeBean> list) {
        if (list == null) {
            this.mList = new ArrayList<>();
        } else {
            mList = list;
        }
        notifyDataSetChanged();
    }

    public void clean() {
        if (!mList.isEmpty()) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        TransactionTypeBean entity = mList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_dialog_select_assets_type, null);
            holder.tv_type = (TextView) convertView
                    .findViewById(com.didi.message.R.id.tv_type);
            // Captured right after inflation, before any setTextColor call on this view. It still
            // holds the layout's colors when a row that was shown as selected is recycled for an
            // unselected entry.
            holder.defaultTextColor = holder.tv_type.getTextColors();
            convertView.setTag(holder);
        } else {
            // A recycled view reuses its holder; the selection styling below is applied again.
            holder = (ViewHolder) convertView.getTag();
        }
        // selection styling is applied every time a row is bound
        if (entity.getSelected()) {
            holder.tv_type.setBackground(mContext.getResources().getDrawable(R.drawable.bg_blue_radius_4));
            holder.tv_type.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            TypedArray typedArray = mContext.getTheme().obtainStyledAttributes(new int[]{R.attr.custom_10_black_10_white});
            // If the current theme does not resolve custom_10_black_10_white to a resource,
            // bg_white_10_radius_4 is used as the background.
            int background = typedArray.getResourceId(0, R.drawable.bg_white_10_radius_4);
            holder.tv_type.setBackgroundResource(background);
            // The text color is set only when SpUtil.getTheme() is true; otherwise the
            // layout's own text color is restored.
            if (SpUtil.getTheme()) {
                holder.tv_type.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            } else {
                holder.tv_type.setTextColor(holder.defaultTextColor);
            }
        }
        holder.tv_type.setText(entity.getTransactionName());

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids identify slots rather than entries and change
        // meaning after setData.
        return position;
    }

    final class ViewHolder {
        TextView tv_type;
        ColorStateList defaultTextColor;
    }
}
