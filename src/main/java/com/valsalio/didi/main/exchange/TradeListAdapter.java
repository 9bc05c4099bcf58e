/*
 * Binds OTC order rows to list items and runs a live deadline countdown for each open order. For
 * each row, showData fills in a type label, the receiver's name and avatar, the currency icons,
 * the two amounts rounded down to each currency's scale from scalMaps, and a progress bar. It
 * first cancels any timer left on a recycled holder. For status 1 it calls setCountTime, which
 * starts a one-second CountDownTimer. On finish that timer posts an EventBus update and switches
 * the deadline to the expired text and muted color. Every timer started is also kept in
 * countDownMap so the owner can stop them all through cancelAllTimers.
 */
package com.valsalio.didi.main.exchange;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.base.BaseRecyclerAdapter;
import com.valsalio.didi.base.BaseRecyclerViewHolder;
import com.valsalio.didi.config.Constants;
import com.valsalio.didi.model.EventBusBean;
import com.valsalio.didi.model.OtcListBean;
import com.valsalio.didi.utils.BigDecimalUtl;
import com.valsalio.didi.utils.DataUtil;
import com.valsalio.didi.utils.GlideUtils;
import com.valsalio.didi.utils.MyAppUtil;
import com.valsalio.didi.utils.ViewUtil;
import com.valsalio.didi.view.CircleImageView;
import com.valsalio.didi.view.LineProgressBar;
import com.valsalio.didi.view.labelview.TriangleLabelView;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TradeListAdapter extends BaseRecyclerAdapter<OtcListBean.OrderListBosBean.RowsBean> {
    /**
     * Keyed by the deadline TextView's hashCode, so a rebind of the same holder replaces its
     * earlier entry instead of adding another.
     */
    private SparseArray<CountDownTimer> countDownMap = new SparseArray<>();
    private Context context;
    //决定 tvTypeFrom 显示的文字
    private int type = 0;
    private HashMap<String, String> iconMaps = new HashMap();
    /**
     * Maps a currency code to the scale string that MyAppUtil.getScale turns into the number of
     * decimals shown for that currency.
     */
    private HashMap<String, String> scalMaps = new HashMap();
    public TradeListAdapter(Context context,int type) {
        this.context = context;
        this.type=type;
        // putAll copies the stored entries into maps the adapter owns, filled once at
        // construction.
        this.iconMaps.putAll(MyAppUtil.getHashMapData(context, "assets_maps"));
        this.scalMaps.putAll(MyAppUtil.getHashMapData(context, Constants.COIN_SCALE_MAP));
    }

    /**
     * Reads the adapter's type when the holder is created, so the tvTypeFrom text is fixed per
     * holder rather than set on every bind.
     */
    private class MyViewHolder extends BaseRecyclerViewHolder {
        TriangleLabelView trvText;
        TextView tvTypeFrom,tvTypeTo;
        CircleImageView ivAvart;
        TextView tvName;
        TextView tvDeadLine;
        TextView tvInitPay,tvNeedPay;
        TextView tvInitNum,tvNeedNum;
        CountDownTimer timer;
        ImageView ivFrom;
        ImageView ivTo;
        LineProgressBar progress;


        public MyViewHolder(View view) {
            super(view);
            trvText = view.findViewById(R.id.trv_text);
            tvTypeFrom = view.findViewById(R.id.tv_type_from);
            ivAvart = view.findViewById(com.didi.message.R.id.iv_avart);
            tvName = view.findViewById(com.didi.message.R.id.tv_name);
            tvTypeTo = view.findViewById(R.id.tv_type_to);
            tvDeadLine = view.findViewById(com.didi.message.R.id.tv_deadLine);
            tvInitPay = view.findViewById(R.id.tv_init_pay);
            tvNeedPay = view.findViewById(R.id.tv_need_pay);
            tvInitNum = view.findViewById(R.id.tv_init_num);
            tvNeedNum = view.findViewById(R.id.tv_need_num);
            ivFrom = view.findViewById(com.didi.message.R.id.iv_from);
            ivTo = view.findViewById(com.didi.message.R.id.iv_to);
            progress = view.findViewById(com.didi.message.R.id.progress);
            // Type 0 shows otc_list_0004; any other value shows otc_list_0008.
            if(type==0)
            tvTypeFrom.setText(R.string.otc_list_0004);
            else
                tvTypeFrom.setText(R.string.otc_list_0008);

        }
    }

    @Override
    public int getListLayoutId() {
        return R.layout.item_trade_list;
    }

    @Override
    public BaseRecyclerViewHolder createViewHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    public void showData(BaseRecyclerViewHolder holder, int position, List<OtcListBean.OrderListBosBean.RowsBean> list) {
        // The cast relies on createViewHolder, which only ever builds MyViewHolder instances.
        MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.progress.setMaxProgress(100f);
        OtcListBean.OrderListBosBean.RowsBean rowsBean = list.get(position);

        rowsBean.getEntTime();
        String countDown = rowsBean.getCountDown();
        // Holders are recycled, so a timer from the row this view showed before must be stopped,
        // or it would keep writing that row's countdown into this row's deadline text.
        if (viewHolder.timer != null) {
            viewHolder.timer.cancel();
            viewHolder.timer = null;
        }
        // Only types 1 and 2 set the label and show the progress bar; other values leave both as
        // the recycled view had them.
        if(1==rowsBean.getType()){
            viewHolder.trvText.setPrimaryText(context.getString(R.string.Universal_0317));
            viewHolder.progress.setVisibility(View.VISIBLE);
        }
        else if( 2==rowsBean.getType()){
            viewHolder.trvText.setPrimaryText(context.getString(R.string.chat_search_0005));
            viewHolder.progress.setVisibility(View.VISIBLE);
        }
        viewHolder.tvName.setText(rowsBean.getReceiverNickName());

        // The progress string is a fraction scaled to the bar's max of 100 and truncated: "0.456"
        // gives 45.6, which becomes 45.
        int value = (int) (Double.valueOf(rowsBean.getProgress()) * 100.0);
        viewHolder.progress.setProgress(value);

        GlideUtils.load(viewHolder.ivAvart, rowsBean.getReceiverAvatar(), R.drawable.ic_def_currency);
        ViewUtil.INSTANCE.loadCurrencyIcon((android.app.Activity) context, viewHolder.ivFrom, rowsBean.getPayCurrency());
        ViewUtil.INSTANCE.loadCurrencyIcon((android.app.Activity) context, viewHolder.ivTo, rowsBean.getGetCurrency());
        viewHolder.tvInitPay.setText(mContext.getString(R.string.otc_list_0005,rowsBean.getPayCurrency()));
        viewHolder.tvNeedPay.setText(mContext.getString(R.string.otc_list_0006,rowsBean.getGetCurrency()));
        // Each amount is cut to the scale looked up for its own currency, so pay and get amounts
        // can show different decimal counts.
        viewHolder.tvInitNum.setText(BigDecimalUtl.roundScaleDown(rowsBean.getPayAmount(), MyAppUtil.getScale(scalMaps.get(rowsBean.getPayCurrency()))));
        viewHolder.tvNeedNum.setText( BigDecimalUtl.roundScaleDown(rowsBean.getGetAmount(),  MyAppUtil.getScale(scalMaps.get(rowsBean.getGetCurrency()))));
        // Status 1 counts down from countDown, parsed as milliseconds, with the highlight color;
        // any other status shows the Universal_0153 text and muted color straight away.
        if(1==rowsBean.getStatus()){
             setCountTime(viewHolder, Long.valueOf(countDown));
             viewHolder.tvDeadLine.setTextColor(context.getResources().getColor(R.color.color_F7931A));
        }else {
            viewHolder.tvDeadLine.setText(mContext.getString(R.string.Universal_0153));
            // Takes the color from the theme attribute, falling back to color_ADB6CA when the
            // theme does not define it.
            viewHolder.tvDeadLine.setTextColor(mContext.getTheme().obtainStyledAttributes(new int[]{R.attr.custom_ADB6CA_808080}).getColor(0,mContext.getResources().getColor(R.color.color_ADB6CA)));
        }
    }

    /**
     * A non-positive countDown creates no timer and shows the same expired state that onFinish
     * would.
     */
    private void setCountTime(MyViewHolder viewHolder, long countDown) {
        if (countDown > 0) {
            // Ticks every 1000 ms with the remaining milliseconds; for 90000 the first tick
            // formats about 90 seconds through DataUtil.calCountDown.
            viewHolder.timer = new CountDownTimer(countDown, 1000) {
                @Override
                public void onTick(long l) {
                    viewHolder.tvDeadLine.setText(DataUtil.calCountDown(l));
                }

                @Override
                public void onFinish() {
                    // Posts OTC_UPDATE_COUNT so a subscriber can react when this row's deadline expires.
                    EventBus.getDefault().post(new EventBusBean(EventBusBean.OTC_UPDATE_COUNT));
                    // Once the timer ends, the row switches to the same expired text and themed
                    // color used for non-open orders.
                    viewHolder.tvDeadLine.setText(mContext.getString(R.string.Universal_0153));
                    viewHolder.tvDeadLine.setTextColor(mContext.getTheme().obtainStyledAttributes(new int[]{R.attr.custom_ADB6CA_808080}).getColor(0,mContext.getResources().getColor(R.color.color_ADB6CA)));
                }
            };
            // Recorded before start so cancelAllTimers can reach this timer while it runs.
            countDownMap.put(viewHolder.tvDeadLine.hashCode(), viewHolder.timer);
            viewHolder.timer.start();
        }else{
            viewHolder.tvDeadLine.setText(mContext.getString(R.string.Universal_0153));
            viewHolder.tvDeadLine.setTextColor(mContext.getTheme().obtainStyledAttributes(new int[]{R.attr.custom_ADB6CA_808080}).getColor(0,mContext.getResources().getColor(R.color.color_ADB6CA)));
        }
    }

    /**
     * Walks every recorded timer and cancels it; timers that already finished or were cancelled on
     * rebind are simply cancelled again.
     */
    public void cancelAllTimers() {
        if (countDownMap == null)
            return;
        for (int i = 0, length = countDownMap.size(); i < length; i++) {
            int key = countDownMap.keyAt(i);
            CountDownTimer timer = countDownMap.get(key);

            if (timer != null) {
                timer.cancel();
            }
        }
    }
}
