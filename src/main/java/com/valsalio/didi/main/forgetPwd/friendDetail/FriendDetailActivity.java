/*
 * Shows one friend's page: a header WaterView of collectable rewards sits above a paged ListView
 * feed of that friend's recent activity, and FriendDetailPresenter fills both. initData reads the
 * friend's name and userId from the intent extras, sets the adapter, then asks the presenter for
 * the first feed page and for the reward list. The presenter keeps the rows and the date-header
 * positions, then calls back through the notify methods, after which the adapter re-reads the
 * presenter's list. Stopping a scroll at the bottom requests the next page. Tapping a reward sends
 * a collect request, and its success (with a non-null view) reloads the feed from page one.
 */
package com.valsalio.didi.main.forgetPwd.friendDetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.valsalio.didi.R;
import com.valsalio.didi.main.home.BaseActivity;
import com.valsalio.didi.main.home.BaseListAdapter;
import com.valsalio.didi.model.GetRewardReturnBean;
import com.valsalio.didi.model.NewDevContentBean;
import com.valsalio.didi.model.RewardBean;
import com.valsalio.didi.utils.DateUtil;
import com.valsalio.didi.utils.GlideUtils;
import com.valsalio.didi.utils.ToastUtil;
import com.valsalio.didi.view.CircleImageView;
import com.valsalio.didi.view.TitleBarView;
import com.valsalio.didi.view.WaterView;
import com.jaeger.library.StatusBarUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Locale;

public class FriendDetailActivity extends BaseActivity<FriendDetailPresenter> implements FriendDetailContract.View {

    /**
     * Taken from the "userId" extra in initData and sent with every feed and reward-list request.
     */
    private String friendId;
    /**
     * True when the presenter reported that pages remain after the last one loaded; only then does
     * reaching the bottom request more.
     */
    private boolean isPageNext = false;
    private WaterView mWaterView;
    /**
     * Index one past the last visible row, and the list's row count; onScroll refreshes both and
     * onScrollStateChanged compares them when scrolling stops.
     */
    private int lastVisibleItem;
    private int totalItemCounts;
    private TitleBarView tbvFriendsDetail;
    private ListView lvFriendNewDevel;
    private NewDevAdapter newDevAdapter;
    private View footView;
    private ImageView ivLoading;
    /**
     * Set when a next-page request starts and cleared by notifyNewDevAdapterDataChang; while it is
     * set, further idle events at the bottom send no request.
     */
    private boolean isLoading = false;
    private Animation ImageRotateAnimation;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_friend_detail;
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    protected FriendDetailPresenter createPresenter() {
        return new FriendDetailPresenter(this);
    }

