/*
 * RecyclerView adapter that shows one row per GameListBean: a thumbnail, the title, a formatted
 * player count, play-mode tags and a nested horizontal list of player avatars. Each row also shows
 * either a single-player score panel or a PK panel with stake, score, win text, rewards and end
 * time. setData swaps the backing list and refreshes every row. onCreateViewHolder captures the
 * Context and the avatar cap that onBindViewHolder relies on. Taps on the two mode tags go to the
 * ChallengeClickListener given to setListener, which is read at click time.
 */
package com.valsalio.didi.main.game;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valsalio.didi.R;
import com.valsalio.didi.utils.DeviceUtil;
import com.valsalio.didi.utils.TimeUtils;
import com.google.android.material.imageview.ShapeableImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GameListAdapter extends RecyclerView.Adapter<GameListAdapter.ViewHolder> {

    private Context mContext;
    private List<GameListBean> data;
    private ChallengeClickListener listener;
    /**
     * Half the screen width in pixels, fixed at construction; it is the space the avatar row is
     * sized against.
     */
    private int gameItemWidth = 0;
    /**
     * Maximum number of avatars per row. It is 0 until the first onCreateViewHolder call and is
     * recomputed on each one.
     */
    private int gameItemSize = 0;

    public GameListAdapter() {
        gameItemWidth = DeviceUtil.getScreenWidth() / 2;
    }

    /**
     * Keeps the caller's list by reference, with no copy. When a different list is passed, the
     * previously held list is cleared in place first, so anyone still holding that old list sees
     * it emptied. Passing null makes getItemCount return 0.
     */
    public void setData(List<GameListBean> data) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        if (this.data != data) {
            this.data.clear();
        }
        this.data = data;
        notifyDataSetChanged();
    }

    public void setListener(ChallengeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public GameListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent's Context is stored for onBindViewHolder, which uses it for Glide and string
        // lookup.
        mContext = parent.getContext();
        // 按半屏宽度计算可展示的玩家头像数量
        gameItemSize = gameItemWidth / DeviceUtil.dip2px(mContext, 12f);
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_game, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GameListAdapter.ViewHolder holder, int position) {

        GameListBean gameListBean = data.get(position);

        // Skips the image load when no view holder has been created yet, since Glide.with needs a
        // non-null Context.
        if (mContext != null) {
            Glide.with(mContext)
                    .load(gameListBean.getMainImg())
                    .placeholder(R.drawable.ic_circle_def_group_avatar)
                    .error(R.drawable.ic_circle_def_group_avatar)
                    .into(holder.bgSivThumbnail);
        }

        // When the mode is null or empty, both detail panels are hidden and only the title, count,
        // tags and avatars remain.
        boolean isEmptyPlayMode = TextUtils.isEmpty(gameListBean.getPlayMode());
        if (isEmptyPlayMode) {
            holder.llPkMode.setVisibility(View.GONE);
            holder.llSingleMode.setVisibility(View.GONE);
        } else {
            //玩法模式 "0" 为单人
            boolean isSignleMode = TextUtils.equals(gameListBean.getPlayMode(), "0");
            if (isSignleMode) {
                holder.llPkMode.setVisibility(View.GONE);
                holder.llSingleMode.setVisibility(View.VISIBLE);
                holder.tvGamePlayFractionSingle.setText(gameListBean.getScore());
            } else {
                holder.llPkMode.setVisibility(View.VISIBLE);
                holder.llSingleMode.setVisibility(View.GONE);

                String amount = gameListBean.getAmount();
                // An empty amount is left as is, because new BigDecimal("") would throw. Otherwise
                // trailing zeros are dropped: "10.500" becomes "10.5", and "100.00" becomes "100".
                // toPlainString keeps the result from turning into "1E+2".
                if (!amount.isEmpty()) {
                    amount = new BigDecimal(amount).stripTrailingZeros().toPlainString();
                }

                String principal = amount + " " + gameListBean.getCurrency();
                holder.tvGamePrincipal.setText(principal);
                holder.tvGamePlayFraction.setText(gameListBean.getScore());
                // Any wins count above zero shows the localized win text, and zero or a negative
                // count shows nothing.
                String results = gameListBean.getWins() <= 0 ? "" : mContext.getString(R.string.game_results_win);
                holder.tvGameResults.setText(results);

                List<GameListBean.RewardBean> rewardBeans = gameListBean.getReward();
                if (rewardBeans != null && !rewardBeans.isEmpty()) {
                    // Joins each reward as "amount currency", with one space between rewards and
                    // none after the last. For example, 5/A and 2/B give "5 A 2 B". A null or
                    // empty list shows "--".
                    StringBuffer rewardBuff = new StringBuffer();
                    int rewardLen = rewardBeans.size();
                    for (int i = 0; i < rewardLen; i++) {
                        GameListBean.RewardBean rewardBean = rewardBeans.get(i);
                        rewardBuff.append(rewardBean.getAmount());
                        rewardBuff.append(" ");
                        rewardBuff.append(rewardBean.getCurrency());

                        if (i != (rewardLen - 1)) {
                            rewardBuff.append(" ");
                        }
                    }
                    holder.tvGameReward.setText(rewardBuff.toString());
                } else {
                    holder.tvGameReward.setText("--");
                }

                String time = "";
                // The end date is parsed as a long before formatting, so a non-numeric value
                // throws NumberFormatException; an empty value leaves the time blank.
                if (!TextUtils.isEmpty(gameListBean.getTopEndDate())) {
                    time = TimeUtils.getHHmm3(Long.parseLong(gameListBean.getTopEndDate()));
                }
                holder.tvGameTime.setText(time);
            }
        }

        holder.tvGameName.setText(gameListBean.getTitle());

        // Counts below 10000 are shown as given, for example "999". Exactly 10000 shows "1.00W".
        // Larger counts are divided by 10000 and rounded half up to two places, so "123456" gives
        // 12.3456 and shows "12.35W". An empty count shows "0".
        String number = gameListBean.getPeopleNumber();
        if (!TextUtils.isEmpty(number)) {
            BigDecimal peopleBigDecimal = new BigDecimal(number);
            BigDecimal bigDivide = new BigDecimal("10000");
            int compareTo = peopleBigDecimal.compareTo(bigDivide);
            if (compareTo == 0) {
                number = "1.00W";
            } else if (compareTo > 0) {
                // Dividing by 10000 always gives an exact decimal, so divide without a scale
                // cannot throw here.
                peopleBigDecimal = peopleBigDecimal.divide(bigDivide);
                peopleBigDecimal = peopleBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                number = peopleBigDecimal.toPlainString() + "W";
            }
        } else {
            number = "0";
        }
        holder.tvGamePeopleNumber.setText(number);

        /**
         * gameMode : 0 为单人模式
         */
        List<Integer> gameMode = gameListBean.getGameMode();
        // Two entries show both tags without looking at their values. One entry shows the single
        // tag if it is 0 and the PK tag otherwise. Any other size hides both tags.
        int modeLen = gameMode.size();
        if (modeLen == 2) {
            //展示两个标记
            holder.tvPlayModeSingle.setVisibility(View.VISIBLE);
            holder.tvPlayModePk.setVisibility(View.VISIBLE);
        } else if (modeLen == 1) {
            if (gameMode.get(0) == 0) {
                holder.tvPlayModeSingle.setVisibility(View.VISIBLE);
                holder.tvPlayModePk.setVisibility(View.GONE);
            } else {
                holder.tvPlayModeSingle.setVisibility(View.GONE);
                holder.tvPlayModePk.setVisibility(View.VISIBLE);
            }
        } else {
            //隐藏所有标记
            holder.tvPlayModeSingle.setVisibility(View.GONE);
            holder.tvPlayModePk.setVisibility(View.GONE);
        }

        // A new horizontal, reverse-laid-out manager and a new avatar adapter are made on every
        // bind, so no avatar state carries over between recycled rows.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, true);
        holder.rvPlayerIcon.setLayoutManager(linearLayoutManager);
        PlayerIconAdapter playerIconAdapter = new PlayerIconAdapter();
        holder.rvPlayerIcon.setAdapter(playerIconAdapter);
        List<String> gameImages = gameListBean.getImages();

        // 只保留最后 gameItemSize 个头像
        int imgLen = gameImages.size();
        // Keeps only the tail of the list. For example, 20 images with a cap of 15 keeps indices 5
        // to 19. subList is a view backed by the bean's own list.
        if (imgLen > gameItemSize) {
            gameImages = gameImages.subList(imgLen - gameItemSize, imgLen);
        }
        playerIconAdapter.setData(gameImages);

        // The anonymous listeners capture this row's bean and read the listener field when
        // clicked, so a listener set after binding still receives the tap.
        holder.tvPlayModeSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnSingleClickListener(gameListBean);
                }
            }
        });

        holder.tvPlayModePk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnChallengeClickListener(gameListBean);
                }
            }
        });

        // On the last row the divider becomes INVISIBLE rather than GONE, so the row keeps the
        // same height as the others.
        if (position == getItemCount() - 1) {
            holder.viewDivider.setVisibility(View.INVISIBLE);
        } else {
            holder.viewDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Looks up the row views once per holder. The full-width colon is appended to each static
     * label only here, so recycled rows that are bound again never get a second colon.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ShapeableImageView bgSivThumbnail;
        private TextView tvGameResults;
        private TextView tvGamePrincipal;
        private TextView tvGameReward;
        private TextView tvGamePlayFraction;
        private TextView tvGameTime;
        private LinearLayout llPkMode;
        private TextView tvGamePlayFractionSingle;
        private LinearLayout llSingleMode;
        private TextView tvGameName;
        private TextView tvPlayModeSingle;
        private TextView tvPlayModePk;
        private TextView tvGamePeopleNumber;
        private RecyclerView rvPlayerIcon;
        private View viewDivider;

        public ViewHolder(View itemView) {
            super(itemView);

            bgSivThumbnail = itemView.findViewById(R.id.bg_siv_thumbnail);
            tvGameResults = itemView.findViewById(R.id.tv_game_results);

            tvGamePrincipal = itemView.findViewById(R.id.tv_game_principal);
            tvGameReward = itemView.findViewById(R.id.tv_game_reward);
            tvGamePlayFraction = itemView.findViewById(R.id.tv_game_play_fraction);
            tvGameTime = itemView.findViewById(R.id.tv_game_time);

            TextView tv_game_time_ = itemView.findViewById(R.id.tv_game_time_);
            tv_game_time_.setText(tv_game_time_.getText() + "：");

            TextView tv_game_play_mode_ = itemView.findViewById(R.id.tv_game_play_mode_);
            tv_game_play_mode_.setText(tv_game_play_mode_.getText() + "：");

            TextView tv_game_play_fraction_ = itemView.findViewById(R.id.tv_game_play_fraction_);
            tv_game_play_fraction_.setText(tv_game_play_fraction_.getText() + "：");

            TextView tv_game_principal_ = itemView.findViewById(R.id.tv_game_principal_);
            tv_game_principal_.setText(tv_game_principal_.getText() + "：");

            TextView tv_game_results_ = itemView.findViewById(R.id.tv_game_results_);
            tv_game_results_.setText(tv_game_results_.getText() + "：");

            TextView tv_game_reward_ = itemView.findViewById(R.id.tv_game_reward_);
            tv_game_reward_.setText(tv_game_reward_.getText() + "：");

            TextView tv_game_play_single_mode_ = itemView.findViewById(R.id.tv_game_play_single_mode_);
            tv_game_play_single_mode_.setText(tv_game_play_single_mode_.getText() + "：");

            TextView tv_game_play_fraction_single_ = itemView.findViewById(R.id.tv_game_play_fraction_single_);
            tv_game_play_fraction_single_.setText(tv_game_play_fraction_single_.getText() + "：");


            llPkMode = itemView.findViewById(R.id.ll_pk_mode);
            tvGamePlayFractionSingle = itemView.findViewById(R.id.tv_game_play_fraction_single);
            llSingleMode = itemView.findViewById(R.id.ll_single_mode);
            tvGameName = itemView.findViewById(R.id.tv_game_name);
            tvPlayModeSingle = itemView.findViewById(R.id.tv_play_mode_single);
            tvPlayModePk = itemView.findViewById(R.id.tv_play_mode_pk);
            tvGamePeopleNumber = itemView.findViewById(R.id.tv_game_people_number);
            rvPlayerIcon = itemView.findViewById(R.id.rv_player_icon);

            viewDivider = itemView.findViewById(R.id.view_divider);

        }
    }

    /**
     * The first callback is fired by the single-mode tag and the second by the PK tag. Each
     * receives the bean of the tapped row.
     */
    public interface ChallengeClickListener {
        void OnSingleClickListener(GameListBean gameListBean);

        void OnChallengeClickListener(GameListBean gameListBean);
    }
}
