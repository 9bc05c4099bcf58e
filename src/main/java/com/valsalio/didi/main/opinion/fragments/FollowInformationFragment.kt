/*
 * Shows the followed-information list by plugging a lazily built follow adapter, a skeleton
 * placeholder and empty or error pages into the InformationFragment base. Setup marks the
 * presenter as the follow view and shows cached rows saved under a per-user key. When nothing is
 * cached it shows a skeleton with refresh turned off instead, and in both cases it then asks the
 * presenter to refresh. emptyPage or addItemDecoration undo the skeleton state by turning refresh
 * back on and restoring the list height.
 */
package com.valsalio.didi.main.opinion.fragments

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.main.opinion.SearchOpinionInformationActivity
import com.valsalio.didi.main.opinion.adapter.FollowInformationAdapter
import com.valsalio.didi.model.SquareList
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.utils.ListDataSave
import com.valsalio.didi.utils.NetUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.view.RecycleViewDivider
import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.SkeletonScreen
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class FollowInformationFragment : InformationFragment() {

    /**
     * Created on the first read of adapter; until then it is null, and calls made through it with
     * ?. do nothing.
     */
    private var followInformationAdapter: FollowInformationAdapter? = null
    /**
     * Set by initSkeleton, handed to the base class through getSkeletonScreen, and hidden when an
     * empty or error page is shown.
     */
    private var skeletonScreen: SkeletonScreen? = null
    override fun initCustomView(view: View) {
        // 设置关注视窗
        presenter.isFollow = true

        val typedArray =
            lifecycleActivity?.theme?.obtainStyledAttributes(intArrayOf(R.attr.custom_1affffff_1a000000))
        val color = typedArray?.getResourceId(0, R.color.color_1affffff)!!
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .addItemDecoration(RecycleViewDivider(mContext, 0, DeviceUtil.dip2px(mContext, 1f), ContextCompat.getColor(mContext, color)))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)


        // Cached rows are keyed per user, e.g. user id 42 reads follow_information42.
        val followInformationList =
            ListDataSave.getDataList(
                MainApp.context,
                "follow_information" + SpUtil.getUserId(),
                SquareList.RowsBean::class.java
            )
        // With nothing cached, a skeleton stands in until the presenter answers; the refresh below
        // runs in both branches.
        if (followInformationList.isNullOrEmpty()){
           initSkeleton()
        }else{
            followInformationAdapter?.setNewData(followInformationList)
        }
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        presenter.onRefresh(refreshLayout)
    }

    override fun initSkeleton() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        // While the skeleton shows, the list gets a fixed height scaled from 375 wide to 680 high,
        // e.g. a 1080 px wide screen gives 1080 * 680 / 375 = 1958 px.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutParams.height = (DeviceUtil.getScreenWidth() * 680f / 375f).toInt()

        val color = lifecycleActivity?.theme?.obtainStyledAttributes(
            intArrayOf(R.attr.custom_ffffffff_0E1824)
        )?.getResourceId(0,R.color.white)
        // Shows one placeholder item of the skeleton layout with a 1500 ms shimmer at a 20 degree
        // angle, tinted from the theme attribute or white if it is unset.
        skeletonScreen = Skeleton.bind(requireView().findViewById<RecyclerView>(R.id.recyclerView))
            .adapter(adapter)
            .load(R.layout.follow_information_gujia_skeleton)
            .duration(1500)
            .angle(20)
            .count(1)
            .color(color ?: R.color.white)
            .show()
    }


    /**
     * Any flag other than 1 or 2 still hides the skeleton and restores refresh and height, but
     * sets no empty view; load-more is not re-enabled here.
     */
    override fun emptyPage(flag: Int) {
        // flag 1 空视窗 2 获取数据失败显示重试
        skeletonScreen?.hide()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutParams.height =
            ViewGroup.LayoutParams.MATCH_PARENT
        when (flag) {
            1 -> {
                val followEmptyView =
                    layoutInflater.inflate(R.layout.layout_follow_empty, null, false)
                followEmptyView.findViewById<TextView>(R.id.textView)
                    .setText(R.string.Universal_0188)
                followEmptyView.findViewById<View>(com.didi.message.R.id.btn_follow).setOnClickListener {
                    // 跳转到搜索页面
                    startActivity(Intent(mContext, SearchOpinionInformationActivity::class.java))
                }
                adapter.setEmptyView(followEmptyView)
            }
            2 -> {
                val emptyView = layoutInflater.inflate(R.layout.load_error_layout, null, false)
                adapter.setEmptyView(emptyView)
                // Retry shows the skeleton again only when a network is connected, but sends the
                // refresh request either way.
                emptyView?.apply { findViewById<TextView>(R.id.retry)?.setOnClickListener { _ ->
                    if (NetUtil.isConnected()) {
                        initSkeleton()
                    }
                    val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                    presenter.onRefresh(refreshLayout)
                 } }
            }
        }
    }

    /**
     * Builds the adapter once and returns that same instance afterwards, so the skeleton, empty
     * views and data all use one adapter.
     */
    override val adapter: BaseQuickAdapter<SquareList.RowsBean, BaseViewHolder> get() {
        if (followInformationAdapter == null) {
            followInformationAdapter = FollowInformationAdapter()
        }
        return followInformationAdapter!!
    }

    override fun getSkeletonScreen(): SkeletonScreen? {
        return skeletonScreen
    }

    /**
     * Undoes what initSkeleton set: turns refresh and load-more back on and lets the list fill its
     * parent again.
     */
    override fun addItemDecoration() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutParams.height =
            ViewGroup.LayoutParams.MATCH_PARENT
    }
}
