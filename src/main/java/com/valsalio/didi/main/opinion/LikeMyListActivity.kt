/*
 * Shows a paged list of likes the user has received, with pull to refresh and load more from
 * SmartRefreshLayout. pageNo is shared state: onRefresh resets it to 1, onLoadMore raises it, and
 * both then ask LikeMyPresenter for that page. onLikeMyList, showLoading and dismissLoading branch
 * on pageNo to choose between replacing the data and appending, and between the refresh and
 * load-more indicators. initData starts the first load by calling autoRefresh, which leads to
 * onRefresh.
 */
package com.valsalio.didi.main.opinion

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.valsalio.didi.R
import com.valsalio.didi.base.mvp.BaseMVPActivity
import com.valsalio.didi.main.opinion.adapter.MyLikeListAdapter
import com.valsalio.didi.main.opinion.contract.LikeMyContract
import com.valsalio.didi.main.opinion.presenter.LikeMyPresenter
import com.valsalio.didi.model.LikeList
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 我收到的点赞列表
 */
class LikeMyListActivity : BaseMVPActivity<LikeMyContract.View, LikeMyPresenter>(), LikeMyContract.View,
    BaseQuickAdapter.OnItemClickListener , BaseQuickAdapter.OnItemChildClickListener,
    OnRefreshLoadMoreListener {
    /**
     * Clicks on a whole row do nothing, and only the child views handled in onItemChildClick
     * react.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

    }

    /**
     * Pages start at 1, and page 1 means a full reload.
     */
    private var pageNo = 1
    private lateinit var likeListAdapter: MyLikeListAdapter

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // getItem gives null for a position outside the data, which is skipped.
        val item = likeListAdapter.getItem(position)
        if (item != null) {
            when (view?.id) {
                // The head and name open the profile from the point* user fields, while the image
                // and reply name use the sendInvUser* fields.
                R.id.iv_comment_head, R.id.tv_comment_name -> {
                    val intent = Intent(mContext, PersonalHomePageActivity::class.java)
                    intent.putExtra("extra_user_id", item.pointUserId)
                    intent.putExtra("extra_user_img", item.pointHeadImg)
                    intent.putExtra("extra_user_name", item.pointNickname)
                    startActivityForResult(intent, 100)
                }
                R.id.iv_comment_image, R.id.tv_reply_name -> {
                    val intent = Intent(mContext, PersonalHomePageActivity::class.java)
                    intent.putExtra("extra_user_id", item.sendInvUserId)
                    intent.putExtra("extra_user_img", item.sendInvUserHeadImg)
                    intent.putExtra("extra_user_name", item.sendInvUserNickname)
                    startActivityForResult(intent, 100)
                }
            }
        }
    }

    override fun createPresenter(): LikeMyPresenter = LikeMyPresenter()

    override fun getLayoutResId(): Int = R.layout.activity_my_like_list

    override fun initView() {
        setTitle(getString(R.string.receive_like))
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshLoadMoreListener(this)
        likeListAdapter = MyLikeListAdapter()
        // Attaches the adapter to the RecyclerView with id my_comment_list.
        likeListAdapter.bindToRecyclerView(findViewById(R.id.my_comment_list))
        likeListAdapter.onItemChildClickListener = this
        likeListAdapter.onItemClickListener = this
    }

    override fun initData() {
        super.initData()
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.autoRefresh()
    }

    /**
     * A null result or null rows becomes an empty list. Page 1 replaces the adapter data and later
     * pages append. The no-data view is hidden only when page 1 has rows, and nothing here shows
     * it again.
     */
    override fun onLikeMyList(data: LikeList?) {
        var list = data?.rows
        if (list == null) {
            list = ArrayList()
        }
        if(pageNo==1){
            if(list!!.size>0){
                findViewById<RelativeLayout>(R.id.rl_no_data).visibility= View.GONE
            }
            likeListAdapter.setNewData(list)
        }else{
            likeListAdapter.addData(list!!)
        }

    }

    /**
     * For example, pageNo 3 starts the load-more indicator instead of the refresh indicator.
     */
    override fun showLoading() {
        if(pageNo==1){
            findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        }else{
            findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoLoadMore()
        }
    }

    /**
     * Closes whichever indicator showLoading would have started for the same pageNo.
     */
    override fun dismissLoading() {
        if(pageNo==1){
            findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
        }else{
            findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
        }
    }

    /**
     * With pageNo at 2, this asks for page 3.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        this.pageNo++
        presenter.getLikeMyList(pageNo)
    }

    /**
     * A refresh always goes back to page 1, so onLikeMyList replaces the list instead of
     * appending.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        this.pageNo = 1
        presenter.getLikeMyList(pageNo)
    }
}
