/*
 * Shows combined search results as two stacked lists, matching users and matching blog posts,
 * inside a pull-to-refresh layout. A search stores the keyword and asks the presenter for users;
 * when the user result arrives, onSearchUserList immediately requests posts with the same keyword,
 * so the two lists fill in that order. "More" footers on each list switch the host
 * BlogSearchActivity to its dedicated tab and rerun the keyword there. Taps on a row change the
 * row bean locally, redraw the list and then report the change through the presenter.
 * clickItemPosition and _rowsBean remember the last tapped row so later results, such as
 * translations and activity results, are written back into it.
 */
package com.valsalio.didi.main.opinion.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseLazyFragment
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.main.im.groupchat.GroupChatReportActivity
import com.valsalio.didi.main.opinion.BlogDetailActivity
import com.valsalio.didi.main.opinion.BlogSearchActivity
import com.valsalio.didi.main.opinion.PersonalHomePageActivity
import com.valsalio.didi.main.opinion.adapter.SquareListAdapter
import com.valsalio.didi.main.opinion.adapter.UserListAdapter
import com.valsalio.didi.main.opinion.contract.SearchAllContract
import com.valsalio.didi.main.opinion.presenter.SearchAllPresenter
import com.valsalio.didi.model.BannerBean
import com.valsalio.didi.model.BlogSearchUser
import com.valsalio.didi.model.ShareModel
import com.valsalio.didi.model.ShareType
import com.valsalio.didi.model.SquareList
import com.valsalio.didi.utils.I18NUtils
import com.valsalio.didi.utils.ShareUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.UIUtils
import com.valsalio.didi.view.likeview.GoodView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * Implements the search view contract plus the refresh and adapter click listeners, so the
 * fragment itself receives presenter results, pull-to-refresh and taps from both lists.
 */
