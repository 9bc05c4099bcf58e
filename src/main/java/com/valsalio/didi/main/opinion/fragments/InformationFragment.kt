/*
 * Shows a refreshable, pageable list of SquareList.RowsBean items for the category taken from the
 * fragment arguments, with the presenter handling both refresh and load-more. On setup, a cached
 * list keyed by app language, category and user id is shown right away if there is one. Otherwise
 * a skeleton placeholder covers the list, and refresh stays off until addItemDecoration or
 * emptyPage turns it back on. One lazily created adapter serves setup, the skeleton and the click
 * handlers. An item click opens the detail screen, and the item sent back replaces the one at the
 * remembered position.
 */
package com.valsalio.didi.main.opinion.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.base.BaseLazyFragment
import com.valsalio.didi.main.opinion.InformationDetailActivity
import com.valsalio.didi.main.opinion.PersonalHomePageActivity
import com.valsalio.didi.main.opinion.action.IInformation
import com.valsalio.didi.main.opinion.adapter.InformationAdapter
import com.valsalio.didi.main.opinion.presenter.InformationPresenter
import com.valsalio.didi.model.SquareList
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.utils.ListDataSave
import com.valsalio.didi.utils.NetUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.view.InformationItemDecoration
import com.valsalio.didi.view.InformationLayoutManager
import com.valsalio.didi.view.dialog.UserCardDialog
import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.SkeletonScreen
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.information_fragment_layout.*

