/*
 * Builds a home-screen header with an avatar, a login prompt, level and power, coin totals, a
 * rocket mining display, a list of banner activities and up to four shortcut tabs. The host calls
 * setFragment first, because every navigation goes through the stored fragment and onClick drops
 * taps while it is null. Data arrives through the public setters, which only update widgets. Taps
 * route through isLoginAndJumpActivity, which sends users with no stored user id to registration.
 * Web links open in MyWebViewActivity with "url" and "webViewTitle" extras, and banner and tab
 * taps also send an Adjust tracking event.
 */
package com.valsalio.didi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.valsalio.didi.R;
import com.valsalio.didi.base.BaseFragment;
import com.valsalio.didi.base.mvp.BaseMVPFragment;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.main.MyWebViewActivity;
import com.valsalio.didi.main.forgetPwd.bi.TaskActivity;
import com.valsalio.didi.main.forgetPwd.miner.MinerActivity;
import com.valsalio.didi.main.home.BlockCurrencyUnclaimedBean;
import com.valsalio.didi.main.me.InvitationFriendActivity;
import com.valsalio.didi.main.me.info.InfoActivity;
import com.valsalio.didi.main.register.RegisterAccountActivity;
import com.valsalio.didi.model.BannerBean;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.model.UserLevelBean;
import com.valsalio.didi.utils.BigDecimalUtl;
import com.valsalio.didi.utils.GlideUtils;
import com.valsalio.didi.utils.SpUtil;
import com.gyf.immersionbar.ImmersionBar;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class TopMyMsgView extends LinearLayout implements View.OnClickListener {

    private Context context;
    /**
     * Host used to start every activity and to build ImmersionBar; it stays null until setFragment
     * is called.
     */
    private BaseFragment fragment;

    private ImageView ivStar;
    private CircleImageView civIcon;//头像
    private ImageView ivHelp;//打开问号
    private LinearLayout llMiningBtc;//已挖比特币
    private TextView tvBtc;//数字比特币
    private TextView tvLogin;//登陆按钮
    private TextView tvLevel;//等级
    private TextView tvPower;//能量值
    private TextView tvDigging;//么有登录的话--请登录
    private TextView tvMiningBtc;//已挖比特币：0.1231
    private RocketView rocket; //挖矿
    private ListView lvActivity;
    private View viewStatusbar;

    private int msgNum = 0;

    private TextView tvTopTab2;
    private TextView tvTopTab3;
    private TextView tvTopTab4;
    private TextView tvTopTab5;

    private ImageView ivTopTab2;
    private ImageView ivTopTab3;
    private ImageView ivTopTab4;
    private ImageView ivTopTab5;

    private LinearLayout llTopTab2;
    private LinearLayout llTopTab3;
    private LinearLayout llTopTab4;
    private LinearLayout llTopTab5;


    private ActivityAdapter activityAdapter;
    private RelativeLayout desRlMyMsg;
    /**
     * Loaded once in initView and reused by each setStarStartAnimation call.
     */
    private Animation alphaAnimation;

    public TopMyMsgView(Context context) {
        this(context, null);
    }
    public TopMyMsgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * Inflates home_top into this layout, then finds the views, then wires listeners; initEvent
     * must run after initView because it registers on the fields initView fills.
     */
    public TopMyMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.home_top, this);
        initView();
        initEvent();
    }

    /**
     * Takes a BaseMVPFragment but stores it in a BaseFragment field, so the MVP type is also a
     * BaseFragment.
     */
    public void setFragment(BaseMVPFragment fragment) {
        this.fragment = fragment;
    }

    private void initView() {
        ivStar = findViewById(R.id.iv_star);
        civIcon = findViewById(R.id.civ_icon);
        tvBtc = findViewById(com.didi.message.R.id.tv_btc);
        desRlMyMsg = findViewById(R.id.des_rl_my_msg);
        llMiningBtc = findViewById(R.id.ll_mining_usdt);
        tvMiningBtc = findViewById(R.id.tv_mining_usdt);
        tvLogin = findViewById(R.id.tv_login);
        tvLevel = findViewById(com.didi.message.R.id.tv_level);
        tvPower = findViewById(R.id.tv_power);
        tvDigging = findViewById(R.id.tv_digging);
        ivHelp = findViewById(R.id.iv_help);
        rocket = findViewById(R.id.rocket);
        lvActivity = findViewById(R.id.lv_activity);
        viewStatusbar = findViewById(R.id.view_statusbar);

        tvTopTab2 = findViewById(R.id.tv_top_tab_2);
        tvTopTab3 = findViewById(R.id.tv_top_tab_3);
        tvTopTab5 = findViewById(R.id.tv_top_tab_5);
        tvTopTab4 = findViewById(R.id.tv_top_tab_4);

        ivTopTab2 = findViewById(R.id.iv_top_tab_2);
        llTopTab2 = findViewById(R.id.ll_top_tab_2);

        ivTopTab3 = findViewById(R.id.iv_top_tab_3);
        llTopTab3 = findViewById(R.id.ll_top_tab_3);

        ivTopTab5 = findViewById(R.id.iv_top_tab_5);
        llTopTab5 = findViewById(R.id.ll_top_tab_5);

        ivTopTab4 = findViewById(R.id.iv_top_tab_4);
        llTopTab4 = findViewById(R.id.ll_top_tab_4);

        activityAdapter = new ActivityAdapter();
        lvActivity.setAdapter(activityAdapter);

        // Opens the web view with an empty title and a fixed test address; it reads fragment
        // directly, so setFragment must already have run.
        findViewById(R.id.tv_test_activity).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("webViewTitle", "");
            bundle.putString("url", "http://test.m.app.example:7033/#/test");
            Intent intent = new Intent(fragment.getLifecycleActivity(), MyWebViewActivity.class);
            intent.putExtras(bundle);
            fragment.startActivity(intent);
        });
        alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.star_alpha_animation);
    }

    /**
     * The placeholder is shown or removed first, then handed to an ImmersionBar built from the
     * fragment, and init applies the bar settings; fragment must be set before this call.
     */
    public void setViewStatusBar(final Boolean isShowStatusBar) {
        viewStatusbar.setVisibility(isShowStatusBar ? VISIBLE : GONE);
        ImmersionBar immersionBar = ImmersionBar.with(fragment);
        immersionBar.statusBarView(viewStatusbar);
        immersionBar.init();
    }


    /**
     * The getAnimation check keeps repeated calls from restarting a fade that is already running
     * on the star.
     */
    public void setStarStartAnimation() {
        if (null != alphaAnimation && null == ivStar.getAnimation()) {
            ivStar.startAnimation(alphaAnimation);
        }
    }

    /**
     * Clears only when an animation is attached, so a second call does nothing.
     */
    public void setStopStartAnimation() {
        if (null != ivStar.getAnimation()) {
            ivStar.clearAnimation();
        }
    }

    private void initEvent() {
        civIcon.setOnClickListener(this);
        ivHelp.setOnClickListener(this);
        tvBtc.setOnClickListener(this);
        tvTopTab2.setOnClickListener(this);
        tvTopTab3.setOnClickListener(this);
        tvTopTab4.setOnClickListener(this);
        tvTopTab5.setOnClickListener(this);
        findViewById(R.id.ll_mining_area).setOnClickListener(this);
        // A banner tap sends the tracking event, then opens the banner link in the web view with
        // the banner title as page title.
        lvActivity.setOnItemClickListener((parent, view, position, id) -> {
            BannerBean bannerBean = (BannerBean) activityAdapter.getItem(position);
            Adjust.trackEvent(new AdjustEvent("8a18yw"));
            Bundle bundle = new Bundle();
            bundle.putString("webViewTitle", bannerBean.getTitle());
            bundle.putString("url", bannerBean.getLinkPath());
            Intent intent = new Intent(fragment.getLifecycleActivity(), MyWebViewActivity.class);
            intent.putExtras(bundle);
            fragment.startActivity(intent);
        });
    }

    /**
     * Login is judged only by an empty stored user id: with none, registration opens whatever
     * goToClass is; with one, goToClass opens, and a null goToClass does nothing.
     */
    public void isLoginAndJumpActivity(Class<?> goToClass) {
        if (SpUtil.getUserId().isEmpty()) {
            fragment.startActivity(new Intent(fragment.getLifecycleActivity(), RegisterAccountActivity.class));
        } else if (null != goToClass) {
            fragment.startActivity(new Intent(fragment.getLifecycleActivity(), goToClass));
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is dropped until setFragment has supplied a host.
        if (null == fragment) {
            return;
        }
        switch (v.getId()) {
            case R.id.civ_icon:
                // The avatar opens the profile screen for logged-in users and registration
                // otherwise.
                isLoginAndJumpActivity(InfoActivity.class);
                break;
            case R.id.iv_help:
                Bundle bundle = new Bundle();
                bundle.putString("webViewTitle", context.getString(R.string.community_strategy));
                bundle.putString("url", HttpUrl.htmlCommunityStrategyUrl());
                // Uses the fragment's own startActivityForResult overload, which takes the target
                // class and bundle, with request code 10.
                fragment.startActivityForResult(MyWebViewActivity.class, bundle, 10);
                break;
        }
    }

    /**
     * 设置头像和登录按钮的显示状态
     */
    public void setUserName() {
        // The avatar loads only when a user bean is stored, otherwise the current image stays; the
        // login button follows the user id alone, so it shows whenever that id is empty.
        UserBean userBean = SpUtil.readUserBean();
        if (null != userBean) {
            GlideUtils.loadMyHeadImg(userBean.getHeadImg(), civIcon);
        }
        tvLogin.setVisibility(SpUtil.getUserId().isEmpty() ? VISIBLE : GONE);
        // The digging text is reset to the same string resource on every call, whatever the login
        // state.
        tvDigging.setText(R.string.Universal_0026);
    }

    @SuppressLint("SetTextI18n")
    public void setUserLevel(UserLevelBean userLevelBean) {
        // A null bean hides both level and power instead of leaving stale values.
        if (null == userLevelBean) {
            tvLevel.setVisibility(GONE);
            tvPower.setVisibility(GONE);
            return;
        }

        if (View.GONE == tvLevel.getVisibility()) {
            tvLevel.setVisibility(VISIBLE);
        }
        if (View.GONE == tvPower.getVisibility()) {
            tvPower.setVisibility(VISIBLE);
        }
        tvLevel.setText("Lv" + userLevelBean.getUserLevel());
        // The leading space is what the mission tab later strips: level 3 and power 120 show "Lv3"
        // and " 120".
        tvPower.setText(" " + userLevelBean.getUserPower());
    }

    public void setTotalBtc(String btc) {
        // Null hides the total; otherwise the string is shown as given, not reformatted.
        if (null == btc) {
            tvBtc.setVisibility(GONE);
        } else {
            double btcDouble = Double.parseDouble(btc);
            // Double.parseDouble accepts "NaN", which yields NaN and shows "--"; any other number
            // shows the original string.
            tvBtc.setText(Double.isNaN(btcDouble) ? "--" : btc);
            tvBtc.setVisibility(VISIBLE);
        }
    }

    public void setMiningBtc(String btc) {
        // Both null and empty hide the mined row, unlike setTotalBtc, which checks only null.
        if (null == btc || btc.isEmpty()) {
            llMiningBtc.setVisibility(GONE);
        } else {
            llMiningBtc.setVisibility(VISIBLE);
            // Locale.ENGLISH keeps a dot as decimal separator and %.4f rounds to four places, so
            // "0.123456" displays as "0.1235".
            tvMiningBtc.setText(String.format(Locale.ENGLISH, "%.4f", Double.parseDouble(btc)));
        }
    }

    /**
     * 活动列表
     */
    public void setActivityList(List<BannerBean> list) {
        // The adapter keeps this list reference and notifies the ListView to redraw.
        activityAdapter.setActivityList(list);
    }


    @SuppressLint("SetTextI18n")
    public void setUnclaimed(List<BlockCurrencyUnclaimedBean> list) {
        try {
            // A null or empty list returns before touching the rocket, so it keeps whatever it
            // last showed.
            if (null == list || list.isEmpty()) {
                return;
            }
            // Running sums are kept as plain decimal strings and added through BigDecimalUtl, not
            // as doubles.
            String bigUsdtAmount = "0.0000";//总额
            String bigBtcAmount = "0.0000";//已领取总额
            int mineCount = 0; //节点总个数
            int mineCountYet = 0;//已经领取的节点个数
            for (int i = 0; i < list.size(); i++) {
                BlockCurrencyUnclaimedBean bean = list.get(i);
                String totalAmount = bean.getTotalAmount();
                String receivedAmount = bean.getReceivedAmount();
                String currency = bean.getCurrency();
                // BTC amounts are multiplied by WaterView.HUNDRED_MILLION before summing, so they
                // join the same totals as other currencies only after that scaling; a null
                // currency throws inside the try.
                if (currency.equals("BTC")) {//比特币转换
                    totalAmount = BigDecimalUtl.mul(totalAmount, WaterView.HUNDRED_MILLION.toPlainString()).toPlainString();
                    receivedAmount = BigDecimalUtl.mul(receivedAmount, WaterView.HUNDRED_MILLION.toPlainString()).toPlainString();
                }
                bigUsdtAmount = BigDecimalUtl.add(bigUsdtAmount, totalAmount).stripTrailingZeros().toPlainString();
                bigBtcAmount = BigDecimalUtl.add(bigBtcAmount, receivedAmount).stripTrailingZeros().toPlainString();
                // Counts add directly: beans with totalQty 3 and 2 and receivedQty 1 and 0 give 5
                // nodes with 1 claimed.
                mineCount = mineCount + bean.getTotalQty();
                mineCountYet = mineCountYet + bean.getReceivedQty();
            }
            // Argument order is claimed count, claimed amount, total amount, total count.
            rocket.updateView(mineCountYet, bigBtcAmount, bigUsdtAmount, mineCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows show only banner images; titles and links are read by the item click listener in
     * initEvent through getItem.
     */
    private class ActivityAdapter extends BaseAdapter {

        private List<BannerBean> activityList;
        public void setActivityList(List<BannerBean> list) {
            activityList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A list not yet set counts as empty, so the ListView draws no rows.
            return null == activityList ? 0 : activityList.size();
        }

        @Override
        public Object getItem(int position) {
            return activityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since rows have no stable key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and their ViewHolder kept in the tag, so a recycled row only
            // reloads its image.
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_home_activity, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BannerBean bannerBean = (BannerBean) getItem(position);
            GlideUtils.loadDontAnimate(bannerBean.getImgPath(), holder.ivActivity);
            return convertView;
        }

        private class ViewHolder {
            private ImageView ivActivity;
            public ViewHolder(View convertView) {
                ivActivity = convertView.findViewById(R.id.iv_activity);
            }
        }
    }

    /**
     * Fills tab slots in list order, except that the third entry goes to slot 5 and the fourth to
     * slot 4; with two entries only slots 2 and 3 change, the rest keep earlier content, and
     * entries past four are ignored.
     */
    public void setBottomTabList(List<BannerBean> tabList) {
        int size = tabList.size();
        if (size >= 1) {
            setTabInfo(tabList.get(0), tvTopTab2, ivTopTab2, llTopTab2);
        }
        if (size >= 2) {
            setTabInfo(tabList.get(1), tvTopTab3, ivTopTab3, llTopTab3);
        }
        if (size >= 3) {
            setTabInfo(tabList.get(2), tvTopTab5, ivTopTab5, llTopTab5);
        }
        if (size >= 4) {
            setTabInfo(tabList.get(3), tvTopTab4, ivTopTab4, llTopTab4);
        }
    }

    /**
     * Sets title and icon, then replaces the slot's click listener so a tap acts on this bean's
     * linkPath.
     */
    private void setTabInfo(BannerBean bean, TextView title, ImageView icon, LinearLayout llContext) {
        title.setText(bean.getTitle());
        GlideUtils.loadDontAnimate(bean.getImgPath(), icon);
        llContext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null linkPath throws NullPointerException here before the string switch runs.
                switch (Objects.requireNonNull(bean.getLinkPath())) {
                    // "app:friend" falls through to the miner case, so both open MinerActivity
                    // behind the login check.
                    case "app:friend":
                    case "app:miner":
                        isLoginAndJumpActivity(MinerActivity.class);//矿坑
                        break;
                    case "app:mission":
                        // Registration opens with context rather than the fragment's activity, and
                        // the early return also skips the tracking event at the end.
                        if (SpUtil.getUserId().isEmpty()) {
                            fragment.startActivity(new Intent(context, RegisterAccountActivity.class));
                            return;
                        } else {
                            Intent intent = new Intent(context, TaskActivity.class);
                            Bundle bundle = new Bundle();
                            String power = tvPower.getText().toString().trim();
                            // With the power text " 120" from setUserLevel, trim gives "120",
                            // lastIndexOf(" ") is -1, and substring(0) passes "120" on.
                            bundle.putString("power", power.substring(power.lastIndexOf(" ") + 1));
                            intent.putExtras(bundle);
                            // The bundle goes both on the intent and as the second argument to
                            // startActivity.
                            fragment.startActivity(intent, bundle);
                        }
                        break;
                    case "app:invite":
                        // Invitations open without the login check that the miner and mission
                        // links use.
                        fragment.startActivity(new Intent(context, InvitationFriendActivity.class));
                        break;
                    // Any other value is treated as a web address and opened in the web view with
                    // no title.
                    default:
                        Bundle bundle = new Bundle();
                        bundle.putString("url", bean.getLinkPath());
                        Intent intent = new Intent(fragment.getLifecycleActivity(), MyWebViewActivity.class);
                        intent.putExtras(bundle);
                        fragment.startActivity(intent);
                        break;
                }
                // Runs after every branch except the mission return for users without a user id.
                Adjust.trackEvent(new AdjustEvent("8a18yw"));
            }
        });
    }

    /**
     * Returns the des_rl_my_msg RelativeLayout found in initView, not a TextView.
     */
    public RelativeLayout getTvBtcTextView() {
        return desRlMyMsg;
    }
}
