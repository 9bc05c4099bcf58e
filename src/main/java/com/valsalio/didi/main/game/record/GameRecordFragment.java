/*
 * Shows the records for one tab, chosen by the tabTag argument, as a paged list with
 * pull-to-refresh and load-more. Refresh and load-more both call getRecordList, which builds a
 * request body from the tab and the paging fields, sends it with Retrofit and RxJava, and on a
 * "200" response replaces or extends totalShowData before handing the whole list to the adapter.
 * The first load waits until the fragment is both resumed and marked visible; isLazy records
 * whether that first load has started. An observer on the adapter switches the empty view whenever
 * the data set changes.
 */
package com.valsalio.didi.main.game.record;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valsalio.didi.R;
import com.valsalio.didi.api.ApiService;
import com.valsalio.didi.base.BaseFragment;
import com.valsalio.didi.base.BaseResponse;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.utils.DataUtil;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GameRecordFragment extends BaseFragment {

    public static final int TAB_CHALLENGE = 0;//挑战记录
    public static final int TAB_BE_CHALLENGE = 1;//被挑战记录
    public static final int TAB_ISSUE_CHALLENGE = 2;//发起的挑战
    public static final int TAB_INDIVIDUAL = 3;//个人记录

    /**
     * Stays true until getRecordList passes its null check; after that only refresh and load-more
     * gestures fetch data.
     */
    private boolean isLazy = true;
    private int tabTag;
    private GameRecordAdapter adapter;
    private int pageNo = 1;
    /**
     * Total pages reported by the last successful response; reset to 1 on refresh, so load-more
     * does nothing until a response raises it.
     */
    private int totalPage = 1;
    private int pageSize = 20;
    /**
     * Rows of every page loaded so far; the adapter receives copies of it through setData.
     */
    private List<GameRecordBean.RowsBean> totalShowData = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvRecord;


    /**
     * Stores the tab index in the arguments under "tabTag"; initView reads it back with the same
     * key.
     */
    public static GameRecordFragment get(int tabTag) {
        GameRecordFragment fragment = new GameRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tabTag", tabTag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        final LinearLayout viewNoData;
        LinearLayout viewIndividual, viewIssueChallenge;
        viewIndividual = view.findViewById(R.id.ll_individual);
        viewIssueChallenge = view.findViewById(R.id.ll_issue_challenge);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments tabTag keeps its default of 0, the challenge tab.
            tabTag = bundle.getInt("tabTag", tabTag);
        }
        LinearLayout viewChallenge = view.findViewById(R.id.ll_challenge);
        // Shows exactly one of three header rows: the individual row for tab 3, the
        // issue-challenge row for tab 2, and the challenge row for tabs 0 and 1.
        if (tabTag == GameRecordFragment.TAB_INDIVIDUAL) {
            viewIssueChallenge.setVisibility(View.GONE);
            viewChallenge.setVisibility(View.GONE);
            viewIndividual.setVisibility(View.VISIBLE);
        } else {
            if (tabTag == GameRecordFragment.TAB_ISSUE_CHALLENGE) {
                viewChallenge.setVisibility(View.GONE);
                viewIssueChallenge.setVisibility(View.VISIBLE);
                viewIndividual.setVisibility(View.GONE);

            } else {
                viewChallenge.setVisibility(View.VISIBLE);
                viewIssueChallenge.setVisibility(View.GONE);
                viewIndividual.setVisibility(View.GONE);
            }

        }

        rvRecord = view.findViewById(com.didi.message.R.id.rv_record);
        viewNoData = view.findViewById(com.didi.message.R.id.view_nodata);
        refreshLayout = view.findViewById(com.didi.message.R.id.refresh_layout);
        adapter = new GameRecordAdapter();
        rvRecord.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getRecordList(false);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getRecordList(true);
            }
        });
        // Runs after each setData, because notifyDataSetChanged calls onChanged. Before the first
        // response the empty view keeps whatever visibility the layout gives it.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (adapter.getItemCount() == 0) {
                    viewNoData.setVisibility(View.VISIBLE);
                } else {
                    viewNoData.setVisibility(View.GONE);

                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Both this and setUserVisibleHint can start the first load, whichever happens second. If
        // the visible hint arrives before the view exists, getRecordList returns at its null check
        // with isLazy still true, so this call retries once the fragment resumes.
        if (isLazy && getUserVisibleHint()) {
            getRecordList(false);
        }
    }

    private void getRecordList(boolean isLoadMore) {
        if (refreshLayout == null) {
            //view还没有创建
            return;
        }
        isLazy = false;
        if (!refreshLayout.isLayoutRequested() && !isLoadMore) {
            //refreshLayout刷新，显示进度条和刷新球
            showLoadingDialog();
        }
        if (isLoadMore) {
            // Example: with pageNo 3 and totalPage 3, 4 exceeds 3, so the indicators are stopped
            // and no request is sent.
            if (pageNo + 1 > totalPage) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                dismissLoadingDialog();
                return;
            }
            // pageNo is advanced before the request and rolled back if the request fails or is
            // answered with a code other than "200".
            pageNo = pageNo + 1;
        } else {
            pageNo = 1;
            totalPage = 1;
        }
        JsonObject jsonObject = new JsonObject();
        int pkType = 0;
        // pkType is 1 for tab 0, 2 for tab 2 and stays 0 for tab 1; tab 3 sends no pkType at all.
        if (tabTag == TAB_CHALLENGE) {
            //挑战
            pkType = 1;
        } else if (tabTag == TAB_ISSUE_CHALLENGE) {
            //发起的挑战
            pkType = 2;
        }
        if (tabTag != TAB_INDIVIDUAL) {
            //个人不传pkType
            jsonObject.addProperty("pkType", pkType);
        }
        //gameMode，游戏 (0个人,1挑战)
        jsonObject.addProperty("gameMode", tabTag == TAB_INDIVIDUAL ? 0 : 1);
        jsonObject.addProperty("pageNo", pageNo);
        jsonObject.addProperty("pageSize", pageSize);
        RetrofitClient retrofit = RetrofitClient.get();
        // The call runs on the io scheduler and its callbacks on the main thread, where they
        // update views and the adapter.
        retrofit
                .getRetrofit()
                .create(ApiService.class)
                .getGameRecord(DataUtil.creatRequestBody(jsonObject))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<GameRecordBean>>() {
                    @Override
                    public void onNext(BaseResponse<GameRecordBean> gameRecordBeanBaseResponse) {
                        dismissLoadingDialog();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // Responses with any code other than "200" stop the indicators, leave the
                        // list unchanged and, for a load-more, give its page back.
                        if (gameRecordBeanBaseResponse.getCode().equals("200")) {
                            GameRecordBean data = gameRecordBeanBaseResponse.getData();
                            // A "200" response without data stops the indicators but leaves the
                            // list and totalPage as they were.
                            if (data != null) {
                                GameRecordFragment.this.totalPage = data.getTotalPage();
                                // The page number echoed by the response decides replacement: page
                                // 1 clears the accumulated rows, later pages append. For example,
                                // two pages of 20 rows leave 40 rows in totalShowData.
                                if (data.getPageNo() == 1) {
                                    totalShowData.clear();
                                }
                                totalShowData.addAll(data.getRows());
                                adapter.setData(totalShowData, tabTag);

                            }
                        } else if (isLoadMore) {
                            pageNo--;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request finishes the indicators, and a failed load-more gives its
                        // page back so the next load-more asks for it again.
                        dismissLoadingDialog();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (isLoadMore) {
                            pageNo--;
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a change to visible can trigger a load, and only while the first load has not
        // started.
        if (isVisibleToUser) {
            if (isLazy) {
                getRecordList(false);
            }
        }
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_game_challenge;
    }
}
