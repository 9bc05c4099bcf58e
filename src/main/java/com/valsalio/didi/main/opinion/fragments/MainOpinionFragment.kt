/*
 * Shows the list of posts for the user id stored by SpUtil, with pull-to-refresh and paging
 * through a presenter. initCustomView wires the views and adapter and fills the list from a local
 * cache, and initData and onResume then ask the presenter for page 1. onUserDetail writes each
 * response back to the cache and either replaces or appends adapter rows, depending on pageNo.
 * Item taps record clickItemPosition and bean, which later callbacks (translation, delete, share,
 * activity results and the report popup) use to find their row. Three loading flags decide whether
 * showLoading and dismissLoading use a modal dialog or the refresh layout's own indicators.
 */
package com.valsalio.didi.main.opinion.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseLazyFragment
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.main.im.FriendsInfoActivity
import com.valsalio.didi.main.im.groupchat.GroupChatReportActivity
import com.valsalio.didi.main.opinion.BlogDetailActivity
import com.valsalio.didi.main.opinion.PersonalHomePageActivity
import com.valsalio.didi.main.opinion.adapter.SquareListAdapter
import com.valsalio.didi.main.opinion.contract.BlogUserDetailContract
import com.valsalio.didi.main.opinion.presenter.BlogUserDetailPresenter
import com.valsalio.didi.model.BannerBean
import com.valsalio.didi.model.FollowCount
import com.valsalio.didi.model.ShareModel
import com.valsalio.didi.model.ShareType
import com.valsalio.didi.model.SquareList
import com.valsalio.didi.utils.I18NUtils
import com.valsalio.didi.utils.ListDataSave
import com.valsalio.didi.utils.ShareUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.UIUtils
import com.valsalio.didi.view.dialog.UserCardDialog
import com.valsalio.didi.view.likeview.GoodView
import com.lxj.xpopup.XPopup
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import java.util.ArrayList

