/*
 * Shows a task screen with the user's level progress, a seven-day sign-in strip, one recommended
 * task and lists of growth and daily tasks, all filled from TaskPresenter results. initData reads
 * the cached user and then fires six presenter requests; their results arrive through the
 * TaskContract.View callbacks below, and each callback updates only its own section. Clicks start
 * a sign-in, an invite-code bind or a jump to a task through TaskUtil. upTaskList remembers which
 * list the last jump came from, so onActivityResult reloads just that list. keepSign is shared by
 * the power text, the check-mark images and the success dialog.
 */
package com.valsalio.didi.main.forgetPwd.bi;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.valsalio.didi.R;
import com.valsalio.didi.config.Constants;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.main.MyWebViewActivity;
import com.valsalio.didi.main.home.BaseActivity;
import com.valsalio.didi.main.home.BaseListAdapter;
import com.valsalio.didi.model.EventBusBean;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.model.UserLevelBean;
import com.valsalio.didi.utils.Base64ImgeUtil;
import com.valsalio.didi.utils.DateUtil;
import com.valsalio.didi.utils.DialogUtil;
import com.valsalio.didi.utils.GlideUtils;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.TaskUtil;
import com.valsalio.didi.utils.ToastUtil;
import com.valsalio.didi.view.CircleImageView;
import com.valsalio.didi.view.CustomListView;
import com.valsalio.didi.view.TitleBarView;
import com.valsalio.didi.view.WaterView;
import com.gyf.immersionbar.ImmersionBar;
import com.pixplicity.sharp.Sharp;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves both as the view for TaskPresenter and as the one click listener for the sign, recommend
 * and invite labels, choosing the action by view id in onClick.
 */
public class TaskActivity extends BaseActivity<TaskPresenter> implements TaskContract.View, View.OnClickListener {

    /**
     * A result with this request code reloads the task strategy and the head image in
     * onActivityResult.
     */
    public static final int STRATEGY_REQUEST_CODE = 10;
    /**
     * A result with this request code only reloads the head image from Constants.userHeadImg.
     */
    public static final int REQUEST_CODE = 30;
    private TitleBarView tbvTask;
    private CircleImageView civIcon;
    private TextView tvPower;
    private LinearLayout llGrowthTask;
    private CustomListView lvGrowthTask;
    private LinearLayout llDailyTasks;
    private CustomListView lvDailyTasks;
    private GrowthTaskAdapter growthTaskAdapter;
    private DayTaskAdapter dayTaskAdapter;
    private TextView tvName, tvLevel, tvStartLevel, tvEndLevel, tvDailySign;
    private ImageView ivLevel, ivSing1, ivSing2, ivSing3, ivSing4, ivSing5, ivSing6, ivSing7;
    private ProgressBar pbLevel;
    /**
     * Count of consecutive sign-in days. It is 0 until sign info arrives, then picks the reward
     * day, the check marks and the day number in the success dialog.
     */
    private int keepSign = 0;
    private TextView tvStartEndLevel;
    /**
     * Pixel offset for the progress label; setPos resets it to 0 and the layout listener fills it
     * once the bar has a width.
     */
    private int currentPosition;
    private int pdWidth;
    private TextView tvTaskName;
    private TextView tvTaskPower;
    private TextView tvAmount;
    private TextView tvGoFinishRecommend;
    private TextView tvFinishedRecommend;
    private TextView tvBindInvite;
    /**
     * True once a referrer is bound; while it is true, tapping the bind label does nothing.
     */
    private boolean isBindedInvite = false;
    /**
     * Code of the first recommended task. It stays empty until that list arrives, and onClick
     * ignores the go-finish tap while it is empty.
     */
    private String recommendTaskCode = "";
    /**
     * Holds one of the three codes below for the list the last task jump came from. It stays 0
     * until a jump, so onActivityResult refreshes no list before that.
     */
    private int upTaskList;

