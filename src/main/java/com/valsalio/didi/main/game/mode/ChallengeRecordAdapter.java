/*
 * Binds a list of challenge records to RecyclerView rows, one ChallengeRecordBean per row. setData
 * swaps in the list and refreshes it. onCreateViewHolder inflates the row and captures the context
 * and a row width, which onBindViewHolder then reuses. Binding sizes and places the row, then
 * fills the principal, rewards, score, wins and end time from the bean. Along the way it
 * normalises the amount with BigDecimal and builds a smaller-text span over the currency suffix
 * through setTextSize.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valsalio.didi.R;
import com.valsalio.didi.utils.DeviceUtil;
import com.valsalio.didi.utils.TimeUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ChallengeRecordAdapter extends RecyclerView.Adapter<ChallengeRecordAdapter.ViewHolder> {

    /**
     * Set from the parent in onCreateViewHolder; the dp and sp conversions in binding and
     * setTextSize use it.
     */
    private Context mContext;

    private List<ChallengeRecordBean> data;

    /**
     * Row width in pixels for lists of more than one item: screen width minus 16dp and 28dp; it
     * stays 0 until a holder is created.
     */
    private int itemWidth=0;

    /**
     * Keeps the given list itself, not a copy; a null list gives zero items.
     */
    public void setData(List<ChallengeRecordBean> data) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        itemWidth = DeviceUtil.getScreenWidth() - DeviceUtil.dip2px(mContext, 16) - DeviceUtil.dip2px(mContext, 28);
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_challenge_record, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.llItem.getLayoutParams();
        // A lone item is centred by a start margin of half the space its layout width leaves, e.g.
        // a 1080px screen and a 900px width give 90px; otherwise the width becomes itemWidth and
        // the first item gets a 16dp start margin.
        if (getItemCount() == 1) {
            layoutParams.setMarginStart((DeviceUtil.getScreenWidth() - layoutParams.width) / 2);

        } else if (getItemCount() != 1) {
            layoutParams.width = itemWidth;
            if (position == 0) {
                layoutParams.setMarginStart(DeviceUtil.dip2px(mContext, 16));
            }
        }
        holder.llItem.setLayoutParams(layoutParams);
        ChallengeRecordBean challengeRecordBean = data.get(position);

        String currency = " " + challengeRecordBean.getCurrency();
        String amount = challengeRecordBean.getAmount();
        // Drops trailing zeros and avoids exponent form, so 100.00 becomes 100 and 1.50 becomes
        // 1.5; a null amount or a non-numeric one throws during binding.
        if(!amount.isEmpty()) {
            BigDecimal amountBigDecimal = new BigDecimal(amount);
            amount = amountBigDecimal.stripTrailingZeros().toPlainString();
        }
        amount += currency;

        List<ChallengeRecordBean.RewardBean> reward = challengeRecordBean.getReward();
        // Rewards are joined as amount, space, currency with a plus between entries, e.g. 5 USD
        // and 2 EUR give 5 USD+2 EUR; a null or empty list shows --.
        if(reward!=null && !reward.isEmpty()) {
            StringBuffer rewardText = new StringBuffer();
            for(int k = 0; k<reward.size();k++){
                ChallengeRecordBean.RewardBean rewardBean = reward.get(k);
                rewardText.append(rewardBean.getAmount());
                rewardText.append(" ");
                rewardText.append(rewardBean.getCurrency());
                if(k!=reward.size()-1)
                    rewardText.append("+");
            }
            holder.tvAccumulatedBonus.setText(rewardText.toString());
        }else{
            holder.tvAccumulatedBonus.setText("--");
        }
        holder.tvPrincipal.setText(amount);
        holder.tvGamePlayFraction.setText(challengeRecordBean.getScore());
        holder.tvWinNumber.setText(challengeRecordBean.getWins());
        // The end time must be the numeric string of a long and is written only when present; a
        // non-numeric value throws NumberFormatException.
        if(!TextUtils.isEmpty(challengeRecordBean.getTopDate())) {
            holder.tvGameEndTime.setText(TimeUtils.getHHmm3(Long.parseLong(challengeRecordBean.getTopDate())));
        }

        // The span starts where the currency suffix begins: 10.5 USD has length 8 and the suffix
        // length 4, so it runs from index 4 to 8.
        if (!TextUtils.isEmpty(amount)) {
            SpannableString spannableString = new SpannableString(amount);
            // currency already carries its leading space
            setTextSize(spannableString, amount.length() - currency.length(), amount.length());
        }
    }

    /**
     * Applies a 12sp size, converted to pixels, to indexes i up to but not including length; the
     * exclusive flags keep text inserted at either edge outside the span.
     */
    private void setTextSize(SpannableString spannableString, int i, int length) {
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(DeviceUtil.sp2px(mContext, 12));
        spannableString.setSpan(span, i, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Looks up the row's views once; the label views, whose ids end in an underscore, get a
     * full-width colon appended to their layout text each time a holder is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llItem;
        private TextView tvPrincipal;
        private TextView tvGamePlayFraction;
        private TextView tvWinNumber;
        private TextView tvAccumulatedBonus;
        private TextView tvGameEndTime;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llItem = itemView.findViewById(R.id.ll_item);
            tvPrincipal = itemView.findViewById(R.id.tv_principal);
            tvGamePlayFraction = itemView.findViewById(R.id.tv_game_play_fraction);
            tvWinNumber = itemView.findViewById(R.id.tv_win_number);
            tvAccumulatedBonus = itemView.findViewById(R.id.tv_accumulated_bonus);
            tvGameEndTime = itemView.findViewById(R.id.tv_game_end_time);

            TextView tvGamePrincipal = itemView.findViewById(R.id.tv_game_principal_);
            tvGamePrincipal.setText(tvGamePrincipal.getText() + "：");
            TextView tvAccumulatedBonus = itemView.findViewById(R.id.tv_accumulated_bonus_);
            tvAccumulatedBonus.setText(tvAccumulatedBonus.getText() + "：");
            TextView tvGamePlayFraction = itemView.findViewById(R.id.tv_game_play_fraction_);
            tvGamePlayFraction.setText(tvGamePlayFraction.getText() + "：");
            TextView tvWinNumber = itemView.findViewById(R.id.tv_win_number_);
            tvWinNumber.setText(tvWinNumber.getText() + "：");
            TextView tvGameEndTime = itemView.findViewById(R.id.tv_game_end_time_);
            tvGameEndTime.setText(tvGameEndTime.getText() + "：");
        }
    }
}
