/*
 * Shows one game's open PK challenges, filtered by currency and paged, plus a horizontal strip of
 * the user's recent challenge records. It also walks the user from picking a challenge, or issuing
 * one, to a web game screen. The launching intent supplies the game code, link and background
 * image, and a separate picker activity returns the currency filter through onActivityResult.
 * Refresh, load-more, onResume and the picker result all share pageNo and totalPage. Before any
 * new challenge, the server is asked for an unfinished game; if there is none, the chain goes
 * getGameOrderUniqueId, postOrder, password entry, gamePkOrder, payNotify, then the web view.
 */
package com.valsalio.didi.main.game.mode;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valsalio.didi.R;
import com.valsalio.didi.api.ApiService;
import com.valsalio.didi.utils.ViewUtil;
import com.valsalio.didi.base.BaseActivity;
import com.valsalio.didi.base.BaseResponse;
import com.valsalio.didi.http.ApiException;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.MyWebViewActivity;
import com.valsalio.didi.main.game.ContinueChallengeBean;
import com.valsalio.didi.main.game.GameErrorCode;
import com.valsalio.didi.main.game.GameWebGetTokenBean;
import com.valsalio.didi.main.game.dialog.AuthenticateDialog;
import com.valsalio.didi.main.game.dialog.ChallengePeopleDialog;
import com.valsalio.didi.main.home.BaseObserver;
import com.valsalio.didi.main.im.fragments.PayPasswordFragment;
import com.valsalio.didi.main.im.fragments.PayPwdHelper;
import com.valsalio.didi.main.me.assets.AssetsCollectionActivity1;
import com.valsalio.didi.model.AccountByVersionBean;
import com.valsalio.didi.utils.AndroidDes3Util;
import com.valsalio.didi.utils.DataUtil;
import com.valsalio.didi.utils.DialogUtil;
import com.valsalio.didi.utils.GsonUtils;
import com.valsalio.didi.utils.HttpReqAddSignUtil;
import com.valsalio.didi.utils.JsonUtil;
import com.valsalio.didi.utils.SpUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * pk模式(本金游戏)
 */
public class PkModeActivity extends BaseActivity {
    /**
     * Extra keys this screen reads from its launching intent and passes on to
     * PrincipalBettingActivity.
     */
    public static final String GAME_CODE_KEY = "gameCode";
    public static final String GAME_LINK_KEY = "gameLink";
    public static final String GAME_IMGE_KEY = "gameImage";
    /**
     * Extra key for the currency list handed to SelectGameCurrencyActivity; the chosen value comes
     * back under GAME_CURRENCY_RESULT_KEY.
     */
    public static final String GAME_CURRENCY_KEY = "selectGameCurrencyOrAmount";
    public static final String GAME_CURRENCY_RESULT_KEY = "currencyOrAmount";
    /**
     * onActivityResult accepts a picker result only when it carries both this request code and
     * GAME_CURRENCY_RESULT_CODE_KEY as its result code.
     */
    public static final int GAME_CURRENCY_REQUEST_CODE_KEY = 333;
    public static final int GAME_CURRENCY_RESULT_CODE_KEY = 555;
    private String gameCode = "";
    private String gameLink = "";
    private RecyclerView rvChallengeRecord;
    private TextView tvIssueChallenge;
    private SmartRefreshLayout refreshLayout;
    private TextView tvPrincipalCurrency;
    private LinearLayout viewNodata;
    /**
     * Localized "all" label, set in getCurrency. It is also the first picker entry, and getPkList
     * sends an empty currency when the filter label equals it.
     */
    private String all = "";
    /**
     * Rows gathered across loaded pages; cleared only when the server answers with page 1, then
     * handed whole to the adapter.
     */
    private List<PkListBean.RowsBean> pkListData = new ArrayList<>();
    private RecyclerView rvPk;
    private PkListAdapter pkListAdapter;
    /**
     * Paging state: pageNo is the last page requested and totalPage comes from the latest
     * successful response; both return to 1 on every non-load-more request.
     */
    private int pageNo = 1;
    private int totalPage = 1;
    private int pageSize = 10;
    private ChallengeRecordAdapter recordAdapter;
    /**
     * Currency choices for the picker; rebuilt by getCurrency with the "all" label first, followed
     * by currencies from the server.
     */
    private ArrayList<String> currencyList = new ArrayList<>();
    /**
     * Created on first use in postOrder and reused afterwards; the payment callbacks in
     * gamePkOrder use this same instance to clear, dismiss and hide it.
     */
    private PayPasswordFragment passwordFragment;

