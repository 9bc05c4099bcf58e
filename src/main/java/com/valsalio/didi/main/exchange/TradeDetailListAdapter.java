/*
 * Fills trade-detail list items through BaseRecyclerAdapter. Each item shows an avatar loaded with
 * Glide (or a default currency icon), the nickname, the pay amount and currency, the get amount
 * and currency, and the time. Both amounts pass through BigDecimalUtl.roundScaleDown with scale 8.
 * The constructor loads a coin scale map from stored app data under Constants.COIN_SCALE_MAP into
 * scalMaps.
 */
package com.valsalio.didi.main.exchange;

import android.view.View;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.base.BaseRecyclerAdapter;
import com.valsalio.didi.base.BaseRecyclerViewHolder;
import com.valsalio.didi.config.Constants;
import com.valsalio.didi.model.OtcDetailListBean;
import com.valsalio.didi.utils.BigDecimalUtl;
import com.valsalio.didi.utils.GlideUtils;
import com.valsalio.didi.utils.MyAppUtil;
import com.valsalio.didi.view.CircleImageView;

import java.util.HashMap;
import java.util.List;

/**
 * 交易详情
 */

public class TradeDetailListAdapter extends BaseRecyclerAdapter<OtcDetailListBean.RowsBean> {
    /**
     * This map is filled once, when the adapter is built.
     */
    private HashMap<String,String> scalMaps = new HashMap<>();
    public TradeDetailListAdapter(){
        scalMaps.clear();
        HashMap<String, String> map = MyAppUtil.getHashMapData(MainApp.getContext(), Constants.COIN_SCALE_MAP);
        scalMaps.putAll(map);
    }

    @Override
    public void showData(BaseRecyclerViewHolder parent, int position, List<OtcDetailListBean.RowsBean> dataList) {
        // Any exception while binding is caught and printed. The item then keeps whatever fields
        // were already set and shows no error.
        try {
            // The cast holds because createViewHolder always returns this class's MyViewHolder.
            MyViewHolder holder = (MyViewHolder) parent;
            OtcDetailListBean.RowsBean rowsBean = dataList.get(position);

            GlideUtils.load(holder.ivAvart,rowsBean.getAvatar(),R.drawable.ic_def_currency);
            String getAmount = rowsBean.getGetAmount();//"成交额 "
            String getCurrency = rowsBean.getGetCurrency();
            String nickName = rowsBean.getNickName();
            String payAmount = rowsBean.getPayAmount();//"买入金额"
            String payCurrency = rowsBean.getPayCurrency();
            String time = rowsBean.getTime();

            // A trailing space follows the nickname, and the amount text starts with a space. With
            // amount 1.5 and currency X, tvMoney reads " 1.5 X".
            holder.tvNameGet.setText(nickName +" ");
            holder.tvMoney.setText(" "+BigDecimalUtl.roundScaleDown(payAmount, 8) + " " + payCurrency);
            // The get amount is prefixed with the localized exchange_pay label and followed by a
            // space and its currency.
            holder.tvPay.setText(MainApp.getContext().getString(R.string.exchange_pay) + BigDecimalUtl.roundScaleDown(getAmount, 8) + " " + getCurrency);

            holder.tvTime.setText(time);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public BaseRecyclerViewHolder createViewHolder(View parent) {
        return new MyViewHolder(parent);
    }

    @Override
    public int getListLayoutId() {
        // Layout used for each item, whose views MyViewHolder looks up by id.
        return R.layout.item_trade_detail_list;
    }

    private class MyViewHolder extends BaseRecyclerViewHolder {
        CircleImageView ivAvart;
        TextView tvNameGet,tvPay,tvTime,tvMoney;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivAvart=itemView.findViewById(com.didi.message.R.id.iv_avart);
            tvNameGet=itemView.findViewById(R.id.tv_name_get);
            tvPay=itemView.findViewById(R.id.tv_pay);
            tvTime=itemView.findViewById(com.didi.message.R.id.tv_time);
            tvMoney = itemView.findViewById(R.id.tv_money);
        }
    }

}