    @Override
    protected void initView() {
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this,R.color.main_theme_color));

        tbvFriendsDetail = findViewById(R.id.tbv_friends_detail);
        lvFriendNewDevel = findViewById(R.id.lv_friend_new_devel);
        View topView = View.inflate(mContext, R.layout.activity_friend_detail_top, null);
        mWaterView = topView.findViewById(R.id.WaterView);
        // Header and footer are attached here, before initData sets the adapter; the ListView
        // counts both in its item total, which the scroll check relies on.
        lvFriendNewDevel.addHeaderView(topView);

        footView = LayoutInflater.from(mContext).inflate(R.layout.view_bottom_loading, null);
        ivLoading = footView.findViewById(R.id.iv_loading);
        LinearInterpolator lin = new LinearInterpolator();
        ImageRotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loading_animation);
        ImageRotateAnimation.setInterpolator(lin);
        // Hidden until a next-page request starts; a GONE footer still counts as a list item.
        footView.setVisibility(View.GONE);
        lvFriendNewDevel.addFooterView(footView);
    }

    @Override
    protected void initEvent() {

        lvFriendNewDevel.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Acts only once scrolling has stopped with the last row (the footer) in view.
                // Example: firstVisibleItem 10 and visibleItemCount 6 give lastVisibleItem 16,
                // equal to a totalItemCount of 16, so the next page is considered.
                if (totalItemCounts == lastVisibleItem && i == SCROLL_STATE_IDLE) {
                    if (!isLoading) {
                        if (isPageNext) {
                            isLoading = true;
                            footView.setVisibility(View.VISIBLE);
                            ivLoading.startAnimation(ImageRotateAnimation);
                            // true makes the presenter append the next page instead of starting
                            // over.
                            mPresenter.sendReqNewDevData(true, friendId);

                        } else {
                            // No pages remain, so a toast is shown instead of a request.
                            ToastUtil.show(mContext, getString(R.string.Universal_0154));
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleItem = firstVisibleItem + visibleItemCount;
                totalItemCounts = totalItemCount;
            }
        });
    }

    @Override
    protected void initData() {
        tbvFriendsDetail.setTitle(this,true,getIntent().getExtras().getString("name")+"", null);
        friendId = getIntent().getExtras().getString("userId");
        newDevAdapter = new NewDevAdapter();
        lvFriendNewDevel.setAdapter(newDevAdapter);

        // false resets paging in the presenter and loads page one; the reward list comes from a
        // separate request.
        mPresenter.sendReqNewDevData(false, friendId);
        mPresenter.getReqRewardData(friendId);
    }

    @Override
    public void notifyNewDevAdapterDataChang(boolean isPageNext) {
        // An empty presenter list leaves the spinner, the loading flag and the adapter as they
        // are.
        if (!mPresenter.getNewDevBeanList().isEmpty()) {
            this.isPageNext = isPageNext;
            isLoading = false;
            footView.setVisibility(View.GONE);
            ivLoading.clearAnimation();
            // The adapter takes its rows from the presenter's list each time this runs, then
            // notifies the ListView.
            newDevAdapter.setListData();
        }
    }

    @Override
    public void notifyPowerRewardDataChang() {
        if (mPresenter.getPowerRewardList().size() > 0) {
            // The WaterView receives the presenter's reward list and a listener. A tap sends a
            // collect request for that reward's id and its userId, passes the tapped view along so
            // the result can be applied to it, and records an Adjust event.
            mWaterView.setWaters(mPresenter.getPowerRewardList(), new TextView(this),
                    new WaterView.WaterItemOnClickListener() {
                @Override
                public void setItemOnClickListener(View v, RewardBean itemBean) {

                    mPresenter.sendReqStealCurrency(v, itemBean.getId(), itemBean.getUserId());

                    Adjust.trackEvent(new AdjustEvent("6f98cx"));
                }
            });
        }
    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void notifyCollectCurrencySuccess(View v, GetRewardReturnBean bean) {
        // A null view means there is no tapped item to update, so neither the WaterView nor the
        // feed is touched.
        if(v!=null){
            mWaterView.handViewClick(v,bean);
            // Reloading with false rebuilds the feed and its date headers from page one after a
            // successful collect.
            mPresenter.sendReqNewDevData(false,friendId);

        }

    }

    @Override
    public void notifyCollectCurrencyFail(View v, String msg) {
        if(v!=null){
            // Re-enables the tapped item so it can be tried again; the message is shown either
            // way.
            v.setEnabled(true);

        }
        ToastUtil.show(this,msg);
    }

    /**
     * List adapter over the presenter's feed rows, refilled through setListData.
     */
    private class NewDevAdapter extends BaseListAdapter<NewDevContentBean.RowsBean> {

        public void setListData() {
            setData(mPresenter.getNewDevBeanList());
            notifyDataSetChanged();
        }

        @Override
        protected BaseListAdapter<NewDevContentBean.RowsBean>.ViewHolder onCreateViewHolder(int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_development, null);
            return new ViewHolder(view);
        }

        @Override
        protected void onBindViewHolder(BaseListAdapter<NewDevContentBean.RowsBean>.ViewHolder holder, int position) {
            ViewHolder itemHolder = (ViewHolder) holder;
            NewDevContentBean.RowsBean data = (NewDevContentBean.RowsBean) getItem(position);

            GlideUtils.loadDontAnimate(data.getUserHead(), itemHolder.ivFriendIcon);

            String quantity = data.getQuantity();
            // BTC amounts are multiplied by WaterView.HUNDRED_MILLION and shown as a whole number
            // with the satoshis suffix; setScale(0) has no rounding mode, so the product must have
            // no fractional part or it throws ArithmeticException. Other currencies get four
            // decimals with a dot separator whatever the device locale, e.g. "1.5" becomes
            // "1.5000".
            if(data.getCurrencyCode().equals("BTC")){
                quantity= new BigDecimal(quantity).multiply(WaterView.HUNDRED_MILLION).setScale(0).toPlainString() + getString(R.string.satoshis);
            }else{
                quantity=String.format(Locale.ENGLISH, "%.4f", Double.valueOf(quantity));
            }
            itemHolder.tvContent.setText(data.getUserName() + getString(R.string.collect) + quantity + " " + data.getCurrencyCode());
            // Only the first row of each date group, as recorded by the presenter, shows a date
            // label; every other row sets it GONE explicitly rather than keeping whatever state
            // the view had.
            if (mPresenter.getShowDatePositionMap().containsKey(position)) {
                try {
                    if (DateUtil.IsToday(data.getCreatedOn())) {
                        itemHolder.tvDate.setText(getString(R.string.Universal_0024));
                    } else if (DateUtil.IsYesterday(data.getCreatedOn())) {
                        itemHolder.tvDate.setText(getString(R.string.Universal_0022));
                    } else {
                        String times = data.getCreatedOn();
                        // Takes the five characters after the first hyphen; for createdOn shaped
                        // like yyyy-MM-dd HH:mm:ss that is MM-dd.
                        String d = data.getCreatedOn().substring(times.indexOf("-")+1, times.indexOf("-")+6);
                        itemHolder.tvDate.setText(d);
                    }
                    itemHolder.tvDate.setVisibility(View.VISIBLE);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                itemHolder.tvDate.setVisibility(View.GONE);
            }
            // Takes the first five characters after the space, HH:mm in that same shape; createdOn
            // must contain a space, or split yields one part and index 1 throws.
            itemHolder.tvTime.setText(data.getCreatedOn().split(" ")[1].substring(0, 5));
        }

        /**
         * Looks up the row's four views once per inflated row; all but tv_date come from
         * com.didi.message.R.
         */
        private class ViewHolder extends BaseListAdapter<NewDevContentBean.RowsBean>.ViewHolder {
            private TextView tvDate;
            private CircleImageView ivFriendIcon;
            private TextView tvContent;
            private TextView tvTime;

            private ViewHolder(View view) {
                super(view);
                tvDate = view.findViewById(R.id.tv_date);
                ivFriendIcon = view.findViewById(com.didi.message.R.id.civ_friend_icon);
                tvContent = view.findViewById(com.didi.message.R.id.tv_content);
                tvTime = view.findViewById(com.didi.message.R.id.tv_time);
            }
        }

    }

}