    @Override
    public int getLayoutResId()


    {
        // Layout that supplies the record strip, PK list, currency label and issue-challenge
        // button looked up in initView.
        return R.layout.activity_game_mode_pk;
    }

    @Override
    public void initView() {
        // Applies immersive status-bar styling to this activity.
        ImmersionBar.with(this).init();
        Intent intent = getIntent();
        // Game code and link are read from the launching extras and sent with every request and
        // forwarded screen below.
        gameCode = intent.getStringExtra(GAME_CODE_KEY);
        gameLink = intent.getStringExtra(GAME_LINK_KEY);
        String iconUrl = intent.getStringExtra(GAME_IMGE_KEY);
        ImageView ivBg = findViewById(R.id.iv_bg);
        Glide.with(this).load(iconUrl).into(ivBg);
        rvChallengeRecord = findViewById(R.id.rv_challenge_record);
        tvIssueChallenge = findViewById(R.id.tv_issue_challenge);
        // The refresh layout, no-data view and back button use ids from the message module's
        // resources, not this module's R.
        refreshLayout = findViewById(com.didi.message.R.id.refresh_layout);
        tvPrincipalCurrency = findViewById(R.id.tv_principal_currency);
        viewNodata = findViewById(com.didi.message.R.id.view_nodata);
        // Starts the filter on the "all" label, so the first list request is sent with an empty
        // currency, meaning no filter.
        tvPrincipalCurrency.setText(R.string.game_all);

        rvPk = findViewById(R.id.rv_pk);
        recordAdapter = new ChallengeRecordAdapter();
        // Recent challenge records scroll sideways in a single row.
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rvChallengeRecord.setLayoutManager(manager);
        rvChallengeRecord.setAdapter(recordAdapter);


        pkListAdapter = new PkListAdapter();
        rvPk.setAdapter(pkListAdapter);
        // Loads the currency choices once; initEvent then attaches listeners to adapters that
        // already exist.
        getCurrency();
        initEvent();
    }

