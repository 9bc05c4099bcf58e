/*
 * Binds AssetsDetailListBean rows to layout_listview_assets_detail items in a ListView. setData
 * swaps the backing list and triggers a redraw. getView fills each row with a month/day date, a
 * status string, a signed and colored amount, a direction icon and a cause label, reusing a
 * ViewHolder stored in the row view's tag.
 */
package com.valsalio.didi.main.me.assets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.model.AssetsDetailListBean;
import com.valsalio.didi.utils.DateTimeUtils;

import java.util.ArrayList;

public class AssetsDetailAdapter extends BaseAdapter {
    private ArrayList<AssetsDetailListBean.RowsBean> mList=new ArrayList<>();
    private Context context;

    /**
     * The list is kept by reference, and getCount needs it to be non-null.
     */
    public AssetsDetailAdapter(Context context, ArrayList<AssetsDetailListBean.RowsBean> list) {
        this.context=context;
        this.mList=list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Null becomes an empty list so the ListView shows no rows instead of failing in getCount.
     */
    public void setData(ArrayList<AssetsDetailListBean.RowsBean> list) {
        if (list!=null) {
            this.mList=list;
        } else {
            this.mList=new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null)
            convertView=View.inflate(context, R.layout.layout_listview_assets_detail, null);
        ViewHolder holder=ViewHolder.getHolder(convertView);
        AssetsDetailListBean.RowsBean bean = mList.get(position);
        // createTime must be a decimal long string, or parseLong throws NumberFormatException
        // during drawing.
        long longValue = Long.parseLong(bean.getCreateTime());
        Integer month = DateTimeUtils.getMonth(longValue);
        Integer day = DateTimeUtils.getDay(longValue);
        // Only month and day are shown, so helpers returning 3 and 7 give "3/7".
        holder.tv_assets_time.setText(month+"/"+day);
        // Statuses 1 and 2 have their own strings, and any other value, such as 0, uses the third.
        if (bean.getStatus()==1) {
            holder.tv_assets_status.setText(context.getResources().getString(R.string.Universal_0082));
        } else if (bean.getStatus()==2) {
            holder.tv_assets_status.setText(context.getResources().getString(R.string.Universal_0081));
        } else {
            holder.tv_assets_status.setText(context.getResources().getString(R.string.Universal_0080));
        }
        // Type 1 takes the plus sign, the theme color and the receive icon. Every other type takes
        // the minus branch with a fixed color and the send icon.
        if (bean.getType()==1) {
            //收入
            holder.tv_assets_money.setText("+"+bean.getAmount());
            // The color comes from a theme attribute. If the current theme does not define it,
            // getColor falls back to color_3aced0.
            holder.tv_assets_money.setTextColor(context.getTheme().obtainStyledAttributes(new int[]{R.attr.custom_3AD29F_00AD8F}).getColor(0,context.getResources().getColor(R.color.color_3aced0)));
            // getResourceId returns the mipmap fallback when the theme lacks the attribute, so an
            // icon is set under any theme.
            holder.iv_assets_type.setImageResource(context.getTheme().obtainStyledAttributes(new int[]{R.attr.icon_assets_detail_recive_white}).getResourceId(0,R.mipmap.icon_assets_detail_recive));
            // A non-empty cause is shown. A null or empty cause shows the cause code instead.
            if (!TextUtils.isEmpty(bean.getCause()))
                holder.tv_assets_type.setText(bean.getCause());
            else
                holder.tv_assets_type.setText(bean.getCauseCode());
        } else {
            //支出
            holder.tv_assets_money.setText("-"+bean.getAmount());
            // Unlike the income color, this one is read straight from resources, not from the
            // theme.
            holder.tv_assets_money.setTextColor(context.getResources().getColor(R.color.color_cf2438));
            holder.iv_assets_type.setImageResource(context.getTheme().obtainStyledAttributes(new int[]{R.attr.icon_assets_detail_send_white}).getResourceId(0,R.mipmap.icon_assets_detail_send));
            if (!TextUtils.isEmpty(bean.getCause()))
                holder.tv_assets_type.setText(bean.getCause());
            else
                holder.tv_assets_type.setText(bean.getCauseCode());
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_assets_type;
        TextView tv_assets_type;
        TextView tv_assets_status;
        TextView tv_assets_time;
        TextView tv_assets_money;
        public ViewHolder(View itemView) {
            iv_assets_type=(ImageView) itemView.findViewById(R.id.iv_assets_type);
            tv_assets_type=(TextView) itemView.findViewById(R.id.tv_assets_type);
            tv_assets_status=(TextView) itemView.findViewById(R.id.tv_assets_status);
            tv_assets_time=(TextView) itemView.findViewById(R.id.tv_assets_time);
            tv_assets_money=(TextView) itemView.findViewById(R.id.tv_assets_money);
        }
        /**
         * The holder is created once per inflated view and cached in its tag, and recycled views
         * read it back. The tag must be null or a ViewHolder.
         */
        public static ViewHolder getHolder(View convertView) {
            Object tag = convertView.getTag();
            ViewHolder holder;
            if (tag==null) {
                holder=new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder=(ViewHolder) tag;
            }
            return holder;
        }
    }
}