    /**
     * Values for upTaskList; all are nonzero, so the default 0 matches none of them.
     */
    private final int Recommend_Task_Code = 1;
    private final int Growth_Task_Code = 2;
    private final int Daily_Task_Code = 3;

    @Override
    protected TaskPresenter createPresenter() {
        return new TaskPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task;
    }

    @Override
    protected void initView() {
        civIcon = (CircleImageView) findViewById(R.id.civ_icon);
        tvPower = (TextView) findViewById(R.id.tv_power);
        tbvTask = (TitleBarView) findViewById(R.id.tbv_task);

        ImmersionBar.with(this)
                .statusBarView(findViewById(com.didi.message.R.id.status_bar_view))
                .init();
        tvDailySign = (TextView) findViewById(R.id.tv_daily_sign);

        ivSing1 = (ImageView) findViewById(R.id.iv_sing_1);
        ivSing2 = (ImageView) findViewById(R.id.iv_sing_2);
        ivSing3 = (ImageView) findViewById(R.id.iv_sing_3);
        ivSing4 = (ImageView) findViewById(R.id.iv_sing_4);
        ivSing5 = (ImageView) findViewById(R.id.iv_sing_5);
        ivSing6 = (ImageView) findViewById(R.id.iv_sing_6);
        ivSing7 = (ImageView) findViewById(R.id.iv_sing_7);

        tvTaskName = (TextView) findViewById(R.id.tv_task_name);
        tvTaskPower = (TextView) findViewById(R.id.tv_task_power);
        tvAmount = (TextView) findViewById(R.id.tv_amount);
        tvGoFinishRecommend = (TextView) findViewById(R.id.tv_go_finish);
        tvFinishedRecommend = (TextView) findViewById(R.id.tv_finished_recommend);


        llGrowthTask = (LinearLayout) findViewById(R.id.ll_growth_task);
        lvGrowthTask = (CustomListView) findViewById(R.id.lv_growth_task);

        llDailyTasks = (LinearLayout) findViewById(R.id.ll_daily_tasks);
        lvDailyTasks = (CustomListView) findViewById(R.id.lv_daily_tasks);

        tvName = (TextView) findViewById(com.didi.message.R.id.tv_name);
        ivLevel = (ImageView) findViewById(com.didi.message.R.id.iv_level);
        tvLevel = (TextView) findViewById(com.didi.message.R.id.tv_level);

        tvStartEndLevel = (TextView) findViewById(R.id.tv_start_end_level);
        tvStartLevel = (TextView) findViewById(R.id.tv_start_level);
        pbLevel = (ProgressBar) findViewById(R.id.pb_level);
        tvEndLevel = (TextView) findViewById(R.id.tv_end_level);

        tvBindInvite = (TextView) findViewById(R.id.tv_bind_invite);
        tvBindInvite.setOnClickListener(this);

        dayTaskAdapter = new DayTaskAdapter();
        lvDailyTasks.setAdapter(dayTaskAdapter);

        growthTaskAdapter = new GrowthTaskAdapter();
        lvGrowthTask.setAdapter(growthTaskAdapter);
    }

    @Override
    protected void initEvent() {
        tvDailySign.setOnClickListener(this);
        tvGoFinishRecommend.setOnClickListener(this);
        // The right title-bar icon opens a web view with the task record URL and its title,
        // handled by a lambda rather than by onClick.
        tbvTask.ivRight.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("url", HttpUrl.getwebViewTaskRecordUrl());
            bundle.putString("webViewTitle", getString(R.string.task_record));
            startActivity(MyWebViewActivity.class, bundle);
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

        Log.d("ddddd", "-------onResume----------");
    }

    @Override
    protected void initTitleBar() {
        tbvTask.setTitle(this, true, getString(R.string.task_center), null);
        tbvTask.setTvTitleColor(ContextCompat.getColor(this, R.color.white));
        tbvTask.setImgBtnBack(R.drawable.ic_white_btn_back);
        tbvTask.ivRight.setImageResource(R.drawable.ic_power_record);
    }

