/*
 * Screen listing share posts in pages, filtered by a share type chosen from a toolbar popup.
 * Pull-to-refresh and load-more callbacks set pageNo and ask MySharePresenter for that page of the
 * current shareType. The presenter answers through onMyShare, showLoading and dismissLoading,
 * which all read pageNo to decide whether to replace or append data and which indicator to drive.
 * Choosing a different type in the popup triggers a refresh, which restarts from page one.
 */
package com.valsalio.didi.main.opinion

import android.content.Intent
import android.view.View
import android.widget.AdapterView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.valsalio.didi.R
import com.valsalio.didi.base.mvp.BaseMVPActivity
import com.valsalio.didi.main.opinion.adapter.MyShareListAdapter
import com.valsalio.didi.main.opinion.contract.MyShareContract
import com.valsalio.didi.main.opinion.presenter.MySharePresenter
import com.valsalio.didi.model.ShareList
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.view.dialog.BottomListDialog
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_my_comment_list.*

const val MY_SHARE = 2
/**
 * SHARE_ALL, SHARE_MY and MY_SHARE match popup positions 0, 1 and 2 and are passed to the
 * presenter as the share type.
 */
const val SHARE_ALL = 0
const val SHARE_MY = 1
class MyShareListActivity : BaseMVPActivity<MyShareContract.View, MySharePresenter>(), MyShareContract.View, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, OnRefreshLoadMoreListener,View.OnClickListener {

    /**
     * 1-based page counter; 1 means the first page, whose results replace the list instead of
     * being appended.
     */
    private var pageNo = 1
    private lateinit var shareListAdapter: MyShareListAdapter
    private var shareType: Int = SHARE_ALL
    /**
     * Type whose data is currently shown, compared with shareType so that re-picking the same
     * popup entry does not reload.
     */
    private var currentType: Int = shareType

    override fun getLayoutResId() = R.layout.activity_my_comment_list

    override fun initView() {
        tv_toolbar_title.text = getString(R.string.all_share)
        tv_toolbar_title.setOnClickListener(this@MyShareListActivity)
        iv_toolbar_title.setOnClickListener(this@MyShareListActivity)
        refresh_layout?.setOnRefreshLoadMoreListener(this@MyShareListActivity)
        // shareListAdapter is only assigned here, so onMyShare and the click callbacks that use it
        // must not run before initView.
        shareListAdapter = MyShareListAdapter().apply { bindToRecyclerView(my_comment_list) }
        shareListAdapter.onItemChildClickListener = this@MyShareListActivity
        shareListAdapter.onItemClickListener = this@MyShareListActivity
    }

    override fun initData() {
        super.initData()
        // Starting a refresh runs onRefresh, which loads the first page.
        refresh_layout?.autoRefresh()
    }

    override fun createPresenter(): MySharePresenter = MySharePresenter()

    override fun onMyShare(data: ShareList?) {
        // A null response is treated as an empty page.
        val list = data?.rows ?: ArrayList()
        // On page 1 the no-data view is toggled and the list replaced; on later pages rows are
        // appended and the view is left as is, so an empty third page adds nothing.
        if (pageNo == 1) {
            if (list.size > 0) {
                rl_no_data.visibility = View.GONE
            } else {
                rl_no_data.visibility = View.VISIBLE
            }
            shareListAdapter.setNewData(list)
        } else {
            shareListAdapter.addData(list)
        }
    }

    override fun showLoading() {
        // Shows the indicator that matches the pending page: the refresh header for page 1, the
        // load-more footer otherwise.
        if (pageNo == 1) {
            refresh_layout.autoRefresh()
        } else {
            refresh_layout.autoLoadMore()
        }
    }

    override fun dismissLoading() {
        if (pageNo == 1) {
            refresh_layout.finishRefresh()
        } else {
            refresh_layout.finishLoadMore()
        }
    }

    /**
     * Items without data at position are ignored; request code 100 is used for every profile
     * opened from here.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        shareListAdapter.getItem(position)?.let {
            when (view?.id) {
                // Avatar and name open the profile of the share's own user.
                R.id.iv_comment_head, R.id.tv_comment_name -> {
                    startActivityForResult(Intent(mContext, PersonalHomePageActivity::class.java).apply {
                        putExtra("extra_user_id", it.shareUserId)
                        putExtra("extra_user_img", it.shareHeadImg)
                        putExtra("extra_user_name", it.shareNickname)
                    }, 100)
                }
                // Image and reply name open the profile of the sendInv user instead.
                R.id.iv_comment_image, R.id.tv_reply_name -> {
                    startActivityForResult(Intent(mContext, PersonalHomePageActivity::class.java).apply {
                        putExtra("extra_user_id", it.sendInvUserId)
                        putExtra("extra_user_img", it.sendInvUserHeadImg)
                        putExtra("extra_user_name", it.sendInvUserNickname)
                    }, 100)
                }
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // pageNo moves forward before the request, so onMyShare and dismissLoading treat the
        // answer as a later page.
        pageNo++
        presenter.getMyShare(shareType, SpUtil.getUserId(), pageNo)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNo = 1
        presenter.getMyShare(shareType, SpUtil.getUserId(), pageNo)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_toolbar_title,R.id.tv_toolbar_title -> {
                shouPop()
                // Arrow points up while the popup is open; the popup callbacks turn it back down.
                iv_toolbar_title.setImageResource(R.drawable.ic_arrow_up_white_24dp)
            }
        }
    }

    fun shouPop() {
        // Entry order must match the positions handled below and the SHARE_ALL, SHARE_MY, MY_SHARE
        // values.
        val data = arrayListOf(getString(R.string.all_share), getString(R.string.opinions_0042), getString(R.string.my_share))

        XPopup.Builder(this@MyShareListActivity).asCustom(BottomListDialog(this@MyShareListActivity, data, AdapterView.OnItemClickListener { parent, view, position, id ->
            when (position) {
                0 -> {
                    tv_toolbar_title.text = getString(R.string.all_share)
                    shareType = SHARE_ALL
                }
                1 -> {
                    tv_toolbar_title.text = getString(R.string.opinions_0042)
                    shareType = SHARE_MY
                }
                2 ->{
                    tv_toolbar_title.text = getString(R.string.my_share)
                    shareType = MY_SHARE
                }
            }
            // Only a real change of type reloads; refresh goes through onRefresh, which resets
            // pageNo to 1 with the new shareType.
            if (currentType != shareType) {
                refresh_layout.autoRefresh()
                currentType = shareType
                iv_toolbar_title.setImageResource(R.drawable.ic_arrow_down_white_24dp)
            }
        }, AdapterView.OnItemClickListener { parent, view, position, id ->
            iv_toolbar_title.setImageResource(R.drawable.ic_arrow_down_white_24dp)
        })).show()
    }

}