class SearchAllFragment : BaseLazyFragment<SearchAllContract.View, SearchAllPresenter>(),
    SearchAllContract.View, OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener,
    BaseQuickAdapter.OnItemClickListener {

    /**
     * Assigned in onActivityCreated; reset and both search callbacks use it without checks, so
     * calling them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var userListAdapter: UserListAdapter
    private var squareAdapter: SquareListAdapter? = null
    var mGoodView: GoodView? = null
    /**
     * Page number sent with both search requests; showLoading and dismissLoading also read it to
     * choose between the refresh and load-more indicators.
     */
    private var _pageNo = 1
    /**
     * Adapter data index of the last tapped row. onTranslateText and onActivityResult write into
     * this index, so a new tap before a result arrives redirects that result to the new row.
     */
    private var clickItemPosition: Int = 0
    /**
     * Post behind the last child click in the post list; the report popup and the share counters
     * read it when they fire, not when they are built.
     */
    private var _rowsBean: SquareList.RowsBean? = null
    /**
     * Footer rows stay hidden until a page 1 result holds at least 10 items.
     */
    private var userFooterView: View? = null
    private var squareFooterView: View? = null
    /**
     * Last keyword passed to search; refresh, the chained post request and both footers reuse it.
     */
    private var currentKeyword: String = ""

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        mGoodView = GoodView(lifecycleActivity)
        // Built once and shared by every row's "more" button, because its click handler reads
        // _rowsBean only when the report entry is tapped.
        initPopupWindow()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_search_all
    }

    override fun createPresenter(): SearchAllPresenter {
        return SearchAllPresenter()
    }

    /**
     * Left empty because results load only when the host calls search.
     */
    override fun loadData() {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Pull-down reruns the whole user-then-post request chain through onRefresh.
        view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshListener(this)

        userListAdapter = UserListAdapter()
        userFooterView = layoutInflater.inflate(R.layout.item_click_more, null)
        // The empty view is attached but hidden; only onSearchSquareList shows it, after both
        // requests have answered and both lists are empty.
        userListAdapter.setEmptyView(layoutInflater.inflate(R.layout.layout_search_empty, null))
        userListAdapter.emptyView.visibility = View.GONE
        userFooterView?.visibility = View.GONE
        // Requires the host to be BlogSearchActivity, or the cast throws; selects tab index 2 and
        // hands the keyword to the activity's searchUserFragment.
        userFooterView?.setOnClickListener {
            val activity = lifecycleActivity as BlogSearchActivity
            activity.getTab().selectTab(2)
            activity.searchUserFragment.search(currentKeyword)
        }
        // Footer is added before binding, so it sits after the data rows of the list.
        userListAdapter.addFooterView(userFooterView)
        userListAdapter.bindToRecyclerView(view!!.findViewById<RecyclerView>(R.id.user_list))
        userListAdapter.setOnItemChildClickListener(this)
        userListAdapter.onItemClickListener = this


        squareAdapter = SquareListAdapter(true)
        squareFooterView = layoutInflater.inflate(R.layout.item_click_more, null)
        squareFooterView?.visibility = View.GONE
        // Same hand-off as the user footer, but to tab index 1 and the activity's
        // searchSquareFragment.
        squareFooterView?.setOnClickListener {
            val activity = lifecycleActivity as BlogSearchActivity
            activity.getTab().selectTab(1)
            activity.searchSquareFragment.search(currentKeyword)
        }
        squareAdapter?.addFooterView(squareFooterView)
        squareAdapter?.bindToRecyclerView(view!!.findViewById<RecyclerView>(R.id.square_list))
        squareAdapter?.setOnItemChildClickListener(this)
        squareAdapter?.onItemClickListener = this

    }

    override fun initData() {
        super.initData()
    }

    /**
     * The keyword is stored before the request so that the chained post request and later
     * refreshes use it; the presenter is created here if the base class has none yet.
     */
    fun search(keyword: String) {
        currentKeyword = keyword
        if (presenter == null) presenter = createPresenter()
        presenter.getSearchUserList(_pageNo, keyword)
    }

    /**
     * Clears both lists in place; footer and empty-view visibility are left as they were.
     */
    fun reset() {
        userListAdapter.data.clear()
        userListAdapter.notifyDataSetChanged()
        squareAdapter?.data?.clear()
        squareAdapter?.notifyDataSetChanged()
    }

    override fun onShowBanner(data: ArrayList<BannerBean>?) {

    }

    override fun onErrorShowBanner() {

    }

    override fun onSquareList(pageNo: Int, data: SquareList?) {

    }

    override fun onErrorSquareList() {

    }

    override fun onLikeResult(data: Any?) {

    }

    override fun onPushFollow(data: Any?) {

    }

    override fun onPushShare(data: Any?) {

    }

    /**
     * Runs after the user result, because onSearchUserList requests posts. With no posts and no
     * users, the user list is made visible so its empty view can show; with no posts but some
     * users, the empty view is hidden. A null row list becomes an empty list so setNewData still
     * clears old posts.
     */
    override fun onSearchSquareList(pageNo: Int, data: SquareList?) {
        var list: MutableList<SquareList.RowsBean>? = data?.rows
        if (list.isNullOrEmpty()) {
            if (userListAdapter.data.isNullOrEmpty()) {
                view!!.findViewById<RecyclerView>(R.id.user_list)?.visibility = View.VISIBLE
                userListAdapter.emptyView?.visibility = View.VISIBLE
            } else {
                userListAdapter.emptyView?.visibility = View.GONE
            }
            list = ArrayList()
        } else {
            // Posts found but no users: the user list is hidden entirely instead of showing an
            // empty block.
            if (userListAdapter.data.isNullOrEmpty()) {
                view!!.findViewById<RecyclerView>(R.id.user_list)?.visibility = View.GONE
            }
        }

        // The footer needs a full page, for example 9 rows hide it and 10 rows show it.
        if (list.isNullOrEmpty() || list.size < 10) {
            squareFooterView?.visibility = View.GONE
        } else {
            squareFooterView?.visibility = View.VISIBLE
        }
        // Page 1 replaces the list, while later pages append to it.
        if (pageNo == 1) {
            squareAdapter?.setNewData(list)
        } else {
            squareAdapter?.addData(list)
        }
    }

    override fun onTranslateText(data: String?) {
        // Writes the translation into the row remembered by clickItemPosition and redraws the
        // whole list.
        squareAdapter?.getItem(clickItemPosition)?.translateText = data
        squareAdapter?.notifyDataSetChanged()
    }

    /**
     * Page 1 drives the pull-to-refresh animation and later pages drive load-more; dismissLoading
     * mirrors this so each indicator that was started gets finished.
     */
    override fun showLoading() {
        if (_pageNo == 1) {
            view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.autoRefresh()
        } else {
            view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.autoLoadMore()
        }
    }

    override fun dismissLoading() {
        if (_pageNo == 1) {
            view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
        } else {
            view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
        }
    }

    /**
     * Requests posts first, whatever the user result holds, so the post list appears only after a
     * user response. It passes _pageNo, not the pageNo received here.
     */
    override fun onSearchUserList(pageNo: Int, data: List<BlogSearchUser>?) {
        presenter.getSearchSquareList(_pageNo, currentKeyword)
        if (pageNo == 1) {
            if (!data.isNullOrEmpty()) {
                view!!.findViewById<RecyclerView>(R.id.user_list)?.visibility = View.VISIBLE
            }

            // Same threshold as the post footer: fewer than 10 users, or none, hides the "more"
            // row.
            if (data.isNullOrEmpty() || data.size < 10) {
                userFooterView?.visibility = View.GONE
            } else {
                userFooterView?.visibility = View.VISIBLE
            }

            userListAdapter.setNewData(data)

        } else {
            // Later pages append, and a null page is ignored.
            data?.let { userListAdapter.addData(it) }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resets to page 1 and restarts the user-then-post chain with the stored keyword.
        _pageNo = 1
        presenter.getSearchUserList(_pageNo, currentKeyword)
    }

    /**
     * The view must be an ImageView and initView must have run, because mGoodView is used with !!.
     */
    fun showLike(view: View) {
        (view as ImageView).setImageResource(R.mipmap.ic_liked)
        mGoodView!!.setImage(resources.getDrawable(R.mipmap.ic_liked))
        mGoodView!!.show(view)
    }

    private var mPopWindow: PopupWindow? = null

    /**
     * The popup wraps its content and is focusable and outside-touchable, so a tap elsewhere
     * dismisses it. Tapping it opens the report screen with type "1" and the id of the row held in
     * _rowsBean.
     */
    private fun initPopupWindow() {
        val contentView = LayoutInflater.from(context).inflate(R.layout.popup_opinion_report, null)

        mPopWindow = PopupWindow(contentView)
        mPopWindow?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopWindow?.isFocusable = true
        mPopWindow?.isOutsideTouchable = true

        contentView.setOnClickListener {
            mPopWindow?.dismiss()
            val intent = Intent(mContext, GroupChatReportActivity::class.java)
            intent.putExtra("type", "1")
            intent.putExtra("othersId", _rowsBean?.id)
            startActivity(intent)
        }
    }

    /**
     * Chooses its branch by adapter type, and any adapter other than SquareListAdapter is treated
     * as the user list. The position is stored first so that async results can find the row.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        clickItemPosition = position
        when {
            adapter is SquareListAdapter -> {
                val rowsBean = adapter.getItem(position) as SquareList.RowsBean
                _rowsBean = rowsBean
                val id = view?.id
                when (id) {
                    R.id.rl_blog_more -> {
                        // The negative offsets move the popup 90dp left and 22dp up from the
                        // bottom-left of the tapped button.
                        mPopWindow?.showAsDropDown(view, -UIUtils.dip2Px(90), -UIUtils.dip2Px(22))
                    }

                    com.didi.message.R.id.profile_img, com.didi.message.R.id.profile_name -> {
                        val intent = Intent(mContext, PersonalHomePageActivity::class.java)
                        intent.putExtra("extra_user_id", rowsBean.userId)
                        intent.putExtra("extra_user_img", rowsBean.userImg)
                        intent.putExtra("extra_user_name", rowsBean.userNickName)
                        // Uses REQUEST_BLOG_DETAIL, so a RESULT_OK reply carrying a post replaces
                        // this row in onActivityResult.
                        startActivityForResult(intent, REQUEST_BLOG_DETAIL)
                    }

                    R.id.blog_translate -> {
                        // Three cases. Not shown and nothing cached: mark the row, redraw, and
                        // request the text that onTranslateText fills in later. Not shown but
                        // cached: just show it. Shown: hide it and keep the cached text for the
                        // next toggle.
                        when {
                            !rowsBean.isTranslate && rowsBean.translateText.isNullOrEmpty() -> {
                                //翻译
                                rowsBean.isTranslate = true
                                adapter.notifyDataSetChanged()

                                presenter.getTranslateText(
                                    rowsBean.content,
                                    I18NUtils.getLanguageCountry()
                                )
                            }
                            !rowsBean.isTranslate && rowsBean.translateText.isNotEmpty() -> {
                                rowsBean.isTranslate = true
                                adapter.notifyDataSetChanged()

                            }
                            else -> {
                                rowsBean.isTranslate = false
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                    com.didi.message.R.id.iv_follow -> {
                        //关注回调
                        val status =
                            if (rowsBean.isFocus == 0) {
                                1
                            } else {
                                0
                            }

                        if (rowsBean.isFocus == 0) {
                            rowsBean.isFocus = 1
                        } else {
                            rowsBean.isFocus = 0
                        }
                        adapter.notifyDataSetChanged()

                        presenter.pushFollow(status.toString(), rowsBean.userId)
                    }

                    R.id.iv_blog_share, R.id.tv_blog_share -> {

                        ShareUtil.showShareDialog(mContext, ShareModel().apply {
                            shareType = ShareType.SHARE_BLOG
                            blogBean = rowsBean
                        })

                        // Here _rowsBean is the tapped row, set above. Its share count rises and
                        // is reported as soon as the dialog opens, not when a share completes; a
                        // null id is sent as "".
                        _rowsBean?.sharedTimes = (_rowsBean?.sharedTimes ?: 0) + 1

                        squareAdapter?.notifyDataSetChanged()

                        presenter.pushShare(_rowsBean?.id ?: "")
                    }

                    R.id.iv_blog_comment, R.id.tv_blog_comment -> {
                        jumpDetail(adapter,position)
                    }

                    R.id.ll_blog_like -> {
                        // The tapped view must be a LinearLayout whose first child is the heart
                        // icon, which animates only when liking. For example, likeStatus 1 with 5
                        // points becomes 0 with 4, and otherwise it becomes 1 with 6. The same
                        // putLike call is sent in both directions.
                        val layout = view as LinearLayout
                        if (rowsBean.likeStatus == 1) {
                            rowsBean.likeStatus = 0
                            rowsBean.numberOfPoints -= 1
                        } else {
                            rowsBean.likeStatus = 1
                            rowsBean.numberOfPoints += 1

                            val like = layout.getChildAt(0)
                            showLike(like)
                        }
                        adapter.notifyDataSetChanged()
                        presenter.putLike(rowsBean.id)
                    }

                    com.didi.message.R.id.item_article -> {
                        //跳转文章详情
                        var it = Intent(mContext, MyWebViewActivity::class.java)
                        it.putExtra(
                            "url", HttpUrl.ARTICLE_DETAIL_URL() + rowsBean.id + "&colorMode=" +
                                    if (SpUtil.getTheme()) "day" else "night"
                        )
                        it.putExtra("extra_blog_key", true)
                        it.putExtra("extra_blog_detail", rowsBean)
                        startActivityForResult(it, REQUEST_BLOG_ARTICLE)
                    }
                }
            }
            else -> {
                // In the user list any child click toggles follow: isAttention true becomes false
                // and sends "0", and false becomes true and sends "1".
                val blogSearchUser = adapter?.getItem(position) as BlogSearchUser
                val status =
                    if (blogSearchUser.isAttention) {
                        blogSearchUser.isAttention = false
                        0
                    } else {
                        blogSearchUser.isAttention = true
                        1
                    }

                adapter?.notifyDataSetChanged()

                presenter.pushFollow(status.toString(), blogSearchUser.userId)
            }
        }
    }

    /**
     * Tapping the row itself, outside its child views, opens the post detail or the user's home
     * page through jumpDetail.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        clickItemPosition = position
        jumpDetail(adapter,position)
    }

    /**
     * 跳转博文详情页或用户主页
     */
    private fun jumpDetail (adapter: BaseQuickAdapter<*, *>?, position: Int){
        if(adapter is SquareListAdapter) {
            val rowsBean = adapter.getItem(position) as SquareList.RowsBean
            val it = Intent(mContext, BlogDetailActivity::class.java)
            it.putExtra("extra_blog_detail", rowsBean)
            it.putExtra("extra_is_search", true)
            startActivityForResult(it, REQUEST_BLOG_DETAIL)
        }else{
            // User rows send headImg and nickName under the same extra keys that the post branch
            // of onItemChildClick fills from userImg and userNickName.
            val blogSearchUser = adapter?.getItem(position) as BlogSearchUser
            val intent = Intent(mContext, PersonalHomePageActivity::class.java)
            intent.putExtra("extra_user_id", blogSearchUser.userId)
            intent.putExtra("extra_user_img", blogSearchUser.headImg)
            intent.putExtra("extra_user_name", blogSearchUser.nickName)
            startActivityForResult(intent, REQUEST_BLOG_DETAIL)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // On RESULT_OK the detail screen returns the edited post, which replaces the tapped row.
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_BLOG_DETAIL || requestCode == REQUEST_POST_BLOG)) {
            // The cast throws if the reply has no post extra. Adapter positions count header rows,
            // so the header count is added, for example data index 3 with one header refreshes
            // item 4.
            _rowsBean = data?.getParcelableExtra<SquareList.RowsBean>("extra_blog_detail") as SquareList.RowsBean
            squareAdapter?.setData(clickItemPosition, _rowsBean!!)
            squareAdapter?.notifyItemChanged(clickItemPosition + (squareAdapter?.headerLayoutCount ?: 0))
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_BLOG_ARTICLE) {
            // Article replies are handled the same way as detail replies: the returned post
            // replaces the row at clickItemPosition.
            _rowsBean = data?.getParcelableExtra<SquareList.RowsBean>("extra_blog_detail") as SquareList.RowsBean
            squareAdapter?.setData(clickItemPosition, _rowsBean!!)
            squareAdapter?.notifyItemChanged(clickItemPosition + (squareAdapter?.headerLayoutCount ?: 0))
        } else if (requestCode == 666) {
            //分享
            _rowsBean?.let {
                // This branch runs for request code 666 whatever the result code is; it adds one
                // share to _rowsBean, redraws and reports the share.
                it.sharedTimes = it.sharedTimes + 1
            }

            squareAdapter?.notifyDataSetChanged()
            presenter.pushShare(_rowsBean?.id ?: "")
        }
    }
}