    @Override
    protected void initData() {
        // Reading the cached user is wrapped, so a missing or unreadable bean only leaves the
        // header unfilled and the presenter requests below still go out.
        try {
            UserBean userBean = SpUtil.readUserBean();
            GlideUtils.loadMyHeadImg(userBean.getHeadImg(), civIcon);

            tvName.setText(userBean.getNickName());
            tvLevel.setText(userBean.getLevel());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mPresenter.getReqUserLevelInfo();
        mPresenter.getInviteCodeData();
        mPresenter.sendSignRewardInfo();
        mPresenter.sendReqRecommendTaskDate();
        mPresenter.sendReqGrowthTaskDate();
        mPresenter.sendReqDailyTaskDate();
    }


    /**
     * Fills the header with the power reward for a sign-in day. After signing it shows today's
     * reward (day keepSign); before signing it shows what the next sign-in would give (day
     * keepSign + 1). With keepSign 3, an unsigned user sees day 4's reward. Any exception is
     * swallowed and the text stays as it was.
     */
    private void setPowerText(boolean isSign) {
        try {
            tvPower.setText(String.format(getString(isSign ? R.string.today_sign_in_get_power : R.string.today_sign_in), mPresenter.getDailyRewardNum(isSign ? keepSign : keepSign + 1)));
        } catch (Exception e) {

        }
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_daily_sign:
                // Acts only while the label reads daily_sign, so taps on a signed label do
                // nothing. Clickability stays off until notifySignFail turns it back on, so a
                // second request can't be sent while one is pending.
                if (tvDailySign.getText().toString().equals(getString(R.string.daily_sign))) {
                    tvDailySign.setClickable(false);
                    // Sends the day being signed, one past the current streak, together with the
                    // current time.
                    mPresenter.sendSign(keepSign + 1, DateUtil.getCurrentTime());
                }
                break;
            case R.id.tv_go_finish:
                if (!recommendTaskCode.isEmpty()) {
                    // Records the recommended list as the source, so a later onActivityResult
                    // reloads it.
                    upTaskList = Recommend_Task_Code;
                    TaskUtil.jumpActivity(this, recommendTaskCode);
                }
                break;
            case R.id.tv_bind_invite:
                if (!isBindedInvite) {
                    // Asks for the invite code in a dialog. On confirm the content is cast to
                    // String and passed to the presenter; cancel does nothing.
                    DialogUtil.showDialogSixNumber(this, getString(R.string.bind_invite), new DialogUtil.OnBtnListener() {
                        @Override
                        public void onBtnConfirm(Object content) {
                            String inviteCode = (String) content;
                            mPresenter.sendReqInviteBind(inviteCode);
                        }

                        @Override
                        public void onBtnCancel(Object content) {

                        }
                    });

                }
                break;
        }
    }


    @Override
    public void notifyUserLevelInfo(UserLevelBean userLevelBean) {
        // Shows the level names and the power as current/next text, for example 30/100, then moves
        // that text along the bar.
        tvLevel.setText(userLevelBean.getUserLevelName());

        tvStartEndLevel.setText(userLevelBean.getUserPower() + "/" + userLevelBean.getUpPower());
        tvStartLevel.setText(userLevelBean.getUserLevelName());

        tvEndLevel.setText(userLevelBean.getUpLevelName());
        // Max is set before progress because ProgressBar clamps progress to the current max; in
        // the other order a new value above the old max would be cut down.
        pbLevel.setMax(userLevelBean.getUpPower());
        pbLevel.setProgress(userLevelBean.getUserPower());
        setPos();
    }

