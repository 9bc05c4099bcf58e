/*
 * Lists RecordPageList rows in a ListView using the item_assets_detail layout. setData swaps the
 * backing list and redraws. getView shows each row's date and time, status, signed amount and
 * transaction name, and a ViewHolder cached in the row's tag saves repeat view lookups.
 */
package com.valsalio.didi.main.me.assets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.model.RecordPageList;
import com.valsalio.didi.utils.DateTimeUtils;

import java.util.ArrayList;

public class RecordPageListAdapter extends BaseAdapter {
    private ArrayList<RecordPageList.RowsBean> mList=new ArrayList<>();
    private Context context;

    /**
     * getCount reads this list directly, so it must not be null.
     */
    public RecordPageListAdapter(Context context, ArrayList<RecordPageList.RowsBean> list) {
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
     * A null list is replaced by an empty one, so getCount gives zero.
     */
    public void setData(ArrayList<RecordPageList.RowsBean> list) {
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
            convertView=View.inflate(context, R.layout.item_assets_detail, null);
        ViewHolder holder=ViewHolder.getHolder(convertView);
        RecordPageList.RowsBean bean = mList.get(position);
        // createTime must parse as a long, or NumberFormatException is thrown while binding.
        long longValue = Long.parseLong(bean.getCreateTime());

        Integer month = DateTimeUtils.getMonth(longValue);
        Integer day = DateTimeUtils.getDay(longValue);
        String hourAndMin = DateTimeUtils.getHourAndMin(longValue);
        // Helpers returning 3, 7 and "14:05" give "3/7 14:05".
        holder.tv_assets_time.setText(month+"/"+day+" "+hourAndMin);
        // Status is a string compared with equals, so it must be non-null. "1" and "2" pick their
        // own strings, and anything else, such as "3" or "", gets the third.
        if (bean.getStatus().equals("1")) {
            holder.tv_assets_status.setText(context.getResources().getString(R.string.Universal_0082));
        } else if (bean.getStatus().equals("2")) {
            holder.tv_assets_status.setText(context.getResources().getString(R.string.Universal_0081));
        } else {
            holder.tv_assets_status.setText(context.getResources().getString(R.string.Universal_0080));
        }
        // Payment type "0" gets a plus sign and any other value a minus. A space follows the sign,
        // so an amount of 5 shows as "+ 5". paymentType must be non-null.
        if (bean.getPaymentType().equals("0")) {
            //收入
            holder.tv_assets_money.setText("+ "+bean.getAmount());
        } else {
            holder.tv_assets_money.setText("- "+bean.getAmount());
        }
        holder.tv_assets_type.setText(bean.getTransactionName());

        return convertView;
    }

    static class ViewHolder {
        TextView tv_assets_type;
        TextView tv_assets_status;
        TextView tv_assets_time;
        TextView tv_assets_money;
        public ViewHolder(View itemView) {
            tv_assets_type=(TextView) itemView.findViewById(R.id.tv_assets_type);
            tv_assets_status=(TextView) itemView.findViewById(R.id.tv_assets_status);
            tv_assets_time=(TextView) itemView.findViewById(R.id.tv_assets_time);
            tv_assets_money=(TextView) itemView.findViewById(R.id.tv_assets_money);
        }
        /**
         * The holder is cached in the view's tag on first bind and reused when the view is
         * recycled. The tag must be null or a ViewHolder.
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
