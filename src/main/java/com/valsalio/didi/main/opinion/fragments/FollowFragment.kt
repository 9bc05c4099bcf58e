/*
 * Shows a paged, pull-to-refresh list of posts from followed users and handles taps on each post.
 * Pages come from the presenter through getFollowList. onFollowList caches the rows under a key
 * for each user and then either replaces or appends the adapter data. onErrorSquareList restores
 * the cached rows. The shared _pageNo and translateLoading fields decide whether showLoading and
 * dismissLoading drive a dialog, the refresh header or the load-more footer. A child tap stores
 * the row in bean and its index in clickItemPosition; the report popup, the share callback and
 * onActivityResult read these later, so they act on the last tapped row.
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
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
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
import com.valsalio.didi.main.opinion.adapter.DiepinAdapter
import com.valsalio.didi.main.opinion.adapter.SquareListAdapter
import com.valsalio.didi.main.opinion.contract.FollowContract
import com.valsalio.didi.main.opinion.helper.OpinionHelper
import com.valsalio.didi.main.opinion.presenter.FollowPresenter
import com.valsalio.didi.model.BannerBean
import com.valsalio.didi.model.ShareModel
import com.valsalio.didi.model.ShareType
import com.valsalio.didi.model.SquareList
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.utils.I18NUtils
import com.valsalio.didi.utils.Limit
import com.valsalio.didi.utils.ListDataSave
import com.valsalio.didi.utils.ShareUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.UIUtils
import com.valsalio.didi.view.DiepinLayoutManager
import com.valsalio.didi.view.RecycleViewDivider
import com.valsalio.didi.view.dialog.UserCardDialog
import com.valsalio.didi.view.likeview.GoodView
import com.lxj.xpopup.XPopup
import com.opensource.svgaplayer.SVGAImageView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_follow.*

class FollowFragment : BaseLazyFragment<FollowContract.View, FollowPresenter>(), FollowContract.View, OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    // Created in onActivityCreated, so callbacks reach it through safe calls.
    private var squareAdapter: SquareListAdapter? = null

    // Set true just before a translate request. dismissLoading resets it, so later loading calls
    // drive the list indicators again.
    private var translateLoading = false // 是否是翻译请求,默认false
    // Page 1 means a fresh list. onRefresh and the first resume reset it to 1, and onLoadMore
    // increments it before requesting.
    private var _pageNo = 1
    // Index of the last tapped row, read later by onTranslateText, the share callback and
    // onActivityResult.
    private var clickItemPosition = 0
    // Last row picked by a child tap. The report popup, showLike and the share and result handlers
    // use it.
    private var bean: SquareList.RowsBean? = null
    private var mPopWindow: PopupWindow? = null
    // Inflated in onActivityCreated, so onFollowList must not run before that.
    private lateinit var emptyView: View
    //点赞效果
    var mGoodView: GoodView? = null

    override fun getLayoutResId() = R.layout.fragment_follow


    override fun initView(rootView: View?, savedInstanceState: Bundle?) {

        mGoodView = GoodView(lifecycleActivity)
        // Built once here, so the popup exists before any rl_blog_more tap shows it.
        initPopupWindow()

    }

    override fun loadData() {
    }

    override fun initData() {
        super.initData()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        refresh_layout.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        follow_list.setLayerType(View.LAYER_TYPE_SOFTWARE, null)


        refresh_layout?.setOnRefreshLoadMoreListener(this)

        // The empty view is attached only when page 1 returns no rows. Its button opens the post
        // search screen.
        emptyView = layoutInflater.inflate(R.layout.layout_follow_empty, null, false)
        emptyView.findViewById<TextView>(R.id.textView).setText(R.string.Universal_0188)
        emptyView.findViewById<View>(R.id.btn_follow).setOnClickListener {
            startActivity(Intent(mContext, BlogSearchActivity::class.java))
        }

        refresh_layout?.apply {
            setOnRefreshLoadMoreListener(this@FollowFragment)
        }

        // bindToRecyclerView attaches the adapter to follow_list, and this fragment receives both
        // whole-row and child-view clicks.
        squareAdapter = SquareListAdapter().apply {
            bindToRecyclerView(follow_list)
            setOnItemChildClickListener(this@FollowFragment)
            onItemClickListener = this@FollowFragment
        }

        // Adds a 1dp divider whose colour comes from a theme attribute, with color_1affffff as the
        // fallback when the attribute has no resource. The !! throws if lifecycleActivity is null.
        follow_list.addItemDecoration(RecycleViewDivider(
                mContext,
                RecyclerView.HORIZONTAL,
                DeviceUtil.dip2px(mContext, 1f),
                ContextCompat.getColor(mContext, (lifecycleActivity?.theme?.obtainStyledAttributes(arrayOf(R.attr.custom_1affffff_1a000000).toIntArray())?.getResourceId(0, R.color.color_1affffff))!!)
        ))


    }

    override fun onResume() {
        super.onResume()
        // isFirstLoad comes from the base class, so only the first resume loads page 1. Refresh is
        // switched off while the request is issued and switched back on afterwards.
        if (isFirstLoad) {
            refresh_layout?.setEnableRefresh(false)
            _pageNo = 1
            presenter.getFollowList(_pageNo)
            isFirstLoad = false
            refresh_layout?.setEnableRefresh(true)
        }
    }

    override fun createPresenter() = FollowPresenter()


    override fun onSquareList(pageNo: Int, data: SquareList?) {
    }

    override fun onShowBanner(data: ArrayList<BannerBean>?) {
    }

    override fun onErrorShowBanner() {

    }

    override fun onFollowList(pageNo: Int, data: SquareList?) {
        // The key includes the current user id, so each account has its own cache. Every page
        // overwrites it with just that page's rows.
        ListDataSave.setDataList(mContext, "followList_userId_${SpUtil.getUserId()}", data?.rows)
        // Null or empty rows become an empty list, so setNewData and addData always receive a
        // list.
        val mList: List<SquareList.RowsBean> = data?.rows?.takeIf { it.isNotEmpty() } ?: arrayListOf()
        // Page 1 replaces the list and scrolls to the top; later pages append. For example, page 3
        // with no rows appends nothing and leaves the list unchanged.
        if (pageNo == 1) {
            if (mList.isEmpty()) {
                squareAdapter?.setEmptyView(emptyView)
            }

            follow_list?.smoothScrollToPosition(0)
            squareAdapter?.setNewData(mList)
        } else {
            squareAdapter?.addData(mList)
        }


    }

    override fun onErrorSquareList() {
        // On failure, the list is replaced by the rows last cached for this user.
        val mList: List<SquareList.RowsBean> = ListDataSave.getDataList(mContext, "followList_userId_${SpUtil.getUserId()}", SquareList.RowsBean::class.java)
        squareAdapter?.setNewData(mList)
        refresh_layout?.setEnableRefresh(true)
    }

    override fun onLikeResult(data: Any?) {
    }

    override fun onPushFollow(data: Any?) {
    }

    override fun onPushShare(data: Any?) {
    }

    override fun onTranslateText(data: String?) {
        // The translation is stored on the row at clickItemPosition, the row whose translate
        // button was tapped last.
        val item = squareAdapter?.getItem(clickItemPosition)
        item?.translateText = data
        squareAdapter?.notifyDataSetChanged()
    }

    override fun showLoading() {
        // A translate request shows a dialog. Otherwise page 1 triggers the refresh header and any
        // later page triggers the load-more footer.
        if (translateLoading) {
            showLoadingDialog()
        } else {
            if (_pageNo == 1) {
                refresh_layout?.autoRefresh()
            } else {
                refresh_layout?.autoLoadMore()
            }
        }
    }

    override fun dismissLoading() {
        // Mirrors showLoading and clears translateLoading, so the next page request is shown in
        // the list again.
        if (translateLoading) {
            dismissLoadingDialog()
            translateLoading = false
        } else {
            if (_pageNo == 1) {
                refresh_layout?.finishRefresh()
            } else {
                refresh_layout?.finishLoadMore()
            }
        }

    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        _pageNo++
        presenter.getFollowList(_pageNo)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        _pageNo = 1
        presenter.getFollowList(_pageNo)
    }


    private fun initPopupWindow() { // 初始化举报弹窗
        // A tap anywhere on the popup closes it and opens the report screen with type "3" and the
        // id of the last tapped row.
        val layout = LayoutInflater.from(context).inflate(R.layout.popup_opinion_report, null)
        mPopWindow = PopupWindow(layout)
        mPopWindow!!.width = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopWindow!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopWindow!!.isFocusable = true
        mPopWindow!!.isOutsideTouchable = true
        layout.setOnClickListener {
            mPopWindow?.dismiss()
            val intent = Intent(mContext, GroupChatReportActivity::class.java)
            intent.putExtra("type", "3")
            intent.putExtra("othersId", bean?.id)
            startActivity(intent)
        }
    }

    fun showLike(view: View) {
        // Plays the like animation on the views found inside the given view. A missing vipType or
        // userRank is passed as 0.
        OpinionHelper.thumb(view.findViewById<SVGAImageView>(R.id.SVGAImageView), view.findViewById<ImageView>(R.id.iv_blog_like), view.findViewById<TextView>(R.id.tv_blog_like), true, bean?.userImg, bean?.vipType ?: 0, bean?.userRank ?: 0)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // A tap on a missing item does nothing. Otherwise the row and its index are recorded for
        // the branches below and for later callbacks.
        if (adapter?.getItem(position) == null) return
        clickItemPosition = position
        bean = adapter.getItem(position) as SquareList.RowsBean
        when (view?.id) {
            R.id.item_article -> {
                val intent = Intent(mContext, MyWebViewActivity::class.java)
                // The article URL is the detail URL plus the row id and a colorMode of day or
                // night, chosen by SpUtil.getTheme().
                val url = HttpUrl.ARTICLE_DETAIL_URL() + bean!!.id + "&colorMode=" + if (SpUtil.getTheme()) "day" else "night"
                intent.putExtra("url", url)
                intent.putExtra("extra_blog_key", true)
                intent.putExtra("extra_blog_detail", bean as Parcelable)
                startActivityForResult(intent, REQUEST_BLOG_ARTICLE)
            }
            R.id.iv_follow -> {
                // Toggles the follow state: 0 becomes 1 and any other value becomes 0. For
                // example, isFocus 0 is set to 1, and then pushFollow("1", userId) is sent.
                var isFocus = 0
                bean!!.apply {
                    isFocus = if (this?.isFocus == 0) {
                        this?.isFocus = 1
                        1
                    } else {
                        this?.isFocus = 0
                        0
                    }
                }

                adapter.notifyDataSetChanged()
                presenter.pushFollow(isFocus.toString(), bean!!.userId)
            }

            R.id.ll_blog_like -> {
                // Only likeStatus 1 counts as liked. For example, status 1 with 5 points becomes
                // status 0 with 4 points. The animation plays only when liking, and putLike is
                // sent in both directions.
                if (bean!!.likeStatus == 1) {
                    bean!!.likeStatus = 0
                    bean!!.numberOfPoints--
                } else {
                    bean!!.likeStatus = 1
                    bean!!.numberOfPoints++
                    showLike(view!!)
                }
                updatePraiseImg(view!!, position)
                presenter.putLike(bean!!.id)
            }
            R.id.iv_blog_comment, R.id.tv_blog_comment -> {
                jumpDetail(adapter, position)
            }

            R.id.iv_blog_share, R.id.tv_blog_share -> {
                // When Limit.limit(mContext, 2) returns true, the share dialog is not opened.
                if (Limit.limit(mContext, 2)) {
                    return
                }
                val shareModel = ShareModel()
                shareModel.shareType = ShareType.SHARE_BLOG
                shareModel.blogBean = bean
                // The callback raises sharedTimes by 1, treating null as 0, redraws the row and
                // reports the share.
                ShareUtil.showShareDialog(mContext, shareModel) {
                    bean?.apply {
                        this.sharedTimes = (bean?.sharedTimes ?: 0) + 1
                    }
                    squareAdapter?.notifyItemChanged(clickItemPosition)
                    presenter.pushShare(bean?.id ?: "")
                }
            }

            R.id.ci_user_header, R.id.tv_user_name -> {
                // Tapping your own avatar or name opens your personal page for a result. Tapping
                // anyone else's shows a user card popup.
                if (SpUtil.getUserId() == bean!!.userId) {
                    val intent = Intent(mContext, PersonalHomePageActivity::class.java)
                    intent.putExtra("extra_user_id", bean!!.userId)
                    intent.putExtra("extra_user_img", bean!!.userImg)
                    intent.putExtra("extra_user_name", bean!!.userNickName)
                    startActivityForResult(intent, REQUEST_BLOG_DETAIL)
                } else {
                    /**
                     * 其他人：点击头像弹出用户名片
                     */
                    val builder = XPopup.Builder(lifecycleActivity)
                    val userCardDialog = UserCardDialog(requireContext(), bean!!.userId)
                    val hasShareHint = builder.asCustom(userCardDialog)
                    hasShareHint.show()
                }
            }

            R.id.rl_blog_more -> {
                // The offsets place the report popup 90dp left of and 22dp above the tapped view's
                // lower-left corner.
                mPopWindow?.showAsDropDown(view, -UIUtils.dip2Px(90), -UIUtils.dip2Px(22))
            }
            R.id.blog_translate -> {
                // There are three states. If the original is shown with no translation, a
                // translation is requested. If the original is shown and a translation exists, the
                // translation is shown. If the translation is shown, the original comes back.
                // isTranslate turns true before the response arrives.
                if (!bean!!.isTranslate && bean!!.translateText.isNullOrEmpty()) {//显示原文且还没有译文：请求翻译
                    bean!!.isTranslate = true
                    adapter.notifyDataSetChanged()
                    translateLoading = true
                    presenter.getTranslateText(bean!!.content, I18NUtils.getLanguageCountry())
                    return
                }
                if (!bean!!.isTranslate && bean!!.translateText.isNotEmpty()) {//显示原文且已有译文：直接显示译文
                    bean!!.isTranslate = true
                    adapter.notifyDataSetChanged()
                    return
                }
                //显示译文时，点击直接显示原文
                bean!!.isTranslate = false
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // A tap on the whole row opens the detail screen, the same as a comment tap.
        jumpDetail(adapter, position)
    }


    private fun jumpDetail(adapter: BaseQuickAdapter<*, *>?, position: Int) {
        clickItemPosition = position
        val intent = Intent(mContext, BlogDetailActivity::class.java)
        // This local bean shadows the field, so only clickItemPosition is updated here.
        val bean = adapter?.getItem(position) as SquareList.RowsBean
        intent.putExtra("extra_blog_detail", bean as Parcelable)
        startActivityForResult(intent, REQUEST_BLOG_DETAIL)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Detail and article results both replace the row at clickItemPosition with the returned
        // object. The notify index adds the header count, so position 2 with one header redraws
        // index 3.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_BLOG_DETAIL) {
            val bean: SquareList.RowsBean = data?.getParcelableExtra<Parcelable>("extra_blog_detail") as SquareList.RowsBean
            this.bean = bean
            squareAdapter?.setData(clickItemPosition, bean)
            squareAdapter?.notifyItemChanged(clickItemPosition + (squareAdapter?.headerLayoutCount
                    ?: 0))
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_BLOG_ARTICLE) {
            val bean: SquareList.RowsBean = data?.getParcelableExtra<Parcelable>("extra_blog_detail") as SquareList.RowsBean
            this.bean = bean
            squareAdapter?.setData(clickItemPosition, bean)
            squareAdapter?.notifyItemChanged(clickItemPosition + (squareAdapter?.headerLayoutCount
                    ?: 0))
        } else if (requestCode == 666) {//转发后转发数加 1
            bean?.apply {
                this.sharedTimes = (bean?.sharedTimes ?: 0) + 1
            }
            squareAdapter?.notifyItemChanged(clickItemPosition)
            presenter.pushShare(bean?.id ?: "")
        }
    }

    /**
     * 更新点赞圈圈的头像
     */
    fun updatePraiseImg(view: View, position: Int) {
        // The row is read from the adapter data at the given position without a header offset.
        val item = squareAdapter?.data?.get(position)
        // On a like, the current user's head image is prepended to the row's liker images.
        // view.tag must hold the View containing the stacked avatar list and the count text.
        if (item != null && item.likeStatus == 1) { //点赞
            val img = item.praiserImg //点赞列表头像
            img?.add(0, SpUtil.readUserBean()?.headImg) //添加到列表
            val diepingView = view.tag as View
            val recyclerView = diepingView.findViewById<RecyclerView?>(R.id.thumbRecyclerVeiw)
            val textView = diepingView.findViewById<TextView?>(R.id.praise_count)
            (recyclerView?.layoutManager as? DiepinLayoutManager)?.updateLayout = true
            (recyclerView?.adapter as? DiepinAdapter)?.setNewData(item.praiserImg)
            // The count reads as numberOfPoints followed by the Universal_0302 string.
            textView?.text = "${item.numberOfPoints} ${textView?.context?.resources?.getString(R.string.Universal_0302)}"
        } else { //取消点赞
            // indexOf returns the first occurrence, so exactly one copy of the user's image is
            // removed. For example, [a, me, b, me] loses index 1.
            var removeIndex = -1
            item!!.praiserImg.forEach { //遍历点赞列表头像
                if (it == SpUtil.readUserBean()?.headImg) { //如果我的头像在点赞列表
                    removeIndex = item.praiserImg.indexOf(it) //记录索引
                }
            }
            if (removeIndex != -1) { //如果我的头像在点赞列表
                item.praiserImg.removeAt(removeIndex) //移除
            }
            squareAdapter?.notifyDataSetChanged()
        }
    }
}