    /**
     * 进度文字部分跟随当前进度移动
     */
    public void setPos() {
        // Starts from 0 on each call, so the listener's += does not add to the offset from an
        // earlier run.
        currentPosition = 0;
        // UNSPECIFIED specs measure the label at its natural width, which is available before
        // layout while getWidth would still return 0.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tvStartEndLevel.measure(w, h);
        final int tvWidth = tvStartEndLevel.getMeasuredWidth();

        // The bar's width is only known after layout, so the offset is computed in a layout
        // listener that removes itself on its first call and runs once.
        pbLevel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                pbLevel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                pdWidth = pbLevel.getWidth();
                // Example: a 600 px bar with progress 30 of max 100 gives 0.3 and an offset of
                // 180. With a 100 px label that is at least half its width (50), so the label
                // shifts 180 px. At 5 of 100 the offset is 30, below 50, and the label stays where
                // it is.
                float progress = (pbLevel.getProgress() * 1.0f) / pbLevel.getMax();
                currentPosition += (int) (pdWidth * progress);
                if (currentPosition < tvWidth / 2) {
                    return; // 前半段位置不动
                }
                tvStartEndLevel.setTranslationX(currentPosition);
            }
        });
    }

    @Override
    public void notifySignInfoSuccess(SignInfoBean bean) {
        // The label and the power text follow the server's signed flag. An empty keepSign string
        // counts as 0; any other string must parse as an int, or Integer.parseInt throws.
        tvDailySign.setText(getString(bean.isSignStatus() ? R.string.signed : R.string.daily_sign));
        keepSign = bean.getKeepSign().isEmpty() ? 0 : Integer.parseInt(bean.getKeepSign());
        setPowerText(bean.isSignStatus());
        showKeepSingImgView();
    }

    /**
     * Marks the first keepSign day images as signed: 3 marks images 1 to 3, and any value from 7
     * up marks all seven. Nothing here resets an image, so a smaller later value leaves earlier
     * marks in place.
     */
    private void showKeepSingImgView() {
        if (keepSign >= 1) {
            setKeepSingImag(ivSing1);
            if (keepSign >= 2) {
                setKeepSingImag(ivSing2);
                if (keepSign >= 3) {
                    setKeepSingImag(ivSing3);
                    if (keepSign >= 4) {
                        setKeepSingImag(ivSing4);
                        if (keepSign >= 5) {
                            setKeepSingImag(ivSing5);
                            if (keepSign >= 6) {
                                setKeepSingImag(ivSing6);
                                if (keepSign >= 7) {
                                    setKeepSingImag(ivSing7);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void setKeepSingImag(ImageView imageView) {
        imageView.setImageResource(R.drawable.ic_task_singed_in);
    }

    @Override
    public void notifySignSuccess(int keepSign, int reward) {
        // Takes the new streak from the result instead of adding one locally, re-requests level
        // info, logs an Adjust event and shows the reward dialog before updating the power text
        // and check marks.
        mPresenter.getReqUserLevelInfo();
        this.keepSign = keepSign;
        Adjust.trackEvent(new AdjustEvent("ADJUST_SIGN_IN_EVENT_TOKEN"));
        showSignSuccessDialog(reward);
        setPowerText(true);
        showKeepSingImgView();
    }

    @Override
    public void notifySignFail(String message) {
        // Turns the sign label back on after onClick disabled it, so the user can try again.
        tvDailySign.setClickable(true);
        ToastUtil.show(mContext, message);
    }

    @Override
    public void notifyGrowthTaskAdapterDataChang() {
        // The list is hidden when the presenter has no growth tasks; otherwise it is shown with
        // fresh data.
        if (growthTaskAdapter != null && !mPresenter.getGrowthTaskBeanList().isEmpty()) {
            lvGrowthTask.setVisibility(View.VISIBLE);
            growthTaskAdapter.setListData();
        } else {
            lvGrowthTask.setVisibility(View.GONE);
        }
    }


    /**
     * Binds the presenter's growth tasks to list_item_task rows. setListData loads the current
     * list and asks the list to redraw.
     */
    private class GrowthTaskAdapter extends BaseListAdapter<TaskBean> {

        public void setListData() {
            setData(mPresenter.getGrowthTaskBeanList());
            notifyDataSetChanged();
        }

        @Override
        protected ViewHolder onCreateViewHolder(int viewType) {
            // Inflated with a null root, so the row's top-level layout_* attributes are not
            // applied.
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_task, null);
            return new ViewHolder(itemView);
        }

        @Override
        protected void onBindViewHolder(BaseListAdapter<TaskBean>.ViewHolder baseHolder, final int position) {
            ViewHolder holder = (ViewHolder) baseHolder;
            TaskBean data = (TaskBean) getItem(position);
            // An icon string containing "svg" is decoded by Base64ImgeUtil, has its stroke="none"
            // attributes removed and is drawn with Sharp. A null decode leaves the image as it is,
            // and a Sharp failure is only printed. Any other string is loaded through Glide
            // without animation. The icon string must not be null, because contains is called on
            // it directly.
            if (data.getCurrencyIcon().contains("svg")) {
                String svgText = Base64ImgeUtil.fetchByBase64Str(data.getCurrencyIcon());
                if (svgText != null) {
                    if (svgText.contains("stroke=\"none\"")) {
                        svgText = svgText.replace("stroke=\"none\"", "");
                    }
                    try {
                        Sharp.loadString(svgText).into(holder.ivCurrency);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                GlideUtils.loadDontAnimate(data.getCurrencyIcon(), holder.ivCurrency);
            }
            holder.tvTitle.setText(data.getTaskName());

            // A power of 0 hides the power row. Any other value is shown as a plus sign, the
            // number and the power label, for example +5 followed by that string.
            if (data.getPower() == 0) {
                holder.llPower.setVisibility(View.GONE);
            } else {
                holder.tvPower.setText("+" + data.getPower() + getString(R.string.power));
                holder.llPower.setVisibility(View.VISIBLE);
            }
            String amount = data.getAmount();
            // A null or empty amount counts as zero, as in the recommend task; any other amount
            // string must be a valid decimal.
            BigDecimal bigDAmount = TextUtils.isEmpty(amount) ? BigDecimal.ZERO : new BigDecimal(amount);
            if (bigDAmount.compareTo(BigDecimal.ZERO) == 0) {
                holder.decLlCurrency.setVisibility(View.GONE);
            } else {
                // For BTC the amount is multiplied by WaterView.HUNDRED_MILLION and shown with no
                // decimals before the satoshis label. setScale(0) has no rounding mode, so a
                // product with a nonzero fraction throws ArithmeticException. Other currencies are
                // rounded half-up to 4 places, so 1.23456 becomes 1.2346 followed by the currency
                // code.
                String amountStr = TextUtils.equals(data.getCurrency(), "BTC") ?
                        bigDAmount.multiply(WaterView.HUNDRED_MILLION).setScale(0).toPlainString() + getString(R.string.satoshis) :
                        bigDAmount.setScale(4, BigDecimal.ROUND_HALF_UP).toPlainString() + " " + data.getCurrency();
                holder.tvCurrency.setText("+" + amountStr);
                holder.decLlCurrency.setVisibility(View.VISIBLE);

            }

            // Both views have their visibility set on every bind: finished tasks show the finished
            // label in place of the go button, and unfinished ones the reverse.
            if (data.isFinished()) {
                holder.tvFinished.setVisibility(View.VISIBLE);
                holder.btnGoFinish.setVisibility(View.GONE);
            } else {
                holder.btnGoFinish.setVisibility(View.VISIBLE);
                holder.tvFinished.setVisibility(View.GONE);
            }

            // The listener is set on every bind, so each row jumps with the code of the task it
            // currently shows; it records the growth list for onActivityResult.
            holder.btnGoFinish.setOnClickListener(view -> {
                upTaskList = Growth_Task_Code;
                TaskUtil.jumpActivity(TaskActivity.this, data.getCode());
            });
        }

        /**
         * Looks up the row's views once per inflated row, taking ids from both com.valsalio.didi.R
         * and com.didi.message.R.
         */
        private class ViewHolder extends BaseListAdapter<TaskBean>.ViewHolder {
            private ImageView ivCurrency;
            private TextView tvTitle;
            private TextView tvPower;
            private LinearLayout llPower;
            private Button btnGoFinish;
            private TextView tvCurrency;
            private LinearLayout decLlCurrency;
            private TextView tvFinished;

            private ViewHolder(View view) {
                super(view);
                decLlCurrency = (LinearLayout) view.findViewById(R.id.dec_ll_currency);
                tvTitle = (TextView) view.findViewById(com.didi.message.R.id.tv_title);
                tvPower = (TextView) view.findViewById(R.id.tv_power);
                llPower = (LinearLayout) view.findViewById(R.id.dec_ll_power);
                ivCurrency = (ImageView) view.findViewById(com.didi.message.R.id.iv_currency);
                tvCurrency = (TextView) view.findViewById(com.didi.message.R.id.tv_currency);
                btnGoFinish = (Button) view.findViewById(R.id.btn_go_finish);
                tvFinished = (TextView) view.findViewById(R.id.tv_finished);
            }
        }
    }


    @Override
    public void notifyDailyTaskAdapterDataChang() {
        // Same rule as the growth list: hidden when the daily list is empty, shown with fresh data
        // otherwise.
        if (dayTaskAdapter != null && !mPresenter.getDailyTaskBeanList().isEmpty()) {
            lvDailyTasks.setVisibility(View.VISIBLE);
            dayTaskAdapter.setListData();
        } else {
            lvDailyTasks.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyRecommendTaskAdapterDataChang() {
        // Only the first recommended task is shown. With an empty list the card keeps whatever it
        // showed before.
        if (!mPresenter.getRecommendTaskBeanList().isEmpty()) {
            TaskBean data = mPresenter.getRecommendTaskBeanList().get(0);
            tvTaskName.setText(data.getTaskName());
            tvTaskPower.setText("+" + data.getPower() + " " + getString(R.string.power));
            recommendTaskCode = data.getCode();

            if (data.isFinished()) {
                tvFinishedRecommend.setVisibility(View.VISIBLE);
                tvGoFinishRecommend.setVisibility(View.GONE);
            } else {
                tvFinishedRecommend.setVisibility(View.GONE);
                tvGoFinishRecommend.setVisibility(View.VISIBLE);
            }

            String amount = data.getAmount();
            // Only null, empty or the exact string "0" hide the amount. A value such as "0.00"
            // passes this check and is shown, here as +0.0000 followed by the currency.
            if (amount == null || amount.isEmpty() || amount.equals("0")) {
                tvAmount.setVisibility(View.GONE);
            } else {
                BigDecimal bigDAmount = new BigDecimal(amount);
                // Same formatting as the list rows, except that the plus sign is built into each
                // branch.
                String amountStr = TextUtils.equals(data.getCurrency(), "BTC") ?
                        "+" + bigDAmount.multiply(WaterView.HUNDRED_MILLION).setScale(0).toPlainString() + getString(R.string.satoshis) :
                        "+" + bigDAmount.setScale(4, BigDecimal.ROUND_HALF_UP).toPlainString() + " " + data.getCurrency();
                tvAmount.setText(amountStr);
                tvAmount.setVisibility(View.VISIBLE);

                // The leading icon follows the currency: the BTC drawable for BTC and the other
                // drawable for every other currency.
                if (TextUtils.equals(data.getCurrency(), "BTC")) {
                    tvAmount.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.ic_task_recommed_btc), null, null, null);
                } else {
                    tvAmount.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.ic_task_recommed_usdt), null, null, null);
                }
            }

        }
    }

    @Override
    public void notifyInviteBindSuccess(String inviteCode) {
        // Refreshes level info, updates the bound flag and label, logs an Adjust event that
        // carries the invite code as a partner parameter, shows a toast and posts an EventBusBean
        // with code 101 on the default bus.
        mPresenter.getReqUserLevelInfo();
        // The flag is flipped, not set. onClick only requests a bind while it is false, so here it
        // normally goes from false to true.
        isBindedInvite = !isBindedInvite;
        tvBindInvite.setText(isBindedInvite ? R.string.Universal_0143 : R.string.bind_invite);
        AdjustEvent adjustEvent = new AdjustEvent("ADJUST_BIND_INVITE_EVENT_TOKEN");
        adjustEvent.addPartnerParameter("bind", inviteCode);
        Adjust.trackEvent(adjustEvent);
        ToastUtil.show(this, getString(R.string.Universal_0132));
        EventBus.getDefault().post(new EventBusBean(101));
    }

    @Override
    public void getInviteCodeDataSuccess() {
        setUserInfo();
    }

    private void setUserInfo() {
        // A referrer id of "0" means no inviter is bound; any other id marks the invite as bound
        // and switches the label. A null id throws here.
        isBindedInvite = !mPresenter.getInviteCodeBean().getReferrerId().equals("0");
        tvBindInvite.setText(isBindedInvite ? R.string.Universal_0143 : R.string.bind_invite);
    }

    /**
     * Binds daily tasks exactly as GrowthTaskAdapter binds growth tasks. It differs only in its
     * data source and in recording Daily_Task_Code before a jump.
     */
    private class DayTaskAdapter extends BaseListAdapter<TaskBean> {

        public void setListData() {
            setData(mPresenter.getDailyTaskBeanList());
            notifyDataSetChanged();
        }

        @Override
        protected ViewHolder onCreateViewHolder(int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_task, null);
            return new ViewHolder(itemView);
        }

        @Override
        protected void onBindViewHolder(BaseListAdapter<TaskBean>.ViewHolder baseHolder, final int position) {
            ViewHolder holder = (ViewHolder) baseHolder;
            TaskBean data = (TaskBean) getItem(position);
            if (data.getCurrencyIcon().contains("svg")) {
                String svgText = Base64ImgeUtil.fetchByBase64Str(data.getCurrencyIcon());
                if (svgText != null) {
                    if (svgText.contains("stroke=\"none\"")) {
                        svgText = svgText.replace("stroke=\"none\"", "");
                    }
                    try {
                        Sharp.loadString(svgText).into(holder.ivCurrency);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                GlideUtils.loadDontAnimate(data.getCurrencyIcon(), holder.ivCurrency);
            }

            holder.tvTitle.setText(data.getTaskName());

            if (data.getPower() == 0) {
                holder.llPower.setVisibility(View.GONE);
            } else {
                holder.tvPower.setText("+" + data.getPower() + getString(R.string.power));
                holder.llPower.setVisibility(View.VISIBLE);
            }

            String amount = data.getAmount();
            // Empty amounts count as zero and hide the currency row. Any other string must be a
            // valid decimal, or the BigDecimal constructor throws NumberFormatException.
            BigDecimal bigDAmount = TextUtils.isEmpty(amount) ? BigDecimal.ZERO : new BigDecimal(amount);
            if (bigDAmount.compareTo(BigDecimal.ZERO) == 0) {
                holder.decLlCurrency.setVisibility(View.GONE);
            } else {
                String amountStr = TextUtils.equals(data.getCurrency(), "BTC") ?
                        bigDAmount.multiply(WaterView.HUNDRED_MILLION).setScale(0).toPlainString() + getString(R.string.satoshis) :
                        bigDAmount.setScale(4, BigDecimal.ROUND_HALF_UP).toPlainString() + " " + data.getCurrency();
                holder.tvCurrency.setText("+" + amountStr);
                holder.decLlCurrency.setVisibility(View.VISIBLE);

            }

            if (data.isFinished()) {
                holder.tvFinished.setVisibility(View.VISIBLE);
                holder.btnGoFinish.setVisibility(View.GONE);
            } else {
                holder.btnGoFinish.setVisibility(View.VISIBLE);
                holder.tvFinished.setVisibility(View.GONE);
            }

            holder.btnGoFinish.setOnClickListener(view -> {
                upTaskList = Daily_Task_Code;
                TaskUtil.jumpActivity(TaskActivity.this, data.getCode());
            });
        }


        private class ViewHolder extends BaseListAdapter<TaskBean>.ViewHolder {
            private ImageView ivCurrency;
            private TextView tvTitle;
            private TextView tvPower;
            private LinearLayout llPower;
            private Button btnGoFinish;
            private TextView tvCurrency;
            private LinearLayout decLlCurrency;
            private TextView tvFinished;

            private ViewHolder(View view) {
                super(view);
                tvTitle = (TextView) view.findViewById(com.didi.message.R.id.tv_title);
                tvPower = (TextView) view.findViewById(R.id.tv_power);
                decLlCurrency = (LinearLayout) view.findViewById(R.id.dec_ll_currency);
                llPower = (LinearLayout) view.findViewById(R.id.dec_ll_power);
                ivCurrency = (ImageView) view.findViewById(com.didi.message.R.id.iv_currency);
                tvCurrency = (TextView) view.findViewById(com.didi.message.R.id.tv_currency);
                btnGoFinish = (Button) view.findViewById(R.id.btn_go_finish);
                tvFinished = (TextView) view.findViewById(R.id.tv_finished);
            }
        }
    }


    /**
     * The current sign-in dialog, kept so that a second success while it is open does not stack
     * another one.
     */
    Dialog dialog;

    private void showSignSuccessDialog(int reward) {
        if (dialog != null && dialog.isShowing()) return;

        dialog = new Dialog(this, R.style.DialogStyleTransparent);

        View view = LayoutInflater.from(this).inflate(R.layout.view_sign_success, null);
        dialog.setContentView(view);

        TextView tvSignDay = (TextView) view.findViewById(R.id.tv_sign_day);
        TextView tvGetPower = (TextView) view.findViewById(R.id.tv_get_power);

        // The day count comes from the field, which notifySignSuccess sets before calling this
        // method.
        tvSignDay.setText("" + keepSign);
        tvGetPower.setText("+" + reward);

        // Cancel is turned off, so the close icon is the only way out. Closing also switches the
        // power text to its signed form and the label to signed.
        view.findViewById(com.didi.message.R.id.iv_close)
                .setOnClickListener(closeIcon -> {
                    if (dialog.isShowing()) dialog.dismiss();
                    setPowerText(true);
                    tvDailySign.setText(getString(R.string.signed));
                });
        dialog.setCancelable(false);

        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A strategy result reloads the strategy; both request codes reload the head image.
        if (requestCode == STRATEGY_REQUEST_CODE) {
            mPresenter.getTaskStrategy();// 刷新策略
        }
        if (requestCode == REQUEST_CODE || requestCode == STRATEGY_REQUEST_CODE) {
            GlideUtils.loadMyHeadImg(Constants.userHeadImg, civIcon);
        }
        // Refresh the task list the user last jumped from
        switch (upTaskList) {
            // upTaskList is not cleared after use, so every later result, whatever its request
            // code, reloads the same list again.
            case Recommend_Task_Code:
                mPresenter.sendReqRecommendTaskDate();
                break;
            case Growth_Task_Code:
                mPresenter.sendReqGrowthTaskDate();
                break;
            case Daily_Task_Code:
                mPresenter.sendReqDailyTaskDate();
                break;
        }

    }

}
