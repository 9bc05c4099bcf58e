/*
 * Feeds a ListView with transfer records, one inflated row per entry of the list it holds. Each
 * row shows the creation time as month/day plus hour and minute, the symbol, and the amount passed
 * through BigDecimalUtl.roundScaleDown with scale 8. The label and status text depend on the type
 * given at construction. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.valsalio.didi.main.me.assets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.model.RecordPageList;
import com.valsalio.didi.utils.BigDecimalUtl;
import com.valsalio.didi.utils.DateTimeUtils;

import java.util.ArrayList;

public class AssetsTransferRecordAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<RecordPageList.RowsBean> mList = new ArrayList<>();
    /**
     * 2 marks incoming records; any other value is shown as outgoing.
     */
    private int mType = 0;

    public AssetsTransferRecordAdapter(Context context, int type, ArrayList<RecordPageList.RowsBean> list) {
        this.context = context;
        this.mType = type;
        // Takes the caller's list itself; unlike setData it does not replace null, so a null list
        // makes getCount throw.
        mList = list;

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
     * null becomes an empty list, so getCount and getView keep working, and the list is redrawn at
     * once.
     */
    public void setData(ArrayList<RecordPageList.RowsBean> list) {
        if (list == null) {
            mList = new ArrayList<>();
        } else {
            mList = list;
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = View.inflate(context, R.layout.item_assets_transfer_record, null);
        }
        ViewHolder holder = ViewHolder.getHolder(view);

        RecordPageList.RowsBean bean = mList.get(position);

        // createTime must be a whole-number string; otherwise Long.parseLong throws and the row
        // fails to render.
        long times = Long.parseLong(bean.getCreateTime());
        Integer month = DateTimeUtils.getMonth(times);
        Integer day = DateTimeUtils.getDay(times);
        String hourAndMin = DateTimeUtils.getHourAndMin(times);
        // e.g. month 3, day 7 and hourAndMin "09:05" give "3/7 09:05"; month and day are not
        // zero-padded.
        holder.tv_assets_time.setText(month + "/" + day + " " + hourAndMin);
        if (mType == 2) {  //商户转入的
            holder.tv_status.setText(context.getResources().getString(R.string.Universal_0272));
            holder.tv_assets_status.setText(bean.getRemark());
        } else {  //商户转出的
            holder.tv_status.setText(context.getResources().getString(R.string.Universal_0305));
            // Outgoing status is matched as text: "1" and "2" each get their own string, and
            // anything else gets a third; a null status throws here.
            if (bean.getStatus().equals("1")){
                holder.tv_assets_status.setText(context.getResources().getString(R.string.Universal_0082));
            }else if (bean.getStatus().equals("2")){
                holder.tv_assets_status.setText(context.getResources().getString(R.string.Universal_0081));
            }else {
                holder.tv_assets_status.setText(context.getResources().getString(R.string.Universal_0080));
            }

        }
        holder.tv_assets_type.setText(bean.getSymbol());
        holder.tv_assets_money.setText(BigDecimalUtl.roundScaleDown(bean.getAmount(),8));
        return view;
    }


    static class ViewHolder {

        TextView tv_assets_type;
        TextView tv_assets_status;
        TextView tv_assets_time;
        TextView tv_assets_money;
        TextView tv_status;

        public ViewHolder(View view) {
            tv_assets_type = view.findViewById(com.didi.message.R.id.tv_assets_type);
            tv_status = view.findViewById(R.id.tv_status);
            tv_assets_status = view.findViewById(R.id.tv_assets_status);
            tv_assets_time = view.findViewById(R.id.tv_assets_time);
            tv_assets_money = view.findViewById(com.didi.message.R.id.tv_assets_money);
        }

        /**
         * Creates the holder once per inflated view and reuses it from the tag afterwards, so any
         * view handed back as convertView must carry only this holder as its tag.
         */
        public static ViewHolder getHolder(View view) {

            Object tag = view.getTag();
            ViewHolder holder;
            if (tag == null) {

                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) tag;
            }

            return holder;
        }

    }
}
