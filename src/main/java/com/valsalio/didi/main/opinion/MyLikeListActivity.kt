/*
 * Shows the current user's liked posts in a paged list with pull-to-refresh and load-more, and
 * handles taps on each post's controls. The refresh and load-more callbacks set pageNo and ask the
 * presenter for that page, and onMyLikeList then replaces or appends rows. Each child click stores
 * the tapped position and row in clickItemPosition and bean. Later callbacks such as the
 * translation result, the share result and the report popup act on that last tapped row.
 * showLoading and dismissLoading choose between the loading dialog and the refresh layout, first
 * by translateLoading and then by pageNo.
 */
package com.valsalio.didi.main.opinion

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.chad.library.adapter.base.BaseQuickAdapter
import com.valsalio.didi.R
import com.valsalio.didi.base.mvp.BaseMVPActivity
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.main.im.groupchat.GroupChatReportActivity
import com.valsalio.didi.main.opinion.adapter.SquareListAdapter
import com.valsalio.didi.main.opinion.contract.MyLikeContract
import com.valsalio.didi.main.opinion.presenter.MyLikePresenter
import com.valsalio.didi.model.BannerBean
import com.valsalio.didi.model.ShareModel
import com.valsalio.didi.model.ShareType
import com.valsalio.didi.model.SquareList
import com.valsalio.didi.utils.I18NUtils
import com.valsalio.didi.utils.ShareUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.UIUtils
import com.valsalio.didi.view.likeview.GoodView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_my_like_list.*

