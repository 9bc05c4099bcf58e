/*
 * Searches users by keyword and shows the results as a paged list with load-more. search() stores
 * the keyword and resets _pageNo to 1, and onLoadMore raises _pageNo; the presenter answers
 * through onSearchUserList, which replaces the list for page 1 and appends for later pages.
 * _pageNo also decides which indicator showLoading and dismissLoading drive. Tapping a row opens
 * the user's home page, and tapping a child view flips the row's attention flag and sends the
 * matching follow request.
 */
package com.valsalio.didi.main.opinion.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseLazyFragment
import com.valsalio.didi.main.opinion.PersonalHomePageActivity
import com.valsalio.didi.main.opinion.adapter.UserListAdapter
import com.valsalio.didi.main.opinion.contract.SearchUserContract
import com.valsalio.didi.main.opinion.presenter.SearchUserPresenter
import com.valsalio.didi.model.BlogSearchUser
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class SearchUserFragment : BaseLazyFragment<SearchUserContract.View, SearchUserPresenter>(),
    SearchUserContract.View, OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    private lateinit var userListAdapter: UserListAdapter
    /**
     * Page of the latest request. At 1 the list is being replaced, so loading shows as a refresh;
     * higher values show as load-more.
     */
    private var _pageNo = 1
    /**
     * Empty means nothing has been searched yet, so onActivityCreated sends no request.
     */
    private var currentKeyword = ""

    override fun getLayoutResId() = R.layout.fragment_square

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {

    }

    override fun initData() {
        super.initData()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Pull-to-refresh is off, so further pages come only from the load-more gesture.
        view!!.findViewById<SmartRefreshLayout?>(R.id.refresh_layout)?.setEnableRefresh(false)
        view!!.findViewById<SmartRefreshLayout?>(R.id.refresh_layout)?.setOnRefreshLoadMoreListener(this)
        userListAdapter = UserListAdapter()
        userListAdapter.emptyView = layoutInflater.inflate(R.layout.layout_search_empty, null)
        // Stays hidden until onSearchUserList gets an empty page.
        userListAdapter.emptyView.visibility = View.GONE
        userListAdapter.bindToRecyclerView(view!!.findViewById(R.id.square_list))
        userListAdapter.onItemChildClickListener = this
        userListAdapter.onItemClickListener = this
        // A keyword searched before the presenter existed is requested now.
        if (currentKeyword.isNotEmpty()) presenter.getSearchUserList(_pageNo, currentKeyword)
    }

    override fun loadData() {

    }

    override fun createPresenter() = SearchUserPresenter()

    fun search(keyword: String) {
        // A repeated keyword is ignored, even after reset() has cleared the rows.
        if (currentKeyword == keyword) return
        currentKeyword = keyword
        _pageNo = 1
        // Before the presenter exists the keyword is only stored; onActivityCreated requests it.
        if (isPresenterInitialized()) {
            // Sends the first page, so the results replace the list.
            presenter.getSearchUserList(_pageNo, keyword)
        }
    }

    /**
     * Clears only the rows. currentKeyword and _pageNo stay, so calling search() with the same
     * keyword returns early.
     */
    fun reset() {
        userListAdapter.data.clear()
        userListAdapter.notifyDataSetChanged()
    }

    override fun onSearchUserList(pageNo: Int, data: List<BlogSearchUser>?) {
        // The empty view is shown or hidden from this response's data alone, whatever page it is.
        if (data.isNullOrEmpty()) {
            userListAdapter.emptyView.visibility = View.VISIBLE
        } else {
            userListAdapter.emptyView.visibility = View.GONE
        }
        if (pageNo == 1) {
            userListAdapter.setNewData(data)
        } else {
            // A null later page adds nothing.
            data?.let { userListAdapter.addData(it) }
        }
    }

    override fun onPushFollow(data: Any?) {

    }

    override fun showLoading() {
        if (_pageNo == 1) {
            view!!.findViewById<SmartRefreshLayout?>(R.id.refresh_layout)?.autoRefresh()
        } else {
            view!!.findViewById<SmartRefreshLayout?>(R.id.refresh_layout)?.autoLoadMore()
        }
    }

    override fun dismissLoading() {
        if (_pageNo == 1) {
            view!!.findViewById<SmartRefreshLayout?>(R.id.refresh_layout)?.finishRefresh()
        } else {
            view!!.findViewById<SmartRefreshLayout?>(R.id.refresh_layout)?.finishLoadMore()
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Raised before the request, so showLoading and dismissLoading see a page above 1 and use
        // the load-more indicator.
        ++_pageNo
        presenter.getSearchUserList(_pageNo, currentKeyword)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        _pageNo = 1
        presenter.getSearchUserList(_pageNo, currentKeyword)
    }

    /**
     * Flips isAttention locally before the request. A followed user sends "0" and an unfollowed
     * one sends "1". onPushFollow does nothing with the reply, so the row keeps the flipped state.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        (adapter?.getItem(position) as BlogSearchUser).run {
            if (this.isAttention) {
                this.isAttention = false
                presenter.pushFollow("0", userId)
            } else {
                this.isAttention = true
                presenter.pushFollow("1", userId)
            }
            userListAdapter.notifyItemChanged(position)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        jumpDetail(adapter, position)
    }

    /**
     * Opens the user's home page with id, avatar and nickname extras, under the
     * REQUEST_BLOG_DETAIL code declared in SquareFragment.kt.
     */
    private fun jumpDetail(adapter: BaseQuickAdapter<*, *>?, position: Int) {
        (adapter?.getItem(position) as BlogSearchUser).run {
            val intent = Intent(mContext, PersonalHomePageActivity::class.java)
            intent.putExtra("extra_user_id", this.userId)
            intent.putExtra("extra_user_img", this.headImg)
            intent.putExtra("extra_user_name", this.nickName)
            startActivityForResult(intent, REQUEST_BLOG_DETAIL)
        }
    }
}
