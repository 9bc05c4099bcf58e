/*
 * Shows AssetsDetailListBean rows in a ListView, one item_assets_detail view per entry. setData
 * swaps the backing list and asks for a redraw. getView then fills in each row's time, status,
 * signed amount and transaction type, using a ViewHolder kept in the row view's tag.
 */
package com.valsalio.didi.main.me.assets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.model.AssetsDetailListBean;
import com.valsalio.didi.utils.DateTimeUtils;

import java.util.ArrayList;

public class AssetsBiBiListAdapter extends BaseAdapter {
    private ArrayList<AssetsDetailListBean.RowsBean> mList = new ArrayList<>();
    private Context context;

    /**
     * The adapter keeps the caller's list object itself, and getCount needs it to be non-null.
     */
    public AssetsBiBiListAdapter(Context context, ArrayList<AssetsDetailListBean.RowsBean> list) {
        this.context = context;
        this.mList = list;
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
     * A null list becomes an empty one so getCount reports zero. notifyDataSetChanged makes the
     * ListView request its rows again.
     */
    public void setData(ArrayList<AssetsDetailListBean.RowsBean> list) {
        if (list != null) {
            this.mList = list;
        } else {
            this.mList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_assets_detail, null);
        }
        ViewHolder holder = ViewHolder.getHolder(convertView);
        AssetsDetailListBean.RowsBean bean = mList.get(position);
        // createTime must hold a decimal long, or parseLong throws NumberFormatException while the
        // row is drawn.
        long longValue = Long.parseLong(bean.getCreateTime());

        Integer month = DateTimeUtils.getMonth(longValue);
        Integer day = DateTimeUtils.getDay(longValue);
        String hourAndMin = DateTimeUtils.getHourAndMin(longValue);
        // If the helpers return 3, 7 and "14:05", the label reads "3/7 14:05".
        holder.tv_assets_time.setText(month + "/" + day +" "+ hourAndMin);
        // Statuses 1 and 2 get their own strings, and every other value falls through to the third
        // string.
        if (bean.getStatus() == 1) {
            holder.tv_assets_status.setText(context.getResources().getString(R.string.Universal_0148));
        } else if (bean.getStatus() == 2) {
            holder.tv_assets_status.setText(context.getResources().getString(R.string.Universal_0081));
        } else {
            holder.tv_assets_status.setText(context.getResources().getString(R.string.Universal_0080));
        }
        // Only type 1 gets a plus sign, and any other type shows a minus.
        if (bean.getType() == 1) {
            //收入
            holder.tv_assets_money.setText("+" + bean.getAmount());
        } else {
            holder.tv_assets_money.setText("-" + bean.getAmount());
        }
        holder.tv_assets_type.setText(bean.getTransactionType());

        return convertView;
    }

    static class ViewHolder {
        TextView tv_assets_type;
        TextView tv_assets_status;
        TextView tv_assets_time;
        TextView tv_assets_money;

        public ViewHolder(View itemView) {
            tv_assets_type = (TextView) itemView.findViewById(R.id.tv_assets_type);
            tv_assets_status = (TextView) itemView.findViewById(R.id.tv_assets_status);
            tv_assets_time = (TextView) itemView.findViewById(R.id.tv_assets_time);
            tv_assets_money = (TextView) itemView.findViewById(R.id.tv_assets_money);
        }

        /**
         * The first bind of a newly inflated row creates the holder and stores it as the tag, so
         * later binds skip findViewById. The tag must be null or a ViewHolder.
         */
        public static ViewHolder getHolder(View convertView) {
            Object tag = convertView.getTag();
            ViewHolder holder;
            if (tag == null) {
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) tag;
            }
            return holder;
        }
    }
}