class MainOpinionFragment : BaseLazyFragment<BlogUserDetailContract.View, BlogUserDetailPresenter>(), BlogUserDetailContract.View, OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    /**
     * initCustomView overwrites this from SpUtil.getUserId(). An empty value makes onRefresh and
     * onLoadMore skip the request.
     */
    private var userId = ""
    private lateinit var userDetailAdapter: SquareListAdapter
    /**
     * A value of 1 means the first page. onUserDetail, showLoading and dismissLoading all branch
     * on it rather than on the page number the response reports.
     */
    private var pageNo = 1
    /**
     * When this is null, follow taps in onClick do nothing and jumpDetail passes false as the
     * follow extra.
     */
    private var follow: FollowCount? = null
    private var mPopWindow: PopupWindow? = null
    /**
     * This is the last row touched by an item child click or returned from a detail screen. The
     * report popup and share callbacks read it.
     */
    private var bean: SquareList.RowsBean? = null
    var mGoodView: GoodView? = null
    /**
     * This is the data index of the last tapped row. Translation, delete and activity-result
     * callbacks arrive later and assume it still points at the same row.
     */
    private var clickItemPosition = 0
    /**
     * Each of these three flags sends the presenter's next loading calls to the dialog rather than
     * to the refresh layout.
     */
    private var translateLoading = false
    private var deleteLoading = false
    private var addFriendLoading = false
    /**
     * Whether or not arguments are set, userId ends up as the SpUtil value.
     */
    override fun initCustomView(view: View) {
        arguments?.let {
            userId = SpUtil.getUserId()
        }
        userId = SpUtil.getUserId()
        requireView().findViewById<ImageView>(R.id.iv_follow)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_add_friend)?.setOnClickListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.run {
            setOnRefreshLoadMoreListener(this@MainOpinionFragment)
        }
        userDetailAdapter = SquareListAdapter(_isUserDetail = true, _isBlogDetail = true)
        // The shared empty layout is reused with its own text, and its follow button is hidden.
        val emptyView = layoutInflater.inflate(R.layout.layout_follow_empty, null, false)
        emptyView.findViewById<TextView>(R.id.textView).setText(R.string.Universal_0169)
        val btnFollow = emptyView.findViewById<View>(com.didi.message.R.id.btn_follow)
        btnFollow.visibility = View.GONE
        userDetailAdapter?.setEmptyView(emptyView)
        userDetailAdapter.onItemChildClickListener = this
        userDetailAdapter.onItemClickListener = this
        // Binding attaches the adapter, and with it the empty view, to the list.
        userDetailAdapter.bindToRecyclerView(requireView().findViewById(R.id.user_blog_list))
        // 布局完成后停止列表滚动
        requireView().findViewById<RecyclerView>(R.id.user_blog_list)?.viewTreeObserver?.addOnGlobalLayoutListener {
            requireView().findViewById<RecyclerView>(R.id.user_blog_list)?.stopScroll()
        }
        // The cache key ends in the user id, so id "42" reads "mineOpinionList_userId_42". Cached
        // rows appear before any network response.
        val list = ListDataSave.getDataList(mContext, "mineOpinionList_userId_" + SpUtil.getUserId(), SquareList.RowsBean::class.java)
        userDetailAdapter.setNewData(list)
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        mGoodView = GoodView(getLifecycleActivity())
        initPopupWindow()
    }

    override fun initData() {
        super.initData()
        // autoRefresh fires onRefresh, which resets pageNo to 1 and requests the first page.
        presenter.getFollowCount(userId)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.autoRefresh()
    }

    override fun onResume() {
        super.onResume()
        // Returning from FriendsInfoActivity lands here, so this clears the flag that onClick set
        // before launching it.
        addFriendLoading = false
        // This runs only on the first resume. isFirstLoad is then cleared, so later resumes only
        // reset addFriendLoading.
        if (isFirstLoad) { // 首次加载
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableRefresh(false)
            pageNo = 1
            requireView().findViewById<RecyclerView>(R.id.square_list)?.scrollToPosition(0)
            presenter.getUserDetail(userId, pageNo)
            isFirstLoad = false
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableRefresh(true)
        }
    }

    override fun loadData() {
        TODO("Not yet implemented")
    }

    override fun createPresenter(): BlogUserDetailPresenter {
        return BlogUserDetailPresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_user_opinion
    }

    override fun onSquareList(pageNumber: Int, data: SquareList?) {}
    override fun onErrorSquareList() {}
    override fun onLikeResult(data: Any?) {}
    override fun onShowBanner(data: ArrayList<BannerBean>?) {}
    override fun onErrorShowBanner() {}
    override fun onFollowCount(followCount: FollowCount?) {}
    /**
     * Every page overwrites the same cache key, so after page 3 loads the cache holds only page
     * 3's rows.
     */
    override fun onUserDetail(pageNumber: Int, data: SquareList?) {
        ListDataSave.setDataList(mContext, "mineOpinionList_userId_" + SpUtil.getUserId(), data?.rows)
        var arrays = data?.rows
        // A null or empty response becomes an empty list. On page 1, setNewData then clears the
        // list and shows the empty view.
        if (arrays.isNullOrEmpty()) {
            arrays = ArrayList()
        }
        if (pageNo == 1) {
            userDetailAdapter.setNewData(arrays)
        } else {
            userDetailAdapter.addData(arrays)
        }
    }

    override fun onPushShare(data: Any?) {}
    /**
     * A follow change marks the host activity's result as OK for whoever started it.
     */
    override fun onPushFollow(data: Any?) {
        var rst = getLifecycleActivity()
        rst?.setResult(Activity.RESULT_OK)
    }

    /**
     * By the time this runs, the translate tap has already set isTranslate on this row. The
     * fetched text is stored on the row at clickItemPosition.
     */
    override fun onTranslateText(data: String?) {
        userDetailAdapter.getItem(clickItemPosition)?.translateText = data
        userDetailAdapter.notifyDataSetChanged()
    }

    /**
     * The row at clickItemPosition is removed, and then the follow count is requested again.
     */
    override fun delSuccess() {
        userDetailAdapter.remove(clickItemPosition)
        presenter.getFollowCount(userId)
    }

    /**
     * If any flag is set, a dialog is shown. Otherwise the matching indicator animates: pageNo 1
     * gives autoRefresh, and pageNo 2 gives autoLoadMore.
     */
    override fun showLoading() {
        if (deleteLoading.or(translateLoading).or(addFriendLoading)) {
            showLoadingDialog()
        } else {
            if (pageNo == 1) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.autoRefresh()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.autoLoadMore()
            }
        }
    }

    override fun dismissLoading() {

        // The flags are cleared here, and addFriendLoading also on resume, so each other flagged
        // action must be followed by a dismissLoading call. Otherwise later list loads would keep
        // using the dialog.
        if (translateLoading.or(deleteLoading).or(addFriendLoading)) {
            dismissLoadingDialog()
            translateLoading = false
            deleteLoading = false
            addFriendLoading = false
        } else {
            // This closes whichever indicator showLoading started for the same pageNo.
            if (pageNo == 1) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
            }
        }
    }

    companion object {
        /**
         * The id is stored under "extra_user_id", the same key used when opening
         * PersonalHomePageActivity.
         */
        fun newInstance(userId: String?): MainOpinionFragment {
            val fragment = MainOpinionFragment()
            val args = Bundle()
            args.putString("extra_user_id", userId)
            fragment.arguments = args
            return fragment
        }
    }

    //上拉加载更多
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // pageNo advances before the id check, so it increases even when no request is sent.
        this.pageNo++
        if (userId.isNotEmpty()) {
            presenter.getUserDetail(userId, pageNo)
        }
    }

    //下拉刷新
    override fun onRefresh(refreshLayout: RefreshLayout) {
        this.pageNo = 1
        // The list scrolls back to the top so that the replaced page-1 rows are viewed from the
        // start.
        requireView().findViewById<RecyclerView>(R.id.user_blog_list)?.scrollTo(0, 0)
        if (userId.isNotEmpty()) {
            presenter.getUserDetail(userId, pageNo)
        }
    }

    private fun initPopupWindow() {
        val view = LayoutInflater.from(context).inflate(R.layout.popup_opinion_report, null)
        // One popup is built once and reused for every row, and it reads the current bean when
        // tapped.
        mPopWindow = PopupWindow(view)
        //设置宽高
        mPopWindow?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        //设置PopupWinod可获取焦点
        mPopWindow?.isFocusable = true
        // 设置外部可触摸
        mPopWindow?.isOutsideTouchable = true
        // A tap anywhere in the popup opens the report screen with type "1" and the id of the last
        // tapped row.
        view.setOnClickListener {
            mPopWindow?.dismiss() //关闭
            var intent = Intent(mContext, GroupChatReportActivity::class.java)
            intent.putExtra("type", "1")
            intent.putExtra("othersId", bean?.id)
            startActivity(intent)
        }
    }

    /**
     * Swaps the icon to the liked image and plays the GoodView animation over it. mGoodView is
     * only set in initView, so this must not run before initView.
     */
    fun showLike(view: View) {
        (view as ImageView)?.setImageResource(R.mipmap.ic_liked)
        mGoodView!!.setImage(resources.getDrawable(R.mipmap.ic_liked))
        mGoodView!!.show(view)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Rows that are missing or not a RowsBean stop here. The cast failure below is swallowed
        // and then caught by the null check.
        if (adapter?.getItem(position) == null) return
        clickItemPosition = position
        var rowsBean: SquareList.RowsBean? = null
        try {
            rowsBean = adapter?.getItem(position) as SquareList.RowsBean
        } catch (e: Exception) {
        }
        if (rowsBean == null) return
        bean = rowsBean
        when (view?.id) {
            R.id.rl_blog_more -> {
                // The negative offsets shift the popup 90 dp left and 22 dp up from the
                // bottom-left corner of the "more" button.
                mPopWindow?.showAsDropDown(view, -UIUtils.dip2Px(90), -UIUtils.dip2Px(22));
            }
            R.id.tv_blog_share, R.id.iv_blog_share -> {
                val shareModel = ShareModel()
                shareModel.shareType = ShareType.SHARE_BLOG
                shareModel.blogBean = bean
                ShareUtil.showShareDialog(mContext, shareModel
                ) {
                    // A null count becomes 1, and a count of 4 becomes 5. The row is redrawn
                    // before the server is told, so the count updates at once.
                    bean?.sharedTimes = if (bean?.sharedTimes != null) bean?.sharedTimes?.plus(1)!! else 1
                    userDetailAdapter.notifyItemChanged(clickItemPosition)
                    presenter.pushShare(bean?.id ?: "")
                }
            }
            R.id.tv_blog_comment, R.id.iv_blog_comment -> {
                jumpDetail(adapter, position)
            }
            R.id.ll_blog_like -> {
                view as LinearLayout
                // The like state and count change locally before the request. For example, status
                // 1 with 10 points becomes status 0 with 9 points. The animation plays only when
                // liking.
                if (rowsBean?.likeStatus == 1) {
                    rowsBean.likeStatus = 0
                    rowsBean.numberOfPoints -= 1
                } else {
                    rowsBean?.likeStatus = 1
                    rowsBean.numberOfPoints += 1
                    val childAt = view.getChildAt(0)
                    showLike(childAt)
                }
                adapter.notifyDataSetChanged()
                presenter.putLike(rowsBean.id)
            }
            com.didi.message.R.id.ci_user_header, com.didi.message.R.id.tv_user_name -> {
                // Tapping your own avatar or name opens the personal home page for a result.
                // Tapping anyone else's opens a user card popup instead.
                if (SpUtil.getUserId() == rowsBean.userId) {
                    val intent = Intent(mContext, PersonalHomePageActivity::class.java)
                    intent.putExtra("extra_user_id", rowsBean?.userId)
                    intent.putExtra("extra_user_img", rowsBean?.userImg)
                    intent.putExtra("extra_user_name", rowsBean?.userNickName)
                    startActivityForResult(intent, REQUEST_BLOG_DETAIL)
                } else {
                    XPopup.Builder(getLifecycleActivity())
                            .asCustom(UserCardDialog(requireContext(), rowsBean.userId))
                            .show()
                }
            }
            com.didi.message.R.id.iv_follow -> {
                // Only the second action deletes. It sets deleteLoading first, so the presenter's
                // loading calls use the dialog, and delSuccess then removes the row at
                // clickItemPosition.
                QMUIDialog.MessageDialogBuilder(requireContext())
                        .setMessage(R.string.opinions_0059)
                        .addAction(R.string.Universal_0063) { dialog, index ->
                            dialog?.dismiss()
                        }
                        .addAction(R.string.Universal_0062) { dialog, index ->
                            dialog?.dismiss()
                            deleteLoading = true
                            presenter.delInvitation(rowsBean.id)
                        }
                        .create().show()
            }
            R.id.blog_translate -> { // 翻译
                // A visible translation is hidden. Otherwise a missing text is fetched, with the
                // row flagged visible first, and a stored non-empty text is simply shown again.
                if (rowsBean.isTranslate) {
                    rowsBean.isTranslate = false
                    adapter?.notifyDataSetChanged()
                } else {
                    if (rowsBean?.translateText.isNullOrEmpty()) {
                        rowsBean?.isTranslate = true
                        adapter?.notifyDataSetChanged()
                        translateLoading = true
                        presenter.getTranslateText(rowsBean.content, I18NUtils.getLanguageCountry())
                    } else {
                        if (rowsBean.translateText.isNotEmpty()) {
                            rowsBean?.isTranslate = true
                            adapter?.notifyDataSetChanged()
                        } else {
                            rowsBean.isTranslate = false
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
            com.didi.message.R.id.item_article -> { //跳转web
                val i = Intent(mContext, MyWebViewActivity::class.java)
                // The post id and the colour mode are appended to the article base URL, and
                // SpUtil.getTheme() true gives "day".
                val url = HttpUrl.ARTICLE_DETAIL_URL() + rowsBean?.id + "&colorMode=" + if (SpUtil.getTheme()) "day" else "night"
                i.putExtra("url", url)
                i.putExtra("extra_blog_key", true)
                i.putExtra("extra_blog_detail", rowsBean as Parcelable)
                startActivityForResult(i, REQUEST_BLOG_ARTICLE)
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        jumpDetail(adapter, position)
    }

    private fun jumpDetail(adapter: BaseQuickAdapter<*, *>?, position: Int) {
        clickItemPosition = position
        // This cast is unchecked, unlike the guarded cast in onItemChildClick. The follow extra
        // defaults to false while follow is null.
        var rowsBean = adapter?.getItem(position) as SquareList.RowsBean
        val intent = Intent(mContext, BlogDetailActivity::class.java)
        intent.putExtra("extra_blog_detail", rowsBean as Parcelable)
        intent.putExtra("extra_blog_user_follow", follow?.isInterrelation ?: false)
        startActivityForResult(intent, REQUEST_BLOG_DETAIL)
    }

    /**
     * The icon and isInterrelation flip locally, and then "1" (now following) or "0" is sent for
     * userId.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.didi.message.R.id.iv_follow -> {
                follow?.run {
                    val text = if (isInterrelation) {
                        requireView().findViewById<ImageView>(R.id.iv_follow).setImageResource(R.mipmap.ic_follow_normal)
                        isInterrelation = false
                        0
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_follow).setImageResource(R.mipmap.ic_followed)
                        isInterrelation = true
                        1
                    }
                    presenter.pushFollow("$text", userId)
                }
            }

            com.didi.message.R.id.iv_add_friend -> {
                // The flag makes the next showLoading or dismissLoading call use the dialog path
                // until this screen resumes.
                addFriendLoading = true
                val friendInfoIntent = Intent(getLifecycleActivity(), FriendsInfoActivity::class.java)
                friendInfoIntent.putExtra("friendId", userId)
                startActivity(friendInfoIntent)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For the detail request, the returned row replaces the stored one whatever the result
        // code. The adapter position adds headerLayoutCount, so with one header, index 3 redraws
        // position 4.
        if (requestCode == REQUEST_BLOG_DETAIL) { //更新点赞与 分享数等状态
            if (data != null && data.getParcelableExtra<Parcelable>("extra_blog_detail") != null) {
                bean = data.getParcelableExtra("extra_blog_detail")
                userDetailAdapter.setData(clickItemPosition, bean!!)
                userDetailAdapter.notifyItemChanged(clickItemPosition + userDetailAdapter.headerLayoutCount)
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_BLOG_ARTICLE) {
            // Article results are applied only on RESULT_OK, and the extra is cast straight to
            // RowsBean.
            bean = data?.getParcelableExtra<Parcelable>("extra_blog_detail") as SquareList.RowsBean
            userDetailAdapter.setData(clickItemPosition, bean!!)
            userDetailAdapter.notifyItemChanged(clickItemPosition + userDetailAdapter.headerLayoutCount)
        } else if (requestCode == 666) { //更新转发数
            // Request code 666 adds one to the stored row's share count, redraws it and reports
            // the share to the server.
            bean?.sharedTimes = bean?.sharedTimes?.plus(1)!!
            userDetailAdapter.notifyItemChanged(clickItemPosition)
            presenter.pushShare(bean?.id ?: "")
        }
    }
}
