/*
 * Shows a list of players as RecyclerView rows, one PkListBean.RowsBean each, with avatar, name,
 * time on the list and principal. setData copies the rows into the adapter's own list, and
 * onCreateViewHolder records the context. onBindViewHolder fills each row and wires its challenge
 * button to the registered ChallengeClickListener. The listener receives the row together with the
 * displayed time and the stripped amount.
 */
package com.valsalio.didi.main.game.mode;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valsalio.didi.R;
import com.valsalio.didi.utils.DeviceUtil;
import com.valsalio.didi.view.CircleImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PkListAdapter extends RecyclerView.Adapter<PkListAdapter.ViewHolder> {
    private Context mContext;
    private List<PkListBean.RowsBean> data;
    private ChallengeClickListener listener;

    /**
     * Clears and refills the adapter's own list, so the caller's list can change afterwards
     * without affecting the rows; passing null throws from addAll.
     */
    public void setData(List<PkListBean.RowsBean> newsBeanList) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.clear();
        data.addAll(newsBeanList);
        notifyDataSetChanged();
    }

    /**
     * With a null or unset listener, challenge taps do nothing.
     */
    public void setListener(ChallengeClickListener listener){
        this.listener=listener;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_game_mode_pk, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PkListBean.RowsBean rowsBean = data.get(position);
        // Glide shows the default group avatar while loading and if the load fails.
        if (mContext != null) {
            Glide.with(mContext)
                    .load(rowsBean.getUserIcon())
                    .placeholder(R.drawable.ic_circle_def_group_avatar)
                    .error(R.drawable.ic_circle_def_group_avatar)
                    .into(holder.civIcon);
        }
        holder.tvPlayerName.setText(rowsBean.getUserName());
        String hour="";
        String mime="";
        // top time is in milliseconds, shown as hours and minutes
        if(rowsBean.getTopTime()!=0) {
            // 5,430,000 ms gives 5430 s, so hour is 1 and mime is 30; a zero time leaves both
            // empty for the format.
            long time = rowsBean.getTopTime() / 1000;
            hour = time / 3600+"";
            mime= (time / 60) % 60+"";
        }

        holder.tvPlayerOnTheListTime.setText( mContext.getString(R.string.game_online_list_time)+" "+String.format(mContext.getString(R.string.game_hour),hour, mime));
        String currency = rowsBean.getCurrency();
        String amount = rowsBean.getAmount();
        if(!amount.isEmpty()) {
            BigDecimal amountBigDecimal = new BigDecimal(amount);
            amount = amountBigDecimal.stripTrailingZeros().toPlainString();
        }
        String priceUnit = amount+" "+currency;
        holder.tvPrincipal.setText(priceUnit);
        String price=amount;
        // The click hands over the row, the full on-list text as displayed, and the amount after
        // trailing zeros are stripped, without its currency.
        holder.tvChallenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener !=null){
                    listener.OnChallengeClickListener(rowsBean,holder.tvPlayerOnTheListTime.getText().toString(),price);
                }
            }
        });

        // The span starts at the space before the currency: 10 USD has length 6 and currency
        // length 3, so it covers indexes 2 to 6.
        if (!TextUtils.isEmpty(priceUnit)) {
            SpannableString spannableString = new SpannableString(priceUnit);
            setTextSize(spannableString, priceUnit.length() - currency.length() - 1, priceUnit.length());
        }
    }

    /**
     * Works like the record adapter's helper but with a 13sp size, converted to pixels with the
     * stored context.
     */
    private void setTextSize(SpannableString spannableString, int i, int length) {
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(DeviceUtil.sp2px(mContext, 13));
        spannableString.setSpan(span, i, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }


/**
 * Holds the row's avatar, name, on-list time, principal and challenge button views, found once per
 * inflated row.
 */
class ViewHolder extends RecyclerView.ViewHolder {
    private CircleImageView civIcon;
    private TextView tvPlayerName;
    private TextView tvPlayerOnTheListTime;
    private TextView tvPrincipal;
    private TextView tvChallenge;

    public ViewHolder(@NonNull View itemView) {
        super(itemView);
        civIcon = itemView.findViewById(R.id.civ_icon);
        tvPlayerName = itemView.findViewById(R.id.tv_player_name);
        tvPlayerOnTheListTime = itemView.findViewById(R.id.tv_player_on_the_list_time);
        tvPrincipal = itemView.findViewById(R.id.tv_principal);
        tvChallenge = itemView.findViewById(R.id.tv_challenge);
    }
}

    /**
     * Receives the tapped row, its on-list time text and its amount string; it is called only when
     * a listener is set.
     */
    public interface ChallengeClickListener{
        void OnChallengeClickListener(PkListBean.RowsBean bean,String topTime,String amount);
    }

}
