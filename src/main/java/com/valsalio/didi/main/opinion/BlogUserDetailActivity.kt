/*
 * Shows one user's profile header (avatar, name, official badge, follow, fan and post counts)
 * above a paged list of that user's posts, and acts as the view for BlogUserDetailPresenter.
 * initView reads the intent extras into the header, then initData asks for the counts and starts a
 * refresh whose callback loads page 1; each load-more raises pageNo, and results come back through
 * onUserDetail. A click on an item control saves clickItemPosition and bean, and later callbacks
 * (translation, delete, report popup, share result) read them back, so they apply to whatever row
 * sits at that position when the reply arrives. Three loading flags decide whether showLoading and
 * dismissLoading drive a modal dialog or the refresh header.
 */
package com.valsalio.didi.main.opinion

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.valsalio.didi.R
import com.valsalio.didi.base.mvp.BaseMVPActivity
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.main.im.FriendsInfoActivity
import com.valsalio.didi.main.im.groupchat.GroupChatReportActivity
import com.valsalio.didi.main.opinion.adapter.SquareListAdapter
import com.valsalio.didi.main.opinion.contract.BlogUserDetailContract
import com.valsalio.didi.main.opinion.presenter.BlogUserDetailPresenter
import com.valsalio.didi.model.BannerBean
import com.valsalio.didi.model.FollowCount
import com.valsalio.didi.model.ShareModel
import com.valsalio.didi.model.ShareType
import com.valsalio.didi.model.SquareList
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.I18NUtils
import com.valsalio.didi.utils.ShareUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.UIUtils
import com.valsalio.didi.view.likeview.GoodView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_blog_user_detail.*

import java.util.ArrayList