class MyLikeListActivity : BaseMVPActivity<MyLikeContract.View, MyLikePresenter>(),
    MyLikeContract.View, BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.OnItemChildClickListener, OnRefreshLoadMoreListener {

    // Starts at 1. onRefresh resets it to 1 and onLoadMore increments it before requesting, so it
    // always holds the page last requested.
    private var pageNo = 1
    private var squareAdapter: SquareListAdapter? = null
    // Set on every child click and read later by onTranslateText and by onActivityResult for
    // request code 666.
    private var clickItemPosition: Int = 0
    // The row from the last child click, also read by the report popup and the share-result path
    // after the click has finished.
    private var bean: SquareList.RowsBean? = null
    var mGoodView: GoodView? = null
    // True only from the start of a translation request until dismissLoading, so the loading state
    // goes to the dialog and not to the refresh header.
    private var translateLoading = false
    private var mPopWindow: PopupWindow? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_my_like_list
    }

    override fun initView() {
        setTitle(getString(R.string.my_like))
        refresh_layout?.setOnRefreshLoadMoreListener(this)
        squareAdapter = SquareListAdapter()
        squareAdapter?.bindToRecyclerView(my_comment_list)
        squareAdapter?.onItemChildClickListener = this
        squareAdapter?.onItemClickListener = this
        mGoodView = GoodView(this)
        initPopupWindow()

    }

    override fun initData() {
        super.initData()
        // autoRefresh fires onRefresh, so the first load follows the same page-1 path as a
        // pull-to-refresh.
        refresh_layout?.autoRefresh()
    }

    override fun createPresenter(): MyLikePresenter {
        return MyLikePresenter()
    }

    override fun onMyLikeList(pageNo: Int, data: SquareList?) {
        var rows = data?.rows
        // Null or empty rows become an empty list, so page 1 clears the adapter and a later page
        // adds nothing.
        if (rows.isNullOrEmpty()) {
            rows = ArrayList()
        }
        if (pageNo == 1) {
            // The no-data view is only hidden here when page 1 has rows; this method never makes
            // it visible.
            if (rows.size > 0) {
                rl_no_data.visibility = View.GONE
            }
            squareAdapter?.setNewData(rows)
        } else {
            squareAdapter?.addData(rows)
        }
    }

    override fun onShowBanner(data: ArrayList<BannerBean>?) {

    }

    override fun onSquareList(pageNo: Int, data: SquareList?) {

    }

    override fun onTranslateText(data: String?) {
        // The result goes to the row at clickItemPosition, which is the row tapped most recently.
        squareAdapter?.getItem(clickItemPosition)?.translateText = data
        squareAdapter?.notifyDataSetChanged()
    }

    override fun onErrorShowBanner() {

    }

    override fun onErrorSquareList() {

    }

    override fun showLoading() {
        // A translation request uses the dialog; otherwise page 1 drives the refresh header and
        // later pages drive the load-more footer.
        if (translateLoading) {
            showLoadingDialog()
        } else {
            if (pageNo == 1) {
                refresh_layout?.autoRefresh()
            } else {
                refresh_layout?.autoLoadMore()
            }
        }
    }

    override fun dismissLoading() {
        if (translateLoading) {
            dismissLoadingDialog()
            // Cleared here so that the next loading cycle goes back to the list indicators.
            translateLoading = false
        } else {
            if (pageNo == 1) {
                refresh_layout?.finishRefresh()
            } else {
                refresh_layout?.finishLoadMore()
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

        jumpDetail(adapter, position)
    }

    // Swaps the icon to the liked image and plays the GoodView animation over it; the view must be
    // an ImageView or the cast throws.
    fun showLike(view: View) {
        (view as ImageView).setImageResource(R.mipmap.ic_liked)
        mGoodView!!.setImage(resources.getDrawable(R.mipmap.ic_liked))
        mGoodView!!.show(view)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        clickItemPosition = position
        // Assumes every adapter item is a SquareList.RowsBean; the cast throws otherwise.
        bean = adapter?.getItem(position) as SquareList.RowsBean
        when (view?.id) {
            //点击头像与姓名，跳转到个人信息界面
            com.didi.message.R.id.profile_img, com.didi.message.R.id.profile_name -> {
                val homePageIntent = Intent(mContext, PersonalHomePageActivity::class.java)
                homePageIntent.putExtra("extra_user_id", bean!!.userId)
                homePageIntent.putExtra("extra_user_img", bean!!.userImg)
                homePageIntent.putExtra("extra_user_name", bean!!.userNickName)
                startActivityForResult(homePageIntent, 100)
            }
            //点击点赞
            R.id.ll_blog_like -> {
                val linearLayout = view as LinearLayout
                // Toggles the like locally before the server call. Status 1 becomes 0 and the
                // count drops by one; any other status becomes 1 and the count rises, for example
                // from 5 to 6. putLike is sent with the id in both cases.
                if (bean!!.likeStatus == 1) {
                    bean!!.likeStatus = 0
                    bean!!.numberOfPoints = bean!!.numberOfPoints - 1
                } else {
                    bean!!.likeStatus = 1
                    bean!!.numberOfPoints = bean!!.numberOfPoints + 1
                    // The first child of the like layout is taken as the icon; the animation only
                    // plays when liking.
                    val childAt = linearLayout.getChildAt(0)
                    showLike(childAt)
                }
                adapter.notifyDataSetChanged()
                presenter.putLike(bean!!.id)

            }
            //点击分享
            R.id.iv_blog_share, R.id.tv_blog_share -> {
                val shareModel = ShareModel()
                shareModel.shareType = ShareType.SHARE_BLOG
                shareModel.blogBean = bean
                ShareUtil.showShareDialog(mContext, shareModel)
                // Counted as soon as the dialog opens; a null count becomes 1.
                bean?.sharedTimes = bean?.sharedTimes?.plus(1) ?: 1
                squareAdapter?.notifyItemChanged(clickItemPosition)
                // A null row sends an empty id.
                presenter.pushShare(bean?.id ?: "")

            }
            //点击关注
            com.didi.message.R.id.iv_follow -> {
                // follow holds the new state that is sent: 1 when the row goes from 0 to followed,
                // and 0 when it is unfollowed.
                var follow = 0
                if (bean!!.isFocus == 0) {
                    follow = 1
                    bean!!.isFocus = 1
                } else {
                    bean!!.isFocus = 0
                }
                adapter.notifyDataSetChanged()
                presenter.pushFollow(follow.toString(), bean!!.userId)
            }
            //点击评论
            R.id.iv_blog_comment, R.id.tv_blog_comment -> {
                jumpDetail(adapter, position)
            }
            //点击更多，显示popwindow
            R.id.rl_blog_more -> {
                // Negative offsets move the popup 90dp left of and 22dp above the anchor's
                // lower-left corner.
                mPopWindow?.showAsDropDown(
                    view,
                    -UIUtils.dip2Px(90),
                    -UIUtils.dip2Px(22)
                )
            }
            //点击跳转到文章详情
            com.didi.message.R.id.item_article -> {
                val bundle = Bundle()
                bundle.putString(
                    "url",
                    HttpUrl.ARTICLE_DETAIL_URL() + bean!!.id + "&colorMode=" + if (SpUtil.getTheme()) "day" else "night"
                )
                bundle.putBoolean("extra_blog_key", true)
                bundle.putParcelable("extra_blog_detail", bean)
                startActivity(MyWebViewActivity::class.java, bundle)
            }
            R.id.blog_translate -> {
                // There are three cases. If the row is not translated and has no cached text, it
                // is marked translated, a request starts with the current language, and the method
                // returns early. If it is not translated but has cached text, that text is shown.
                // If it is already translated, the translation is hidden.
                if (!bean!!.isTranslate) {
                    if (bean!!.translateText.isNullOrEmpty()) {
                        bean!!.isTranslate = true
                        adapter.notifyDataSetChanged()
                        translateLoading = true
                        presenter.getTranslateText(bean!!.content, I18NUtils.getLanguageCountry())
                        return
                    }
                }
                if (!bean!!.isTranslate && bean!!.translateText.isNotEmpty()) {
                    bean!!.isTranslate = true
                    adapter.notifyDataSetChanged()
                } else {
                    bean!!.isTranslate = false
                    adapter.notifyDataSetChanged()
                }

            }
        }
    }

    private fun jumpDetail(adapter: BaseQuickAdapter<*, *>?, position: Int) {
        // Passes the row as a Parcelable with request code 100, so coming back from the detail
        // screen reloads page 1.
        val bean = adapter?.getItem(position) as SquareList.RowsBean
        val intent = Intent(mContext, BlogDetailActivity::class.java)
        intent.putExtra("extra_blog_detail", bean as Parcelable)
        startActivityForResult(intent, 100)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 100 comes from the profile and detail screens and triggers a refresh. Code 666
        // counts one more share for the last tapped row and reports it.
        if (requestCode == 100) {
            refresh_layout?.autoRefresh()
        } else if (requestCode == 666) {
            bean?.sharedTimes = bean?.sharedTimes?.plus(1) ?: 1
            squareAdapter?.notifyItemChanged(clickItemPosition)
            presenter.pushShare(bean?.id ?: "")
        }

    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request, so showLoading and dismissLoading see the new page and
        // drive the footer.
        pageNo++
        presenter.getMyLikeList(pageNo)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNo = 1
        presenter.getMyLikeList(pageNo)
    }

    override fun onLikeResult(data: Any?) {

    }

    private fun initPopupWindow() {
//初始化popupwindow
        val popupWindow = LayoutInflater.from(this).inflate(R.layout.popup_opinion_report, null)
        // The popup is built once and reused for every "more" tap; only its anchor changes.
        mPopWindow = PopupWindow(popupWindow)
        mPopWindow?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Being focusable and outside-touchable lets a tap outside the popup dismiss it.
        mPopWindow?.isFocusable = true
        mPopWindow?.isOutsideTouchable = true
        // A tap anywhere on the popup content closes it and opens the report screen with type "3"
        // and the id of the last tapped row.
        popupWindow.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                mPopWindow?.dismiss()
                val intent = Intent(mContext, GroupChatReportActivity::class.java)
                intent.putExtra("type", "3")
                intent.putExtra("othersId", bean?.id)
                startActivity(intent)
            }
        })
    }

    override fun onPushShare(data: Any?) {

    }

    override fun onPushFollow(data: Any?) {

    }
}
