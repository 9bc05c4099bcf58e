/*
 * Lists followers or followed users, selected by the flag argument, with pull-to-refresh and
 * load-more paging handled by the presenter. createPresenter reads the arguments, so flag and
 * userId are set before the other methods use them. Tapping a row's child view toggles follow
 * state through the presenter, and tapping the row opens that user's home page. The adapter is
 * created in initCustomView, and the adapter property, emptyPage and the click handlers depend on
 * that having run.
 */
package com.valsalio.didi.main.opinion.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.base.mvp.BaseMVPFragment
import com.valsalio.didi.main.opinion.PersonalHomePageActivity
import com.valsalio.didi.main.opinion.action.IFollowFans
import com.valsalio.didi.main.opinion.adapter.FollowFansAdapter
import com.valsalio.didi.main.opinion.presenter.FollowFansPresenter
import com.valsalio.didi.model.FollowFansBean
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.view.RecycleViewDivider

import kotlinx.android.synthetic.main.follow_fans_fragmet.view.*
import kotlinx.android.synthetic.main.layout_empty.view.*

class FollowFansFragment :
    BaseMVPFragment<IFollowFans, FollowFansPresenter>(),
    IFollowFans,
    BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    // 0 selects one empty-page message and any other value selects the other; it is also passed to
    // the presenter.
    var flag=0
    // lateinit, so touching adapter before initCustomView throws
    // UninitializedPropertyAccessException.
    lateinit var followFansAdapter : FollowFansAdapter
    var userId:String?=null

    override fun createPresenter(): FollowFansPresenter {
        // A missing argument bundle or key leaves flag at 0.
        flag = arguments?.getInt("flag")?:0
        userId = arguments?.getString("userId")
        return FollowFansPresenter(flag,userId)
    }

    override fun getLayoutResId(): Int {
        return R.layout.follow_fans_fragmet
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        // Divider colour comes from the current theme's attribute
        val hostActivity = (activity)
        val theme = hostActivity?.theme
        val typedArray = theme?.obtainStyledAttributes(intArrayOf(R.attr.custom_1affffff_1a000000))
        val dividerColorRes = if (hostActivity != null && theme != null && typedArray != null) {
            // This falls back to R.color.color_1affffff when the theme attribute does not resolve
            // to a resource.
            typedArray.getResourceId(
                0,
                R.color.color_1affffff
            )
        } else {
            null
        }

        // The divider thickness comes from DeviceUtil.dip2px applied to 1F.
        requireView().recyclerView.addItemDecoration(
            RecycleViewDivider(
                mContext, 0, DeviceUtil.dip2px(mContext, 1F),
                ContextCompat.getColor(mContext, dividerColorRes!!)
            )
        )
    }


    override fun initCustomView(view: View?) {
        // The presenter is the refresh and load-more listener, so both gestures trigger its
        // loading.
        requireView().refreshLayout.setOnRefreshLoadMoreListener(presenter)
        // Divider colour comes from the current theme's attribute
        val hostActivity = (activity)
        val theme = hostActivity?.theme
        val typedArray = theme?.obtainStyledAttributes(intArrayOf(R.attr.custom_1affffff_1a000000))
        val dividerColorRes = if (hostActivity != null && theme != null && typedArray != null) {
            typedArray.getResourceId(
                0,
                R.color.color_1affffff
            )
        } else {
            null
        }

        requireView().recyclerView.addItemDecoration(
            RecycleViewDivider(
                mContext, 0, DeviceUtil.dip2px(mContext, 1F),
                ContextCompat.getColor(mContext, dividerColorRes!!)
            )
        )
        followFansAdapter = FollowFansAdapter()
        requireView().recyclerView.adapter =  followFansAdapter
        // autoRefresh starts the first load without a user pull, and it runs after the adapter is
        // attached so the results have a target.
        requireView().refreshLayout.autoRefresh()
        followFansAdapter.setOnItemChildClickListener(this)
        followFansAdapter.setOnItemClickListener(this)
    }

    // BaseQuickAdapter shows emptyView whenever its data list is empty.
    override fun emptyPage() {
        val emptyView = layoutInflater.inflate(R.layout.layout_empty, null, false)
        if (flag == 0){
            emptyView.textView.setText(R.string.Universal_0188)
        }else{
            emptyView.textView.setText(R.string.opinions_0060)
        }
        adapter.emptyView = emptyView
    }

    override fun showLoading() {

    }

    // This ends both refresh and load-more states, because one callback serves whichever request
    // just finished.
    override fun dismissLoading() {
        requireView().refreshLayout.finishRefresh()
        requireView().refreshLayout.finishLoadMore()
    }

    override val adapter: BaseQuickAdapter<FollowFansBean, BaseViewHolder> get() {
        return followFansAdapter
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        // The cast assumes the adapter only holds FollowFansBean rows, which is true of
        // followFansAdapter.
        val datum = adapter.data[position] as FollowFansBean
        // This inverts the current state: for example, isFocus 1 sends 0, and isFocus 0 or any
        // other value sends 1. The row is passed along with it.
        presenter.focusUser(
            datum.id,
            if (datum.isFocus == 1) 0 else 1,
            datum
        )
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        val followFansBean = adapter.data[position] as FollowFansBean
        Intent(mContext, PersonalHomePageActivity::class.java).apply {
            putExtra("extra_user_id", followFansBean.id)
            putExtra("extra_user_img", followFansBean.userImg)
            putExtra("extra_user_name", followFansBean.nickName)
            // Started for result with request code 100.
            startActivityForResult(this,100)
        }
    }

}