open class InformationFragment : BaseLazyFragment<IInformation, InformationPresenter>(), IInformation,
    BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    // Read from the "category" argument, then passed to the presenter and used as part of the
    // cache key.
    var category: String? = null
    private var informationAdapter: InformationAdapter? = null
    // Index of the last item opened for detail; onActivityResult writes the returned item back at
    // this index.
    var position = 0
    private var skeletonScreen: SkeletonScreen? = null
    override fun createPresenter(): InformationPresenter {
        return InformationPresenter()
    }

    override fun initData() {
        super.initData()
        category = arguments?.getString("category")
        presenter.category = category
        // The presenter itself is the listener for both pull-to-refresh and load-more.
        refreshLayout.setOnRefreshLoadMoreListener(presenter)
        // Reading adapter here creates the shared InformationAdapter if it does not exist yet,
        // before it is bound and given the click listeners.
        adapter.bindToRecyclerView(recyclerView)
        adapter.onItemClickListener = this
        adapter.onItemChildClickListener = this
    }

    override fun initCustomView(view: View) {
        recyclerView.layoutManager = InformationLayoutManager(mContext)
        // The key joins language, category and user id as strings, so a null category becomes the
        // text "null" in the key.
        val list = ListDataSave.getDataList(
            MainApp.context,
            SpUtil.getAppLanguage() + category + SpUtil.getUserId(),
            SquareList.RowsBean::class.java
        )
        // With no cached rows the skeleton is shown; otherwise the normal list state is restored
        // and the cached rows appear before the network reply arrives.
        if (list == null || list.isEmpty()) {
            initSkeleton()
        } else {
            addItemDecoration()
            informationAdapter?.setNewData(list)
        }
        // A refresh is started in both cases, so cached data is only shown until fresh data
        // replaces it.
        presenter.onRefresh(refreshLayout)
    }

    /**
     * 加载条目骨架
     */
    open fun initSkeleton() {
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        // Fixes the height to 680 units of a 375-wide design; on a 1080 px wide screen that is 680
        // * 1080 / 375 = 1958.4, so 1958 px.
        recyclerView.layoutParams.height = (680 * DeviceUtil.getScreenWidth() / 375f).toInt()
        // Shows one information_gujia_skeleton item with a 1500 ms shimmer at 20 degrees, tinted
        // by the theme attribute or white when it is missing.
        skeletonScreen =
            Skeleton.bind(recyclerView)
                .adapter(adapter)
                .load(R.layout.information_gujia_skeleton)
                .duration(1500)
                .angle(20)
                .count(1)
                .color(
                    lifecycleActivity?.theme?.obtainStyledAttributes(intArrayOf(R.attr.custom_ffffffff_0E1824))
                        ?.getResourceId(0, R.color.white) ?: R.color.white
                )
                .show()
    }

    /**
     * 类型1：空页面
     * 类型2：加载失败，可重试
     *
     * @param flag
     */
    override fun emptyPage(flag: Int) {
        // Hides the skeleton but keeps the reference, so getSkeletonScreen still returns it
        // afterwards.
        if (skeletonScreen != null) {
            skeletonScreen!!.hide()
        }
        // Only refresh is turned back on; load-more keeps whatever state it had, which is off
        // after the skeleton.
        refreshLayout.setEnableRefresh(true)
        recyclerView.layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT
        val emptyView: View?
        if (flag == 1) {
            emptyView = layoutInflater.inflate(R.layout.layout_empty, null, false)
            if (emptyView != null) {
                val textView = emptyView.findViewById<TextView>(R.id.textView)
                if (textView != null) {
                    textView.setText(R.string.Universal_0171)
                }
            }
            informationAdapter?.setEmptyView(emptyView)
        } else if (flag == 2) {
            emptyView = layoutInflater.inflate(R.layout.load_error_layout, null, false)
            informationAdapter?.setEmptyView(emptyView)
            if (emptyView != null) {
                val textView = emptyView.findViewById<TextView>(R.id.retry)
                if (textView != null) {
                    textView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            layoutManger?.updateLayout = true
                            // The skeleton is shown only when online, but the refresh runs either
                            // way.
                            if (NetUtil.isConnected()) {
                                initSkeleton()
                            }
                            presenter.onRefresh(refreshLayout)
                        }
                    })
                }
            }
        }
    }

    // Returns the list to its normal state once data is available.
    override fun addItemDecoration() {
        // 恢复刷新与列表高度
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)
        recyclerView.layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT
        val resourceId = lifecycleActivity?.theme
            ?.obtainStyledAttributes(intArrayOf(R.attr.custom_1affffff_1a000000))
            ?.getResourceId(0, R.color.color_1affffff)
        // Checking the count keeps repeated calls from adding the divider more than once.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(InformationItemDecoration(resourceId!!))
        }
    }

    // Creates the adapter on first access and returns the same instance every time after that.
    override val adapter: BaseQuickAdapter<SquareList.RowsBean, BaseViewHolder>
        get() {
            if (informationAdapter == null) {
                informationAdapter = InformationAdapter(null)
            }
            return informationAdapter!!
        }

    override fun getLayoutResId(): Int {
        return R.layout.information_fragment_layout
    }

    override fun loadData() {}
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {}
    // Null when the RecyclerView's layout manager is not an InformationLayoutManager.
    override val layoutManger: InformationLayoutManager?
        get() = recyclerView.layoutManager as? InformationLayoutManager

    override fun getSkeletonScreen(): SkeletonScreen? {
        return skeletonScreen
    }

    override fun showLoading() {}
    // Ends both indicators, so the caller does not have to know whether a refresh or a load-more
    // was running.
    override fun dismissLoading() {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val rowsBean = this.adapter.data[position] as SquareList.RowsBean
        val intent = Intent(mContext, InformationDetailActivity::class.java)
        intent.putExtra("extra_blog_detail", rowsBean)
        // Request code 1; the result is handled in onActivityResult.
        startActivityForResult(intent, 1)
        // 记录点击的位置，返回时更新该条目
        this.position = position
    }

    // The request code is not checked, so any RESULT_OK result that carries "extra_blog_detail"
    // replaces the item at position. Exceptions, such as a missing or wrongly typed extra, are
    // caught, and the list is left unchanged.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            when (resultCode) {
                Activity.RESULT_OK -> if (data != null) {
                    val rowsBean =
                        data.getParcelableExtra<Parcelable>("extra_blog_detail")!! as SquareList.RowsBean
                    layoutManger?.updateLayout = true
                    // Position 0 gets item type 1, positions 1 and 2 get type 2, and every later
                    // position keeps the type the returned bean already has.
                    if (position == 0) {
                        rowsBean.setItemType(1)
                    }
                    if (position == 1 || position == 2) {
                        rowsBean.setItemType(2)
                    }
                    adapter.setData(position, rowsBean)
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val rowsBean = this.adapter.data[position] as SquareList.RowsBean
        // The user's own post opens their personal home page with request code 100; any other
        // author's post shows a UserCardDialog popup instead.
        if (SpUtil.getUserId() == rowsBean.userId) {
            val intent = Intent(mContext, PersonalHomePageActivity::class.java)
            intent.putExtra("extra_user_id", rowsBean.userId)
            intent.putExtra("extra_user_img", rowsBean.userImg)
            intent.putExtra("extra_user_name", rowsBean.userNickName)
            startActivityForResult(intent, 100)
        } else {
            XPopup.Builder(lifecycleActivity)
                .asCustom(UserCardDialog(requireContext(), rowsBean.userId))
                .show()
        }
    }
}
