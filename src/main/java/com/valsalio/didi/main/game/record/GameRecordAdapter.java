/*
 * Turns a list of game record rows into RecyclerView items whose layout depends on the tab passed
 * to setData. setData stores the tab and a copy of the rows, then notifies observers;
 * onCreateViewHolder picks one of three holders from that tab for every row, and onBindViewHolder
 * fills the holder according to its type. The individual tab shows name, score and time; the
 * issue-challenge tab adds a win and loss summary; every other tab, including the initial -1, uses
 * the challenge layout with the user name and a colored result.
 */
package com.valsalio.didi.main.game.record;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valsalio.didi.R;
import com.valsalio.didi.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class GameRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until the first setData call; getItemCount then reports 0, so no holders are created or
     * bound before data arrives.
     */
    private List<GameRecordBean.RowsBean> data;
    private Context mContext;
    /**
     * One tab for the whole adapter: getItemViewType is not overridden, so every row shares one
     * view type and the layout chosen from this value.
     */
    private int tabTag = -1;

    /**
     * Copies the caller's rows into the adapter's own list, so later changes to the caller's list
     * are not seen until setData is called again. notifyDataSetChanged also triggers any
     * registered AdapterDataObserver.onChanged.
     */
    public void setData(List<GameRecordBean.RowsBean> list, int tabTag) {
        this.tabTag = tabTag;
        if (data == null) {
            data = new ArrayList<>();
        }
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept for onBindViewHolder, which uses it for strings, colors and the theme; binding
        // always follows creation of some holder, so it is set by then.
        mContext = parent.getContext();
        View view;
        if (tabTag == GameRecordFragment.TAB_INDIVIDUAL) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_game_indiviual_record, null);
            return new IndiviualViewHolder(view);
        } else if (tabTag == GameRecordFragment.TAB_ISSUE_CHALLENGE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_game_issue_challenge, null);
            return new IssueChallengeViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_game_challenge_record, null);
            return new ViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        GameRecordBean.RowsBean data = this.data.get(position);

        // time is a numeric string; it is parsed to a long and formatted by TimeUtils.getHHmm3 for
        // all three holder types.
        String timeText = TimeUtils.getHHmm3(Long.parseLong(data.getTime()));

        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.tvGameName.setText(data.getGameName());
            holder.tvUserName.setText(data.getUserName());
            holder.tvAchievement.setText(data.getScore());
            //比赛结果（0输，1赢，2平）
            String results = "";
            int color = -1;
            String result = data.getResult();
            // Only "0" and "1" are matched exactly; any other value, including the empty string
            // getResult returns for a missing result, is shown as a draw.
            if (result.equals("0")) {
                results = mContext.getString(R.string.game_results_failure);
                color = ContextCompat.getColor(mContext, R.color.color_2F53EA);

            } else if (result.equals("1")) {
                results = mContext.getString(R.string.game_results_win);
                color = ContextCompat.getColor(mContext, R.color.color_DD0404);
            } else {
                results = mContext.getString(R.string.game_results_draw);
                // The draw color comes from the theme attribute color_50_white_85_black, falling
                // back to color_50_white when the current theme does not define it.
                TypedArray typedArray =
                        mContext.getTheme().obtainStyledAttributes(new int[]{R.attr.color_50_white_85_black});
                color = typedArray.getColor(0, ContextCompat.getColor(mContext, R.color.color_50_white));
            }
            holder.tvResults.setText(results);
            holder.tvResults.setTextColor(color);
            holder.tvTime.setText(timeText);
        } else if (viewHolder instanceof IndiviualViewHolder) {
            IndiviualViewHolder holder = (IndiviualViewHolder) viewHolder;
            holder.tvGameName.setText(data.getGameName());
            holder.tvAchievement.setText(data.getScore());
            holder.tvTime.setText(timeText);
        } else if (viewHolder instanceof IssueChallengeViewHolder) {
            IssueChallengeViewHolder holder = (IssueChallengeViewHolder) viewHolder;
            holder.tvGameName.setText(data.getGameName());
            holder.tvAchievement.setText(data.getScore());

            int winsNumber = data.getWinsNumber();
            String results;
            // Builds the summary from winsNumber and status. Examples: status 3 with winsNumber 2
            // gives "2", the win string, "1", the failure string; status 3 with 0 wins gives "1"
            // and the failure string; any other status with 2 wins gives "2" and the win string,
            // and with 0 wins an empty text.
            if (data.getStatus() == 3) {
                if (winsNumber == 0) {
                    results = "1" + mContext.getString(R.string.game_results_failure);
                } else {
                    results = winsNumber + mContext.getString(R.string.game_results_win) + "1" + mContext.getString(R.string.game_results_failure);
                }
            } else {
                if (winsNumber == 0) {
                    results = "";
                } else {
                    results = winsNumber + mContext.getString(R.string.game_results_win);
                }
            }

            // Issue-challenge results always use this one theme color, unlike the challenge rows,
            // where the color follows the result.
            TypedArray typedArray =
                    mContext.getTheme().obtainStyledAttributes(new int[]{R.attr.color_50_white_85_black});
            int color50White = typedArray.getColor(0, ContextCompat.getColor(mContext, R.color.color_50_white));
            holder.tvResults.setText(results);
            holder.tvResults.setTextColor(color50White);
            holder.tvTime.setText(timeText);
        }

    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Item0 Item1
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvGameName, //游戏名称
                tvUserName,  //用户名
                tvAchievement,  //成绩
                tvResults,  //结果
                tvTime;  //时间


        /**
         * Used for tab 0, tab 1 and any tab other than 2 and 3. The ids come from two R classes,
         * com.valsalio.didi.R and com.didi.message.R.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvGameName = itemView.findViewById(R.id.tv_game_name);
            tvUserName = itemView.findViewById(com.didi.message.R.id.tv_user_name);
            tvAchievement = itemView.findViewById(R.id.tv_achievement);
            tvResults = itemView.findViewById(R.id.tv_results);
            tvTime = itemView.findViewById(com.didi.message.R.id.tv_time);
        }
    }

    /**
     * Item3
     */
    class IndiviualViewHolder extends RecyclerView.ViewHolder {

        private TextView
                tvGameName, //游戏名称
                tvAchievement,  //成绩
                tvTime;  //时间

        public IndiviualViewHolder(@NonNull View itemView) {
            super(itemView);
            tvGameName = itemView.findViewById(R.id.tv_game_name);
            tvAchievement = itemView.findViewById(R.id.tv_achievement);
            tvTime = itemView.findViewById(com.didi.message.R.id.tv_time);
        }
    }

    /**
     * 发起挑战
     */
    class IssueChallengeViewHolder extends RecyclerView.ViewHolder {

        private TextView
                tvGameName, //游戏名称
                tvResults,  //结果
                tvAchievement,  //成绩
                tvTime;  //时间

        public IssueChallengeViewHolder(@NonNull View itemView) {
            super(itemView);
            tvGameName = itemView.findViewById(R.id.tv_game_name);
            tvAchievement = itemView.findViewById(R.id.tv_achievement);
            tvResults = itemView.findViewById(R.id.tv_results);
            tvTime = itemView.findViewById(com.didi.message.R.id.tv_time);
        }
    }
}