    private void initEvent() {
        findViewById(com.didi.message.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Issuing a challenge first asks the server whether the user has an unfinished game, which
        // decides between resuming it and opening the betting screen.
        tvIssueChallenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getIsContinueChallenge();
            }
        });

        tvPrincipalCurrency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores a rapid second tap so the picker is not opened twice.
                if (ViewUtil.INSTANCE.fastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(mContext, SelectGameCurrencyActivity.class);
                intent.putExtra("title", getString(R.string.game_currency));

                // Passes the current list; if the currency request has not answered yet, the
                // picker may receive only the "all" entry.
                intent.putStringArrayListExtra(GAME_CURRENCY_KEY, currencyList);
                startActivityForResult(intent, GAME_CURRENCY_REQUEST_CODE_KEY);
            }
        });

        // Hides the record strip when it has no items; this runs only on full data-change
        // notifications, not item-range ones.
        recordAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (recordAdapter.getItemCount() == 0) {
                    rvChallengeRecord.setVisibility(View.GONE);
                } else {
                    rvChallengeRecord.setVisibility(View.VISIBLE);
                }
            }
        });

        // Pull-to-refresh reloads both the record strip and page 1 of the PK list.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getChallengeRecord();
                getPkList(false);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Requests the next page; getPkList stops without a request once pageNo has
                // reached totalPage.
                getPkList(true);
            }
        });


        pkListAdapter.setListener(new PkListAdapter.ChallengeClickListener() {
            @Override
            public void OnChallengeClickListener(PkListBean.RowsBean bean, String time, String amount) {
                // A row whose owner id equals its top-user id is the user's own challenge, so a
                // notice appears instead of a challenge.
                if (bean.getUserId().equals(bean.getTopUserId())) {
                    new AuthenticateDialog(mContext, false, "", mContext.getString(R.string.game_tips_no_challenge_yourself), null).show();
                } else {
                    getHimIsChallengeing(bean, time, amount);
                }
            }
        });

        // Shows the no-data view whenever a full refresh leaves the PK list adapter empty.
        pkListAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (pkListAdapter.getItemCount() == 0) {
                    viewNodata.setVisibility(View.VISIBLE);
                } else {
                    viewNodata.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records reload on every resume, so they stay current after returning from a game or
        // payment screen.
        getChallengeRecord();
        // Page 1 reloads only when the user has not paged further; e.g. after loading page 3,
        // pageNo is 3 and the rows already loaded are kept.
        if (pageNo < 2) {
            getPkList(false);
        }
    }

    /**
     * Rebuilds the currency list with the "all" label first, then adds every key of every object
     * in the response's data array. For example, data [{"A":..},{"B":..}] gives [all, A, B].
     * Errors and non-success responses leave only the "all" entry.
     */
    private void getCurrency() {
        all = getString(R.string.game_all);
        currencyList.clear();
        currencyList.add(all);

        // onNext is overridden so the raw response is re-serialized and parsed as JSON here;
        // onSuccess is left empty.
        RetrofitClient.get().getRetrofit().create(ApiService.class).getGameCurrenyConfig("1", gameCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new BaseObserver<Object>() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onNext(Object data) {
                String json = GsonUtils.buildGson().toJson(data);
                // Parsing runs only when JsonUtil accepts the serialized response as a success.
                if (JsonUtil.isSuccessString(json)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                Iterator<String> keys = object.keys();
                                while (keys.hasNext()) {
                                    String currency = keys.next();
                                    currencyList.add(currency);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * 获取最近挑战记录列表
     */
    private void getChallengeRecord() {
        // Only onSuccess is overridden, so the refresh spinner stops here only on success;
        // getPkList stops it separately.
        RetrofitClient.get().getRetrofit().create(ApiService.class).getGameMyTop(gameCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new com.valsalio.didi.http.BaseObserver<List<ChallengeRecordBean>>() {
            @Override
            public void onSuccess(List<ChallengeRecordBean> list) {
                refreshLayout.finishRefresh();
                recordAdapter.setData(list);
            }
        });
    }

    /**
     * Loads one page of challenges. Load-more moves pageNo forward only while pages remain: pageNo
     * 1 with totalPage 3 requests page 2, while pageNo 3 with totalPage 3 just stops the spinners.
     * A plain load resets both counters to 1.
     */
    private void getPkList(boolean isLoadMore) {
        if (isLoadMore) {
            int addPage = pageNo + 1;
            if (addPage > totalPage) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                return;
            } else {
                pageNo = addPage;
            }
        } else {
            pageNo = 1;
            totalPage = 1;
        }
        JsonObject object = new JsonObject();
        object.addProperty("code", gameCode);
        String currency = tvPrincipalCurrency.getText().toString();
        // A filter equal to the "all" label becomes an empty currency in the request body.
        object.addProperty("currency", currency.equals(all) ? "" : currency);
        object.addProperty("pageNo", pageNo);
        object.addProperty("pageSize", pageSize);
        RetrofitClient.get().getRetrofit().create(ApiService.class).getGameTop(DataUtil.creatRequestBody(object)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultObserver<BaseResponse<PkListBean>>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(BaseResponse<PkListBean> baseResponse) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Dismisses any loading dialog left open by another flow; this method never shows
                // one itself.
                dismissLoadingDialog();
                // Only code "200" with non-null data changes the list; any other response leaves
                // the loaded rows as they are.
                if (baseResponse.getCode().equals("200")) {
                    PkListBean data = baseResponse.getData();
                    if (data != null) {
                        // totalPage is updated from each successful response, so the next
                        // load-more checks against the server's current page count.
                        totalPage = data.getTotalPage();
                        // The server's page number decides the clear, so a page-1 answer replaces
                        // the list and later pages are appended.
                        if (data.getPageNo() == 1) {
                            pkListData.clear();
                        }
                        pkListData.addAll(data.getRows());
                        pkListAdapter.setData(pkListData);
                    }
                }


            }

            @Override
            public void onError(Throwable e) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A failed load-more gives its page number back, so the next load-more asks for
                // the same page again.
                if (isLoadMore) {
                    pageNo--;
                }
            }
        });
    }

    /**
     * Asks the server whether the user may open a new challenge for this game. On success it opens
     * PrincipalBettingActivity with the game code and link. The loading dialog shown by
     * getIsContinueChallenge is dismissed here on either outcome.
     */
    private void getTopLimit() {
        RetrofitClient.get().getRetrofit().create(ApiService.class).getTopLimit(gameCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new com.valsalio.didi.http.BaseObserver<Object>() {
            @Override
            public void onSuccess(Object data) {
                dismissLoadingDialog();
                Intent intent = new Intent(mContext, PrincipalBettingActivity.class);
                intent.putExtra(GAME_CODE_KEY, gameCode);
                intent.putExtra(GAME_LINK_KEY, gameLink);
                startActivity(intent);
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
                if (e instanceof ApiException) {
                    ApiException ex = (ApiException) e;
                    // For error code CODE_210201 the server's message is shown in a dialog; every
                    // other error falls through to BaseObserver's default handling.
                    if (TextUtils.equals(ex.getErrCode(), GameErrorCode.CODE_210201)) {
                        new AuthenticateDialog(mContext, false, "", ex.getErrMsg(), null).show();
                        return;
                    }
                }
                super.onError(e);
            }
        });
    }

    /**
     * 跟当前挑战人发起挑战
     */
    private void getHimIsChallengeing(PkListBean.RowsBean bean, final String time, final String amount) {
        showLoadingDialog();
        RetrofitClient.get().getRetrofit().create(ApiService.class).getHimIsChallengeing(bean.getTopId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultObserver<BaseResponse<ContinueChallengeBean>>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(BaseResponse<ContinueChallengeBean> response) {
                dismissLoadingDialog();
                String code = response.getCode();
                if (code.equals("200")) {
                    // Time in seconds taken when the response arrives, so
                    // jumpPkContinueWebActivity can subtract the seconds spent in the dialog
                    // below.
                    final long getDataMillis = System.currentTimeMillis() / 1000;
                    ContinueChallengeBean data = response.getData();
                    // No data means no unfinished game, so the confirmation dialog shows the
                    // opponent, time and "amount currency", and confirming starts the order flow.
                    if (data == null) {
                        //跳出游戏挑战确认弹窗
                        new ChallengePeopleDialog(mContext, bean.getUserName(), bean.getUserIcon(), time, amount + " " + bean.getCurrency(), new ChallengePeopleDialog.ConfirmListener() {
                            @Override
                            public void onClickListener() {
                                getGameOrderUniqueId(amount, bean);
                            }
                        }).show();
                    } else {
                        // The unfinished game differs from this game or this challenge if its code
                        // is not gameCode, its mode is not "1", or its top id is not the tapped
                        // row's. In that case the user is warned first, and confirming still
                        // resumes that game.
                        if (TextUtils.isEmpty(data.getCode()) || !TextUtils.equals(data.getCode(), gameCode) || (TextUtils.isEmpty(data.getMode()) || !TextUtils.equals(data.getMode(), "1")) || !TextUtils.equals(data.getTopId(), bean.getTopId())) {
                            //跳转到 跟当前侍挑战人pk页面，请结束当前游戏
                            new AuthenticateDialog(mContext, true, GameErrorCode.CODE_000000, getString(R.string.game_plaing_tip), new AuthenticateDialog.ConfirmListener() {
                                @Override
                                public void onClickListener(String inputCode) {
                                    jumpPkContinueWebActivity(getDataMillis, data);
                                }
                            }).show();
                        } else {
                            jumpPkContinueWebActivity(getDataMillis, data);
                        }
                    }
                } else {
                    String msg = response.getMsg();
                    // Only codes CODE_210202 and CODE_210203 with a non-empty message get a
                    // dialog; other failures just close the loading dialog.
                    if (!msg.isEmpty() && (TextUtils.equals(code, GameErrorCode.CODE_210202) || TextUtils.equals(code, GameErrorCode.CODE_210203))) {
                        new AuthenticateDialog(mContext, false, "", msg, null).show();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 是否继续挑战
     */
    private void getIsContinueChallenge() {
        showLoadingDialog();
        RetrofitClient.get().getRetrofit().create(ApiService.class).getIsContinueChallenge().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultObserver<BaseResponse<ContinueChallengeBean>>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(BaseResponse<ContinueChallengeBean> response) {
                String code = response.getCode();
                if (code.equals("200")) {
                    ContinueChallengeBean data = response.getData();
                    // The loading dialog stays open across the getTopLimit request; that method
                    // dismisses it.
                    if (data == null) {
                        //跳出本金挑战页面
                        getTopLimit();
                    } else {
                        dismissLoadingDialog();
                        final long getDataMillis = System.currentTimeMillis() / 1000;
                        // Same check as for a tapped row, except no top id is compared because no
                        // specific challenge was picked.
                        if (TextUtils.isEmpty(data.getCode()) || !TextUtils.equals(data.getCode(), gameCode) || (TextUtils.isEmpty(data.getMode()) || !TextUtils.equals(data.getMode(), "1"))) {
                            //跳转到 跟当前侍挑战人pk页面，请结束当前游戏
                            new AuthenticateDialog(mContext, true, GameErrorCode.CODE_000000, getString(R.string.game_plaing_tip), new AuthenticateDialog.ConfirmListener() {
                                @Override
                                public void onClickListener(String inputCode) {
                                    jumpPkContinueWebActivity(getDataMillis, data);
                                }
                            }).show();
                        } else {
                            jumpPkContinueWebActivity(getDataMillis, data);
                        }
                    }
                } else {
                    dismissLoadingDialog();
                    String msg = response.getMsg();
                    if (!msg.isEmpty() && (TextUtils.equals(code, GameErrorCode.CODE_210202) || TextUtils.equals(code, GameErrorCode.CODE_210203))) {
                        new AuthenticateDialog(mContext, false, "", msg, null).show();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 获取游戏支付唯一订单
     */
    private void getGameOrderUniqueId(final String amount, final PkListBean.RowsBean bean) {
        showLoadingDialog();
        RetrofitClient.get().getRetrofit().create(ApiService.class).getGameOrderUniqueId().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultObserver<BaseResponse<Object>>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(BaseResponse<Object> response) {
                if (response.getCode().equals("200")) {
                    if (response.getData() != null && response.getData() instanceof String) {
                        String requestId = String.valueOf(response.getData());
                        postOrder(amount, bean, requestId);
                        return;
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 游戏订单
     */
    private void postOrder(String amount, final PkListBean.RowsBean itemData, final String requestId) {
        JsonObject object = new JsonObject();
        object.addProperty("mode", 1);
        object.addProperty("code", gameCode);
        object.addProperty("amount", amount);
        object.addProperty("currency", itemData.getCurrency());
        object.addProperty("topId", itemData.getTopId());
        object.addProperty("requestId", requestId);
        RetrofitClient.get().getRetrofit().create(ApiService.class).gameOrder(DataUtil.creatRequestBody(object)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new com.valsalio.didi.http.BaseObserver<GameOrderBean>() {
            @Override
            public void onSuccess(final GameOrderBean data) {
                dismissLoadingDialog();
                // 订单继续游戏
                final GameOrderBean.GameContinueBean gameContinueBean = data.getGameContinue();
                if (gameContinueBean == null) {
                    if (passwordFragment == null) {
                        passwordFragment = new PayPasswordFragment();

                    }
                    // amount must parse as a double, or Double.valueOf throws here. The pay
                    // callback receives the amount and currency back from the fragment.
                    passwordFragment.showGame(getSupportFragmentManager(),  "", Double.valueOf(amount), itemData.getCurrency(), 8, new PayPasswordFragment.OnPayListener() {
                        @Override
                        public void onPay(PayPasswordFragment fragment, String pwd, double mount, String currency) {
                            // The row's play-record id is sent as the exchange id of the payment
                            // body.
                            gamePkOrder(itemData.getPlayRecordId(), itemData.getCurrency(), mount, pwd, data);
                        }
                    }, new PayPasswordFragment.OnCancelListener() {
                        @Override
                        public void onListener(int code, PayPasswordFragment fragment) {
                            fragment.clearPassword();
                            // Cancelling reports status "1", which payNotify maps to payStatus
                            // "2", so the order is reported as not paid.
                            payNotify(data.getOrderId(), "1");
                        }
                    });
                } else {
                    final long getDataMillis = System.currentTimeMillis() / 1000;
                    // Same mismatch test as in getHimIsChallengeing: a differing code, a mode
                    // other than "1", or another top id leads to the warning dialog first.
                    if (TextUtils.isEmpty(gameContinueBean.getCode()) || !TextUtils.equals(gameContinueBean.getCode(), gameCode) || (TextUtils.isEmpty(gameContinueBean.getMode()) || !TextUtils.equals(gameContinueBean.getMode(), "1")) || !TextUtils.equals(gameContinueBean.getTopId(), itemData.getTopId())) {
                        //跳转到 跟当前侍挑战人pk页面，请结束当前游戏
                        new AuthenticateDialog(mContext, true, GameErrorCode.CODE_000000, getString(R.string.game_plaing_tip), new AuthenticateDialog.ConfirmListener() {
                            @Override
                            public void onClickListener(String inputCode) {
                                jumpPkContinueWebActivity(getDataMillis, gameContinueBean);
                            }
                        }).show();
                    } else {
                        jumpPkContinueWebActivity(getDataMillis, gameContinueBean);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
                if (e instanceof ApiException) {
                    ApiException ex = (ApiException) e;
                    String code = ex.getErrCode();
                    // Codes CODE_210202 and CODE_210203 with a message get a dialog; all other
                    // errors use BaseObserver's default handling.
                    if (!ex.getErrMsg().isEmpty() && (TextUtils.equals(code, GameErrorCode.CODE_210202) || TextUtils.equals(code, GameErrorCode.CODE_210203))) {
                        new AuthenticateDialog(mContext, false, "", ex.getErrMsg(), null).show();
                        return;
                    }
                }
                super.onError(e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 游戏支付下单
     */
    private void gamePkOrder(String exchangeId, final String currency, double amount, String pwd, GameOrderBean bean) {
        final String orderId = bean.getOrderId();
        if (orderId == null) {
            return;
        }
        GamePkOrderPayBodyBean gamePkOrderPayBodyBean = new GamePkOrderPayBodyBean();
        gamePkOrderPayBodyBean.setAmount(amount);
        gamePkOrderPayBodyBean.setCurrency(currency);
        gamePkOrderPayBodyBean.setSourceId(orderId);
        // The payer id is read from SpUtil, not from the order.
        gamePkOrderPayBodyBean.setUserId(SpUtil.getUserId());
        gamePkOrderPayBodyBean.setExchangeId(exchangeId);

        HashMap<String, Object> map = new HashMap<>();
        map.put("businessCode", "GAME");
        map.put("bizType", "GAME0002");
        map.put("accountPassword", pwd);
        map.put("orderExpireTime", bean.getOrderExpireTime());
        map.put("orderExpireTimeId", bean.getOrderExpireTimeId());
        // The sign is computed while payBody holds the body as a JSON string. The order matters:
        // it must come before the next replacement.
        map.put("payBody", new Gson().toJson(gamePkOrderPayBodyBean));
        map.put("sign", HttpReqAddSignUtil.getPaySign(map));

        // payBody is then replaced by the bean itself, so the serialized map nests the body as a
        // JSON object rather than a string.
        map.put("payBody", gamePkOrderPayBodyBean);
        String orderJsonStr = new Gson().toJson(map);
        String des = "";
        try {
            des = AndroidDes3Util.encode(orderJsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed encode leaves des empty, and the method stops without sending anything.
        if (des.isEmpty()) {
            return;
        }

        final AccountByVersionBean encryptBean = new AccountByVersionBean();
        encryptBean.encryptedData = des;

        showLoadingDialog();
        RetrofitClient.get().getRetrofit().create(ApiService.class).gamePkOrder(DataUtil.creatRequestBody(encryptBean)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new com.valsalio.didi.http.BaseObserver<GameDealerOrderResultBean>() {
            @Override
            public void onError(Throwable e) {
                // Every error clears the typed password so the user can retry in the same
                // fragment.
                passwordFragment.clearPassword();
                dismissLoadingDialog();
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    String errCode = apiException.getErrCode();
                    // For the "isv.no_available_balance" code the password sheet closes and a
                    // dialog offers AssetsCollectionActivity1 for this currency.
                    if (errCode.equals("isv.no_available_balance")) {
                        passwordFragment.dismissAllowingStateLoss();
                        passwordFragment.hideKeyboard();
                        DialogUtil.showDialog(mContext, getString(R.string.Universal_0279), String.format(getString(R.string.wallet_send_0035), currency), true, getString(R.string.Universal_0063), getString(R.string.wallet_search_0011), false, new DialogUtil.OnBtnListener() {
                            @Override
                            public void onBtnConfirm(Object param) {
                                Intent intent = new Intent(mContext, AssetsCollectionActivity1.class);
                                intent.putExtra("currency", currency);
                                startActivity(intent);
                            }

                            @Override
                            public void onBtnCancel(Object param) {

                            }
                        });
                        return;
                    } else if (PayPwdHelper.Companion.showErrorPwdDialog(PkModeActivity.this, passwordFragment, errCode, apiException.getErrMsg())) {
                        return;
                    }
                }
                super.onError(e);
            }

            @Override
            public void onSuccess(final GameDealerOrderResultBean result) {
                passwordFragment.clearPassword();
                passwordFragment.dismissAllowingStateLoss();
                passwordFragment.hideKeyboard();
                // With no result or an empty status the sheet closes, but payNotify is not called.
                if (result == null || TextUtils.isEmpty(result.getStatus())) {
                    return;
                }
                passwordFragment.clearPassword();
                passwordFragment.dismissAllowingStateLoss();
                passwordFragment.hideKeyboard();
                payNotify(orderId, result.getStatus());
            }

            @Override
            public void onNext(BaseResponse<GameDealerOrderResultBean> baseResponse) {
                // onNext is overridden only to close the loading dialog after BaseObserver's own
                // handling of the response.
                super.onNext(baseResponse);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Reports the payment outcome: status "0" sends payStatus "1", and any other status, including
     * null, sends "2". Only a "1" that gets a "200" reply opens the web game, with a fresh token
     * in mode "1" built from the reply.
     */
    private void payNotify(final String orderId, String status) {
        final String payStatus;
        if (TextUtils.equals(status, "0")) {
            payStatus = "1";
        } else {
            payStatus = "2";
        }
        JsonObject object = new JsonObject();
        object.addProperty("orderId", orderId);
        object.addProperty("payStatus", payStatus);

        RetrofitClient.get().getRetrofit().create(ApiService.class).gamePaySuccessNotify(DataUtil.creatRequestBody(object)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultObserver<BaseResponse<PaySuccessNotifyBean>>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(BaseResponse<PaySuccessNotifyBean> response) {
                dismissLoadingDialog();
                if (TextUtils.equals(payStatus, "1")) {
                    if (response.getCode().equals("200")) {
                        PaySuccessNotifyBean data = response.getData();
                        Intent intent = new Intent(mContext, MyWebViewActivity.class);
                        GameWebGetTokenBean gameWebGetTokenBean = new GameWebGetTokenBean(gameCode, data.getOrderId(), "1", data.getStartExpireTime());
                        gameWebGetTokenBean.setPkHimTopId(new GameWebGetTokenBean.PkHimTopIdBean(data.getTopUserImg(), data.getTopUserName(), data.getAmount(), data.getCurrency(), data.getTopTime(), data.getScore(), data.getCommission(), data.getTopId(), data.getWins(), data.getStatus(), data.getGameTime()));
                        intent.putExtra("newGameToken", gameWebGetTokenBean);
                        intent.putExtra("url", gameLink);
                        intent.putExtra("web_game", true);
                        // NEW_TASK is added to the intent before the web game activity starts.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
                String msg = e.getMessage();
                // Shows the exception message, or the exception's text when the message is empty.
                Toast.makeText(mContext, TextUtils.isEmpty(msg) ? e.toString() : msg, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * 跟当前侍挑战人挑战第二页面
     */
    private void jumpPkContinueWebActivity(long getDataMillis, ContinueChallengeBean continueChallengeBean) {
        long endMillis = System.currentTimeMillis() / 1000;
        long reduceMillis = endMillis - getDataMillis;
        // Game time is reduced only for status "1"; other statuses pass it through unchanged.
        if (!TextUtils.isEmpty(continueChallengeBean.getStatus()) && TextUtils.equals(continueChallengeBean.getStatus(), "1")) {
            continueChallengeBean.setGameTime(continueChallengeBean.getGameTime() - reduceMillis);
        }
        Intent intent = new Intent(mContext, MyWebViewActivity.class);
        GameWebGetTokenBean gameWebGetTokenBean = new GameWebGetTokenBean(continueChallengeBean.getCode(), continueChallengeBean.getOrderId(), continueChallengeBean.getMode(), continueChallengeBean.getStartExpireTime() - reduceMillis);
        gameWebGetTokenBean.setPkHimTopId(new GameWebGetTokenBean.PkHimTopIdBean(continueChallengeBean.getTopUserImg(), continueChallengeBean.getTopUserName(), continueChallengeBean.getAmount(), continueChallengeBean.getCurrency(), continueChallengeBean.getTopTime(), continueChallengeBean.getScore(), continueChallengeBean.getCommission(), continueChallengeBean.getTopId(), continueChallengeBean.getWins(), continueChallengeBean.getStatus(), continueChallengeBean.getGameTime()));
        // The URL comes from the unfinished game's own link, not from gameLink.
        intent.putExtra("url", continueChallengeBean.getLink());
        intent.putExtra("web_game", true);
        intent.putExtra("newGameToken", gameWebGetTokenBean);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Same resume step for the unfinished game returned by postOrder. Game time is still adjusted
     * before the opponent bean reads it.
     */
    private void jumpPkContinueWebActivity(long getDataMillis, GameOrderBean.GameContinueBean continueChallengeBean) {
        long endMillis = System.currentTimeMillis() / 1000;
        long reduceMillis = endMillis - getDataMillis;
        Intent intent = new Intent(mContext, MyWebViewActivity.class);
        GameWebGetTokenBean gameWebGetTokenBean = new GameWebGetTokenBean(continueChallengeBean.getCode(), continueChallengeBean.getOrderId(), continueChallengeBean.getMode(), continueChallengeBean.getStartExpireTime() - reduceMillis);
        if (!TextUtils.isEmpty(continueChallengeBean.getStatus()) && TextUtils.equals(continueChallengeBean.getStatus(), "1")) {
            continueChallengeBean.setGameTime(continueChallengeBean.getGameTime() - reduceMillis);
        }
        gameWebGetTokenBean.setPkHimTopId(new GameWebGetTokenBean.PkHimTopIdBean(continueChallengeBean.getTopUserImg(), continueChallengeBean.getTopUserName(), continueChallengeBean.getAmount(), continueChallengeBean.getCurrency(), continueChallengeBean.getTopTime(), continueChallengeBean.getScore(), continueChallengeBean.getCommission(), continueChallengeBean.getTopId(), continueChallengeBean.getWins(), continueChallengeBean.getStatus(), continueChallengeBean.getGameTime()));
        intent.putExtra("url", continueChallengeBean.getLink());
        intent.putExtra("web_game", true);
        intent.putExtra("newGameToken", gameWebGetTokenBean);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Applies the currency chosen in the picker. Both codes must match and data must not be null;
     * the label is updated before getPkList because getPkList reads the filter from that label.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == GAME_CURRENCY_RESULT_CODE_KEY && requestCode == GAME_CURRENCY_REQUEST_CODE_KEY && data != null) {
            String stringExtra = data.getStringExtra(GAME_CURRENCY_RESULT_KEY);
            tvPrincipalCurrency.setText(stringExtra);
            getPkList(false);
        }
    }
}
