/*
 * Fills a display-only grid of VIP perks, binding an icon and a styled label per cell, with no
 * click handling. Unlike the other grids, the cell count comes from the length passed in, not from
 * the label list.
 */
package com.valsalio.didi.main.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.utils.DataUtil;

import java.util.List;

public class GridVipAdapter extends BaseAdapter {
    private int[] icon ;
    private List<String> iconName;
    int length;
    Context context;

    public GridVipAdapter(Context context, int[] icon, List<String> iconName, int length) {
        this.icon = icon;
        this.iconName = iconName;
        this.length = length;
        this.context = context;
    }
    @Override
    public int getCount() {
            // The count is the constructor's length, so length must not exceed icon.length or
            // iconName.size(); otherwise binding throws for the extra positions.
            return length;
    }

    @Override
    public Object getItem(int position) {
        return icon[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder=null;
        if(view == null){
            // View.inflate is static, so the call through the null reference simply inflates the
            // VIP cell layout.
            view=view.inflate(parent.getContext(), R.layout.item_gridview_bug_vip,null);
            holder=new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        // The label style is set with three hex colour strings on every bind, so a recycled cell
        // always carries this style before its text changes.
        DataUtil.setTextViewStyles4(holder.tvTitle,"#E6D1A8","#AD9B75","#D6B98E");
        holder.ivIcon.setImageResource(icon[position]);
        holder.tvTitle.setText(iconName.get(position));
        return view;
    }
    class ViewHolder{
        ImageView ivIcon;
        TextView tvTitle;
        public ViewHolder(View view){
            ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            tvTitle = (TextView) view.findViewById(com.didi.message.R.id.tv_text);
        }
    }
}
