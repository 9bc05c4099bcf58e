/*
 * Shows the user's miner page: a list header with avatar, name, level progress and invite code,
 * above a paged ranking of friends' power. initView must build the header, footer and adapter
 * before initEvent attaches listeners to them. initData then asks MinerPresenter for level info,
 * the invite code and the first ranking page, and the presenter answers through the
 * MinerContract.View callbacks. Scrolling to the bottom requests later pages, gated by isLoading
 * and isPageNext. Header buttons copy, share or bind an invite code, and finished shares and
 * friend-detail visits come back through onActivityResult.
 */
package com.valsalio.didi.main.forgetPwd.miner;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.valsalio.didi.R;
import com.valsalio.didi.api.ApiService;
import com.valsalio.didi.base.BaseResponse;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.forgetPwd.friendDetail.FriendDetailActivity;
import com.valsalio.didi.main.home.BaseActivity;
import com.valsalio.didi.main.home.BaseListAdapter;
import com.valsalio.didi.model.EventBusBean;
import com.valsalio.didi.model.InviteCodeBean;
import com.valsalio.didi.model.RankBean;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.model.UserLevelBean;
import com.valsalio.didi.utils.DialogUtil;
import com.valsalio.didi.utils.GlideUtils;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.ToastUtil;
import com.valsalio.didi.view.CircleImageView;
import com.valsalio.didi.view.TitleBarView;
import com.jaeger.library.StatusBarUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class MinerActivity
        extends BaseActivity<MinerPresenter>
        implements MinerContract.View, View.OnClickListener {
  /**
   * Request code for the share chooser; when a result comes back with this code, onActivityResult
   * reports the share to the server.
   */
  private final int REQUEST_SHARE_SUCCESS_CODE = 400;

  private TitleBarView tbvMiner;
  private ListView lvMiner;
  private CircleImageView civIcon;
  private TextView tvName;
  private ImageView ivLevel;
  private TextView tvLevel;
  private TextView tvStartEndLevel;
  private TextView tvStartLevel;
  private ProgressBar pbLevel;
  private TextView tvEndLevel;
  private TextView tvInviteCode;
  private TextView tvInviteNumber;
  private TextView tvBindInvite;
  private View footView;
  private ImageView ivLoading;
  private MinerAdapter adapter;
  /**
   * Both start at -1 and onScroll refreshes them; onScrollStateChanged compares them to tell when
   * the last row, footer included, is on screen.
   */
  private int lastVisibleItem = -1;
  private int totalItemCounts = -1;
  /**
   * Set by notifyAdapterDataChang; false means there is no further page, so reaching the bottom
   * shows the all-loaded toast instead of loading.
   */
  private boolean isPageNext = false;
  /**
   * True from the start of a next-page request until notifyAdapterDataChang, so repeated idle
   * events at the bottom send only one request.
   */
  private boolean isLoading = false;
  /**
   * Chooses the bind button's label, and once true it stops the bind dialog from opening.
   */
  private boolean isBindedInvite = false;
  /**
   * Width of the progress bar and the label offset, both computed in setPos.
   */
  int pdWidth;
  int currentPosition;
  private Animation ImageRotateAnimation;
  /**
   * Steal icon of the friend row opened last; it is hidden and cleared when the detail screen
   * returns with request code 100.
   */
  ImageView getPowerImg;

  @Override
  protected MinerPresenter createPresenter() {
    return new MinerPresenter(this);
  }

  @Override
  protected void initView() {
    StatusBarUtil.setTransparentForImageView(this, null);
    tbvMiner = (TitleBarView) findViewById(R.id.tbv_miner);
    lvMiner = (ListView) findViewById(R.id.lv_miner);
    // The header is inflated without a parent, and its child views are looked up here before it is
    // added to the list.
    View headView = View.inflate(mContext, R.layout.header_list_miner, null);
    civIcon = headView.findViewById(R.id.civ_icon);
    tvName = headView.findViewById(com.didi.message.R.id.tv_name);
    ivLevel = headView.findViewById(com.didi.message.R.id.iv_level);
    tvLevel = headView.findViewById(com.didi.message.R.id.tv_level);
    tvStartEndLevel = headView.findViewById(R.id.tv_start_end_level);
    tvStartLevel = headView.findViewById(R.id.tv_start_level);
    pbLevel = headView.findViewById(R.id.pb_level);
    tvEndLevel = headView.findViewById(R.id.tv_end_level);
    tvInviteCode = headView.findViewById(com.didi.message.R.id.tv_invite_code);
    tvInviteNumber = headView.findViewById(R.id.tv_invite_number);
    tvBindInvite = headView.findViewById(R.id.tv_bind_invite);
    tvBindInvite.setOnClickListener(this);
    headView.findViewById(R.id.tv_start_invite).setOnClickListener(this);

    // Added as a non-selectable header, so it takes list position 0 and each ranking row's
    // position is its data index plus one.
    lvMiner.addHeaderView(headView, null, false);
    lvMiner.setHeaderDividersEnabled(false);
    // Footer with a spinning icon, kept GONE except while a next page loads; both header and
    // footer are added before setAdapter.
    footView = LayoutInflater.from(mContext).inflate(R.layout.view_bottom_loading, null);
    ivLoading = footView.findViewById(R.id.iv_loading);
    LinearInterpolator lin = new LinearInterpolator();//不停顿

    ImageRotateAnimation =
        AnimationUtils.loadAnimation(mContext, R.anim.loading_animation);
    ImageRotateAnimation.setInterpolator(lin);

    footView.setVisibility(View.GONE);
    lvMiner.addFooterView(footView);

    adapter = new MinerAdapter();
    lvMiner.setAdapter(adapter);
  }

  @Override
  protected void initEvent() {
    findViewById(com.didi.message.R.id.tv_copy).setOnClickListener(this);
    lvMiner.setOnItemClickListener((parent, view, position, id) -> {

      // Position 0 is the header, which is why this guard exists and why the adapter is read at
      // position minus one.
      if (position > 0) {
        RankBean.RowsBean item = (RankBean.RowsBean) adapter.getItem(position - 1);
        String userId = item.getUserId();
        // Tapping your own row does nothing; any other user opens FriendDetailActivity with that
        // user's name and id.
        if (!userId.equals(SpUtil.getUserId())) {
          // The row's steal icon is kept so onActivityResult can hide it after the detail screen
          // closes.
          getPowerImg = view.findViewById(R.id.iv_get_power);
          Bundle bundle = new Bundle();
          bundle.putString("name", item.getNickName());
          bundle.putString("userId", userId);
          startActivityForResult(FriendDetailActivity.class, bundle, 100);
        }
      }
    });
    lvMiner.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                           int totalItemCount) {
        // One past the last visible index: first 10 plus 8 visible gives 18, which equals a total
        // of 18 when the bottom is on screen.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
        totalItemCounts = totalItemCount;
      }

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A load starts only after scrolling stops with the bottom visible, never during a fling.
        if (totalItemCounts == lastVisibleItem && scrollState == SCROLL_STATE_IDLE) {
          if (!isLoading) {
            // With a next page, isLoading is set before the request so another idle event cannot
            // start a second one, and true asks for the next page; without one, every stop at the
            // bottom shows the toast again.
            if (isPageNext) {
              isLoading = true;
              footView.setVisibility(View.VISIBLE);
              ivLoading.startAnimation(ImageRotateAnimation);
              mPresenter.sendReqFriendsRankPower(true);
            } else {
            //已全部加载
              ToastUtil.show(mContext,getString(R.string.Universal_0154));
            }
          }
        }
      }

    });
  }

  @Override
  protected void initTitleBar() {
    tbvMiner.setTitle(this, true, getResources().getString(R.string.miner), null);
    tbvMiner.setImgBtnBack(R.drawable.ic_white_btn_back);
    tbvMiner.setTvTitleColor(ContextCompat.getColor(this, R.color.white));
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_miner;
  }

  @Override
  protected void initData() {
    //1、登录缓存中 取出，用户名，头像，等级
    try {
      // The cached profile fills the header at once; any exception while reading or applying it is
      // swallowed, leaving those views empty, and the requests below still run.
      UserBean bean = SpUtil.readUserBean();
      GlideUtils.loadMyHeadImg(bean.getHeadImg(), civIcon);
      tvName.setText(bean.getNickName());
      tvLevel.setText(bean.getLevel());
    } catch (Exception e) {
    }
    //2、用户等级信息
    mPresenter.getReqUserLevelInfo();

    //3、邀请信息
    mPresenter.getInviteCodeData();
    //4、好友算力榜单
    mPresenter.sendReqFriendsRankPower(false);
  }

  /**
   * Called from getInviteCodeDataSuccess and relies on the presenter's InviteCodeBean already
   * being loaded.
   */
  private void setUserInfo() {
    InviteCodeBean inviteCodeBean = mPresenter.getInviteCodeBean();
    // A referrer id of "0" counts as unbound and any other value as bound, which picks the button
    // label.
    isBindedInvite = !inviteCodeBean.getReferrerId().equals("0");
    String tvContent = isBindedInvite ? getString(R.string.Universal_0143)
        : getString(R.string.bind_invite);
    tvBindInvite.setText(tvContent);
    tvInviteCode.setText(inviteCodeBean.getInviteCode());
  }

  @Override
  public void notifyUserLevelInfo(UserLevelBean userLevelBean) {
    tvLevel.setText(userLevelBean.getUserLevelName());
    // Shows power as "current/target", for example "30/120".
    tvStartEndLevel.setText(userLevelBean.getUserPower() + "/" + userLevelBean.getUpPower());
    tvStartLevel.setText(userLevelBean.getUserLevelName());
    tvEndLevel.setText(userLevelBean.getUpLevelName());
    // Max is set before progress because ProgressBar clamps progress to the current max; in the
    // other order the value could be cut short.
    pbLevel.setMax(userLevelBean.getUpPower());
    pbLevel.setProgress(userLevelBean.getUserPower());
  
    setPos();
  }
  
  /**
   * Moves the "current/target" label sideways to the end of the bar's filled part once the bar has
   * a laid-out width.
   */
  public void setPos(){
    // Reset here because the listener adds to this value; without the reset, a second call would
    // start from the old offset.
    currentPosition = 0;
    // UNSPECIFIED specs measure the label's natural width, which is available even before layout.
    int childWidthSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
    int childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
    tvStartEndLevel.measure(childWidthSpec,childHeightSpec);
    int textWidth = tvStartEndLevel.getMeasuredWidth();
  
    ViewTreeObserver vto = pbLevel.getViewTreeObserver();
    // The width is read after the next global layout, because getWidth is 0 until the bar is laid
    // out; the listener removes itself, so it runs once for each setPos call.
    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        pbLevel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        pdWidth = pbLevel.getWidth();
        // Example: power 30 of 120 on a 400 px bar gives a ratio of 0.25 and an offset of 100;
        // with an 80 px label, 100 is not below 40, so the label shifts by 100.
        float ratio = (float)pbLevel.getProgress()/pbLevel.getMax();
        currentPosition += ratio*pdWidth;
        // 进度位置不足文字宽度一半时不移动
        if(currentPosition<textWidth/2){
          return;
        }
        
        tvStartEndLevel.setTranslationX(currentPosition);
      }
    });
    
  }

  @Override
  public void notifyAdapterDataChang(int inviteNumber, boolean isPageNext) {
    // The invite count is shown in parentheses, for example "(5)".
    tvInviteNumber.setText("(" + inviteNumber + ")");
    this.isPageNext = isPageNext;
    // Ends the loading state begun on scroll: it hides the footer, stops the spin and clears
    // isLoading so the next stop at the bottom can load again.
    footView.setVisibility(View.GONE);
    ivLoading.clearAnimation();
    isLoading = false;
    // The adapter re-reads the presenter's whole friend list instead of appending a page.
    adapter.setListData();
  }

  @Override
  public void getInviteCodeDataSuccess() {
    setUserInfo();
  }

  @Override
  public void notifyInviteBindSuccess(String inviteCode) {
    // After a bind, the screen asks again for level info and for the first ranking page.
    mPresenter.getReqUserLevelInfo();
    mPresenter.sendReqFriendsRankPower(false);
    // Flipping is enough here because the bind dialog opens only while unbound, so this sets the
    // bound state and its label.
    isBindedInvite = !isBindedInvite;
    String tvContent = isBindedInvite ? getString(R.string.Universal_0143)
        : getString(R.string.bind_invite);
    tvBindInvite.setText(tvContent);
    // Records the bind with Adjust under a fixed event token.
    AdjustEvent event = new AdjustEvent("qw04c8");
    //绑定的邀请码
    event.addPartnerParameter("bind", inviteCode);
    Adjust.trackEvent(event);
    ToastUtil.show(this, getString(R.string.Universal_0132));
    // Posts an EventBusBean with code 101 to any EventBus subscribers.
    EventBus.getDefault().post(new EventBusBean(101));
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == com.didi.message.R.id.tv_copy) {// 复制邀请码
      String inviteCode = tvInviteCode.getText().toString().trim();
      // The toast appears only when the clipboard service exists and the copy was made.
      ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
      ClipData mClipData = ClipData.newPlainText("Label", inviteCode);
      if (cm != null) {
        cm.setPrimaryClip(mClipData);
        String tvContent = getString(R.string.Universal_0118);
        ToastUtil.show(this, tvContent);
      }
    } else if (id == R.id.tv_start_invite) {// 邀请好友
      String userName = tvName.getText().toString();
      String invite = tvInviteCode.getText().toString().trim();
      String url = HttpUrl.UNIFIED_SHARE_URL();
      // The share link is the base URL passed through WebHelper.checkParam, with the invite code
      // appended directly after it.
      String shareLink = WebHelper.checkParam(url);
      shareLink += invite;
      Intent shareIntent = new Intent();
      shareIntent.setAction(Intent.ACTION_SEND);
      shareIntent.setType("text/plain");
      // The format string receives the user name twice, followed by the link.
      shareIntent.putExtra(Intent.EXTRA_TEXT,
          String.format(getString(R.string.personal_0079), userName, userName, shareLink));
      startActivityForResult(Intent.createChooser(shareIntent,
              getString(R.string.Universal_0041)),
          REQUEST_SHARE_SUCCESS_CODE);
    } else if (id == R.id.tv_bind_invite) {// 绑定邀请码
      // Once a code is bound, tapping does nothing; otherwise a dialog collects a code and the
      // presenter sends it, with the answer arriving in notifyInviteBindSuccess.
      if (!isBindedInvite)
        DialogUtil.showDialogSixNumber(this, getString(R.string.bind_invite),
            new DialogUtil.OnBtnListener() {
              @Override
              public void onBtnConfirm(Object object) {
                String inviteCode = (String) object;
                mPresenter.sendReqInviteBind(inviteCode);
              }

              @Override
              public void onBtnCancel(Object object) {
              }
            });
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Returning from friend detail hides that row's steal icon whatever the resultCode; the
    // adapter itself is not refreshed here.
    if (requestCode == 100) {
      if (getPowerImg != null) {
        getPowerImg.setVisibility(View.GONE);
        getPowerImg = null;
      }
    }
    if (requestCode == REQUEST_SHARE_SUCCESS_CODE) {
      // resultCode is not checked, so any return from the chooser sends the share-success call.
      // The call runs on the io scheduler, delivers on the main thread and is disposed on DESTROY;
      // the response and any error are ignored.
      RetrofitClient.Companion.get().getRetrofit().create(ApiService.class).postShareSuccess("2001")
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .compose(bindUntilEvent(ActivityEvent.DESTROY))
          .subscribe(new DefaultObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse mr) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
          });
    }
  }

  @Override
  public void dismissLoading() {
  }

  /**
   * Binds RankBean rows from the presenter's list into list_item_friend views through the
   * ViewHolder below.
   */
  private class MinerAdapter extends BaseListAdapter<RankBean.RowsBean> {
    @Override
    protected MinerAdapter.ViewHolder onCreateViewHolder(int viewType) {
      View convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_friend, null);
      return new MinerAdapter.ViewHolder(convertView);
    }

    @Override
    protected void onBindViewHolder(BaseListAdapter<RankBean.RowsBean>.ViewHolder viewHolder, int position) {
      MinerAdapter.ViewHolder holder = (MinerAdapter.ViewHolder) viewHolder;
      RankBean.RowsBean item = (RankBean.RowsBean) getItem(position);
      GlideUtils.loadDontAnimate(item.getHeadImg(), holder.civFriendIcon);
      holder.tvNickname.setText(item.getNickName());
      // The level icon is set as the left compound drawable of the level text.
      holder.tvLv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext,
              GetLevelImg.getLevelResourcesImg(item.getUserLevel())), null,
          null, null);
      holder.tvLv.setText(item.getLevelName());
      holder.tvPower.setText(item.getPower());
      // Both visibility states are set because rows are recycled; otherwise a row reused from a
      // stealable friend would keep its icon.
      holder.ivGetPower.setVisibility(item.isSteals() ? View.VISIBLE : View.GONE);
    }


    public void setListData() {
      setData(mPresenter.getFriendRankList());
      notifyDataSetChanged();
    }

    public void setClearData() {
      setData(null);
      notifyDataSetChanged();
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated.
     */
    private class ViewHolder extends BaseListAdapter<RankBean.RowsBean>.ViewHolder {
      private CircleImageView civFriendIcon;
      private TextView tvNickname;
      private TextView tvLv;
      private TextView tvPower;
      private ImageView ivGetPower;

      private ViewHolder(View convertView) {
        super(convertView);
        civFriendIcon = convertView.findViewById(com.didi.message.R.id.civ_friend_icon);
        tvNickname = convertView.findViewById(R.id.tv_nickname);
        tvLv = convertView.findViewById(com.didi.message.R.id.tv_lv);
        tvPower = convertView.findViewById(R.id.tv_power);
        ivGetPower = convertView.findViewById(R.id.iv_get_power);
      }
    }
  }
}