class BlogUserDetailActivity : BaseMVPActivity<BlogUserDetailContract.View, BlogUserDetailPresenter>(), BlogUserDetailContract.View, OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Empty until onParseIntent finds the extra; while it stays empty, refresh and load-more send
     * no request.
     */
    private var userId = ""
    private lateinit var userDetailAdapter: SquareListAdapter
    /**
     * The page last asked for, starting at 1; onRefresh resets it and onLoadMore increments it
     * before requesting.
     */
    private var pageNo = 1

    /**
     * Set just before a delete, translate or add-friend action so that the loading callbacks show
     * a dialog instead of the refresh header; dismissLoading clears all three together.
     */
    private var deleteLoading = false
    private var translateLoading = false
    private var addFriendLoading = false
    private var userImg = ""
    private var userName: String? = null
    private var follow: FollowCount? = null
    private var is_official: Int = 0

    /**
     * Adapter position of the last clicked item control, used later by delSuccess, onTranslateText
     * and the share paths.
     */
    private var clickItemPosition = 0
    /**
     * Post behind the last clicked item control; the report popup and the share-result branch of
     * onActivityResult read it.
     */
    private var bean: SquareList.RowsBean? = null
    var mGoodView: GoodView? = null
    private var mPopWindow: PopupWindow? = null
    private var isSearch = false

    override fun getLayoutResId(): Int {
        return R.layout.activity_blog_user_detail
    }

    override fun initView() {
        setTitle(getString(R.string.Universal_0282))
        iv_follow?.setOnClickListener(this)
        iv_add_friend?.setOnClickListener(this)
        refresh_layout?.setOnRefreshLoadMoreListener(this)
        // SquareListAdapter is built with the arguments false and true.
        userDetailAdapter = SquareListAdapter(false, true)
        val textEmpty = TextView(this)
        textEmpty.text = mContext.getString(R.string.Universal_0169)
        textEmpty.textSize = 16F
        textEmpty.setTextColor(ContextCompat.getColor(this, R.color.color_666666))
        textEmpty.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        textEmpty.gravity = Gravity.CENTER
        // A centred grey message fills the list area whenever the adapter holds no rows.
        userDetailAdapter.emptyView = textEmpty
        userDetailAdapter.onItemChildClickListener = this
        userDetailAdapter.onItemClickListener = this
        userDetailAdapter.bindToRecyclerView(user_blog_list)
        // Every layout pass of the list stops any scroll still in progress.
        user_blog_list?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                user_blog_list?.stopScroll()
            }
        })
        mGoodView = GoodView(this)
        initPopupWindow()
        // Runs after the popup and like animation are created, so the header is filled before
        // initData asks for data.
        onParseIntent()
    }

    private fun onParseIntent() {
        if (intent.hasExtra("extra_user_id")) {
            userId = intent.getStringExtra("extra_user_id") ?: ""
        }
        if (intent.hasExtra("extra_user_name")) {
            userName = intent.getStringExtra("extra_user_name")
        }
        if (intent.hasExtra("extra_user_img")) {
            userImg = intent.getStringExtra("extra_user_img") ?: ""
        }
        if (intent.hasExtra("is_official")) {
            is_official = intent.getIntExtra("is_official", 0)
        }
        GlideUtils.loadCircle(profile_img, userImg)
        profile_name?.text = userName
        // The badge is shown only when the extra is exactly 1; a missing extra leaves 0 and hides
        // it.
        iv_official.visibility = if (is_official == 1) View.VISIBLE else View.GONE
    }

    override fun initData() {
        super.initData()
        presenter.getFollowCount(userId)
        // The refresh listener's onRefresh sets pageNo to 1 and requests the first page.
        refresh_layout?.autoRefresh()
    }

    override fun createPresenter(): BlogUserDetailPresenter {
        return BlogUserDetailPresenter()
    }

    override fun onShowBanner(data: ArrayList<BannerBean>?) {

    }

    override fun onErrorShowBanner() {

    }

    override fun onSquareList(pageNumber: Int, data: SquareList?) {

    }

    override fun onErrorSquareList() {

    }

    override fun onUserDetail(pageNumber: Int, data: SquareList?) {
        // A null response, null rows or an empty row list all become a fresh empty list, so page 1
        // with no posts clears the list and shows the empty view.
        val list = data?.rows?.takeIf { it.isNotEmpty() } ?: ArrayList<SquareList.RowsBean>()
        userDetailAdapter.run {
            // Replaces or appends based on this screen's own pageNo, not the pageNumber passed in.
            if (pageNo == 1) {
                setNewData(list)
            } else {
                addData(list)
            }
        }
    }

    override fun onFollowCount(followCount: FollowCount?) {
        follow = followCount
        followCount?.let {
            follow_count?.text = getString(R.string.opinions_0007) + getString(R.string.double_dot) + it.attention
            fans_count?.text = getString(R.string.Universal_0269) + getString(R.string.double_dot) + it.beAttention
            opinion_count?.text = getString(R.string.opinions_0006) + getString(R.string.double_dot) + it.invitationCount
            // The follow and add-friend buttons appear only when isSearch is false and the viewed
            // user is not the signed-in user.
            if (!isSearch && userId != SpUtil.getUserId()) {
                iv_follow?.visibility = View.VISIBLE
                iv_add_friend?.visibility = View.VISIBLE
            } else {
                iv_follow?.visibility = View.GONE
                iv_add_friend?.visibility = View.GONE
            }
            // When the user is not followed, the plain icon is chosen by the stored theme setting.
            if (it.isInterrelation) {
                iv_follow?.setImageResource(R.mipmap.ic_followed)
            } else {
                if (SpUtil.getTheme()) {
                    iv_follow?.setImageResource(R.mipmap.ic_follow_normal_white)
                } else {
                    iv_follow?.setImageResource(R.mipmap.ic_follow_normal)
                }
            }
        }
    }

    override fun onPushFollow(data: Any?) {
        // RESULT_OK is set so that the caller gets it whenever this screen closes after a follow
        // change.
        setResult(RESULT_OK)
    }

    override fun onLikeResult(data: Any?) {

    }

    override fun onPushShare(data: Any?) {

    }

    override fun onTranslateText(data: String?) {
        // The text lands on the row now at clickItemPosition; a null reply stores null there.
        userDetailAdapter.getItem(clickItemPosition)?.translateText = data
        userDetailAdapter.notifyDataSetChanged()
    }

    override fun delSuccess() {
        userDetailAdapter.remove(clickItemPosition)
        // The counts are fetched again so that the post total matches the shortened list.
        presenter.getFollowCount(userId)
    }

    override fun showLoading() {
        // While any action flag is set, a modal dialog is shown; otherwise the refresh or
        // load-more header is started for the current page.
        if (deleteLoading or translateLoading or addFriendLoading) {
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
        // Hiding the dialog resets all three flags at once, even if only one action was pending.
        if (deleteLoading or translateLoading or addFriendLoading) {
            dismissLoadingDialog()
            deleteLoading = false
            translateLoading = false
            addFriendLoading = false
        } else {
            if (pageNo == 1) {
                refresh_layout?.finishRefresh()
            } else {
                refresh_layout?.finishLoadMore()
            }
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // pageNo rises even when userId is empty and nothing is requested.
        pageNo++
        if (userId.isNotEmpty()) {
            presenter.getUserDetail(userId, pageNo)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNo = 1
        // The list is moved back to the top before page 1 is asked for.
        user_blog_list?.scrollTo(0, 0)
        if (userId.isNotEmpty()) {
            presenter.getUserDetail(userId, pageNo)
        }
    }

    private fun initPopupWindow() {
        val layout = LayoutInflater.from(this).inflate(R.layout.popup_opinion_report, null)
        mPopWindow = PopupWindow(layout)
        mPopWindow?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopWindow?.isFocusable = true
        mPopWindow?.isOutsideTouchable = true
        // Tapping anywhere on the popup closes it and opens the report screen with type "1" and
        // the id of the post saved as bean.
        layout.setOnClickListener {
            mPopWindow?.dismiss()
            val intent = Intent(mContext, GroupChatReportActivity::class.java)
            intent.putExtra("type", "1")
            intent.putExtra("othersId", bean?.id)
            startActivity(intent)
        }
    }

    fun showLike(view: View) {
        (view as ImageView).setImageResource(R.mipmap.ic_liked)
        val drawable: Drawable?
        drawable = resources.getDrawable(R.mipmap.ic_liked)
        // mGoodView is set in initView, so showLike must not run before that.
        mGoodView!!.setImage(drawable)
        mGoodView!!.show(view)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Position and post are saved first so that replies arriving later can find the row.
        clickItemPosition = position
        val bean = adapter?.getItem(position) as SquareList.RowsBean
        this.bean = bean
        when (view?.id) {
            //menu
            R.id.rl_blog_more -> {
                // The popup opens 90 dp left of and 22 dp above the anchor's default drop-down
                // spot.
                mPopWindow?.showAsDropDown(view, -UIUtils.dip2Px(90), -UIUtils.dip2Px(22))
            }

            R.id.item_article -> {
                val bundle = Bundle()
                // colorMode is "day" when SpUtil.getTheme() is true and "night" otherwise, added
                // after the post id.
                bundle.putString("url", HttpUrl.ARTICLE_DETAIL_URL() + bean.id + "&colorMode=" + if (SpUtil.getTheme()) "day" else "night")
                bundle.putBoolean("extra_blog_key", true)
                bundle.putParcelable("extra_blog_detail", bean)
                startActivity(MyWebViewActivity::class.java, bundle)
            }

            R.id.ll_blog_like -> {
                val layout = view as LinearLayout
                // The like is flipped locally first: a liked post with 5 points becomes unliked
                // with 4, and an unliked post with 5 becomes liked with 6 and plays the animation
                // on the first child view; putLike then reports only the id.
                if (bean.likeStatus == 1) {
                    bean.likeStatus = 0
                    bean.numberOfPoints--
                } else {
                    bean.likeStatus = 1
                    bean.numberOfPoints++
                    val first = layout.getChildAt(0)
                    showLike(first)
                }
                adapter?.notifyDataSetChanged()
                presenter.putLike(bean.id)
            }

            // 转发
            R.id.iv_blog_share, R.id.tv_blog_share -> {
                val shareModel = ShareModel()
                shareModel.shareType = ShareType.SHARE_BLOG
                shareModel.blogBean = this.bean
                ShareUtil.showShareDialog(mContext, shareModel)
                // The share count goes up as soon as the dialog opens, before the server call.
                this.bean?.sharedTimes = bean.sharedTimes + 1
                userDetailAdapter.notifyItemChanged(clickItemPosition)
                presenter.pushShare(this.bean?.id ?: "")
            }

            // 翻译
            R.id.blog_translate -> {
                // Three states: hidden with no stored text asks the presenter with the device
                // language and shows a loading dialog; hidden with stored text just shows it;
                // shown hides it again.
                if (!bean.isTranslate && bean.translateText.isNullOrEmpty()) {
                    bean.isTranslate = true
                    adapter?.notifyDataSetChanged()
                    translateLoading = true
                    presenter.getTranslateText(bean.content, I18NUtils.getLanguageCountry())
                    return
                }
                if (!bean.isTranslate && bean.translateText.isNotEmpty()) {
                    bean.isTranslate = true
                    adapter?.notifyDataSetChanged()
                    return
                }
                bean.isTranslate = false
                adapter?.notifyDataSetChanged()
            }

            R.id.iv_blog_comment, R.id.tv_blog_comment -> {
                jumpDetail(adapter, position)
            }

            // A confirmation dialog; only its second action sets deleteLoading and asks the
            // presenter to delete this post.
            R.id.iv_follow -> {
                QMUIDialog.MessageDialogBuilder(this)
                        .setMessage(R.string.opinions_0059)
                        .addAction(R.string.Universal_0063) { dialog, _ ->
                            dialog?.dismiss()
                        }
                        .addAction(R.string.Universal_0062) { dialog, _ ->
                            dialog?.dismiss()
                            deleteLoading = true
                            presenter.delInvitation(bean.id)
                        }
                        .create()
                        .show()
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        jumpDetail(adapter, position)
    }

    private fun jumpDetail(adapter: BaseQuickAdapter<*, *>?, position: Int) {
        val bean = adapter?.getItem(position) as SquareList.RowsBean
        val intent = Intent(mContext, BlogDetailActivity::class.java)
        intent.putExtra("extra_blog_detail", bean)
        // Passes the current follow state, or false when the counts have not arrived yet.
        intent.putExtra("extra_blog_user_follow", follow?.isInterrelation ?: false)
        // Request code 100 makes onActivityResult reload page 1 whenever that screen returns,
        // whatever its result.
        startActivityForResult(intent, 100)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_follow -> {
                // Nothing happens until the counts have arrived. The icon and flag are toggled
                // locally first, and the request then carries the new state: followed becomes
                // unfollowed and sends "0", unfollowed becomes followed and sends "1".
                follow?.let {
                    if (it.isInterrelation) {
                        // The icon comes from the theme attribute, with ic_follow_normal as the
                        // fallback.
                        val typedArray = theme.obtainStyledAttributes(intArrayOf(R.attr.ic_follow_normal_white))
                        val resourceId = typedArray.getResourceId(0, R.mipmap.ic_follow_normal)
                        iv_follow.setImageResource(resourceId)
                        follow?.isInterrelation = false
                    } else {
                        iv_follow.setImageResource(R.mipmap.ic_followed)
                        follow?.isInterrelation = true
                    }
                    val isInterrelation = it.isInterrelation
                    // `it` and follow are the same object, so this reads the value that was just
                    // set.
                    presenter.pushFollow(if (isInterrelation) "1" else "0", userId)
                }
            }

            R.id.iv_add_friend -> {
                // The flag is cleared when some request calls dismissLoading or this screen resumes.
                addFriendLoading = true
                val intent = Intent(this, FriendsInfoActivity::class.java)
                intent.putExtra("friendId", userId)
                startActivity(intent)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        addFriendLoading = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            refresh_layout?.autoRefresh()
        } else if (requestCode == 666) {
            // For request code 666 the last clicked post's share count is raised by one and
            // reported; a null bean is counted from 0 and sent with an empty id.
            bean?.sharedTimes = (bean?.sharedTimes ?: 0) + 1
            userDetailAdapter.notifyItemChanged(clickItemPosition)
            presenter.pushShare(bean?.id ?: "")
        }
    }

}
