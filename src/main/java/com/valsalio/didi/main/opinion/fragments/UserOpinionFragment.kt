/*
 * Shows one user's posts as a paged list and lets the viewer translate, share, like, open or
 * delete a post, follow the user, or open the add-friend screen. initCustomView reads the user id,
 * wires the click and refresh listeners, and binds the adapter. initData requests the follow count
 * and starts a refresh, whose onRefresh asks the presenter for page 1. onUserDetail then replaces
 * or appends rows depending on pageNo. clickItemPosition and bean remember the last tapped row so
 * that later presenter callbacks and activity results update that row, and three loading flags
 * decide whether progress appears as a dialog or as the list's refresh indicators.
 */
package com.valsalio.didi.main.opinion.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseLazyFragment
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.main.im.FriendsInfoActivity
import com.valsalio.didi.main.opinion.BlogDetailActivity
import com.valsalio.didi.main.opinion.adapter.SquareListAdapter
import com.valsalio.didi.main.opinion.contract.BlogUserDetailContract
import com.valsalio.didi.main.opinion.presenter.BlogUserDetailPresenter
import com.valsalio.didi.model.BannerBean
import com.valsalio.didi.model.FollowCount
import com.valsalio.didi.model.ShareModel
import com.valsalio.didi.model.ShareType
import com.valsalio.didi.model.SquareList
import com.valsalio.didi.utils.I18NUtils
import com.valsalio.didi.utils.ShareUtil
import com.valsalio.didi.utils.SpUtil
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import java.util.ArrayList

class UserOpinionFragment : BaseLazyFragment<BlogUserDetailContract.View, BlogUserDetailPresenter>(), BlogUserDetailContract.View, OnRefreshLoadMoreListener, OnItemChildClickListener, OnItemClickListener, View.OnClickListener {

    /**
     * One-based page counter. It also chooses between replacing and appending rows, and between
     * the refresh header and the load-more footer.
     */
    private var pageNo = 1
    /**
     * Stays empty until initCustomView reads the fragment argument, and onRefresh and onLoadMore
     * send no request while it is empty.
     */
    private var userId = ""
    /**
     * Read by the follow toggle and passed to the detail screen. While it is null the toggle does
     * nothing and the detail screen receives false.
     */
    private var follow: FollowCount? = null
    /**
     * Each of the three flags marks a pending user action, so showLoading and dismissLoading use
     * the modal dialog instead of the list indicators; dismissLoading clears all three together.
     */
    private var deleteLoading = false
    private var translateLoading = false
    private var addFriendLoading = false
    /**
     * Data index of the last tapped row. Translate, delete and activity-result callbacks apply to
     * whichever row was tapped most recently.
     */
    private var clickItemPosition = 0
    /**
     * Last tapped post, which is replaced by the post returned from the detail or article screen.
     */
    private var bean: SquareList.RowsBean? = null

    /**
     * Assigned in initCustomView, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var userDetailAdapter: SquareListAdapter

    override fun loadData() {
        TODO("Not yet implemented")
    }

    override fun getLayoutResId() = R.layout.fragment_user_opinion

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {

    }

    override fun initCustomView(view: View?) {

        // Uses the same key that newInstance writes.
        arguments?.let {
            userId = it.getString("extra_user_id").toString()
        }

        requireView().findViewById<ImageView>(R.id.iv_follow)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_add_friend)?.setOnClickListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                ?.setOnRefreshLoadMoreListener(this)

        userDetailAdapter = SquareListAdapter(false, true)
        //emptyView
        val emptyView = TextView(lifecycleActivity)
        emptyView.text = mContext.getString(R.string.Universal_0169)
        emptyView.textSize = 16f
        emptyView.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_666666))
        emptyView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        emptyView.gravity = Gravity.CENTER
        userDetailAdapter.emptyView = emptyView
        userDetailAdapter.onItemChildClickListener = this
        userDetailAdapter.onItemClickListener = this

        userDetailAdapter.bindToRecyclerView(requireView().findViewById(R.id.user_blog_list))
        // Runs after every layout pass of the list and halts any scroll or fling in progress. The
        // listener stays registered for the view's lifetime.
        requireView().findViewById<RecyclerView>(R.id.user_blog_list)?.viewTreeObserver
                ?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        requireView().findViewById<RecyclerView>(R.id.user_blog_list)?.stopScroll()
                    }
                })
    }

    /**
     * autoRefresh makes the refresh layout call onRefresh, which loads page 1.
     */
    override fun initData() {
        super.initData()
        presenter.getFollowCount(userId)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.autoRefresh()
    }

    override fun onResume() {
        super.onResume()
        // Returning from FriendsInfoActivity clears the flag set in onClick, so later loads use
        // the list indicators again.
        addFriendLoading = false
    }

    override fun createPresenter(): BlogUserDetailPresenter = BlogUserDetailPresenter()

    override fun onSquareList(pageNumber: Int, data: SquareList?) {

    }

    override fun onShowBanner(data: ArrayList<BannerBean>?) {
    }

    override fun onErrorShowBanner() {
    }

    override fun onErrorSquareList() {
    }

    /**
     * Missing or empty rows become an empty list, so a page-1 result still clears the old rows and
     * shows the empty view. The branch reads the field pageNo, not the parameter: pageNo 1
     * replaces the rows, while pageNo 3 appends the third page.
     */
    override fun onUserDetail(pageNumber: Int, data: SquareList?) {
        userDetailAdapter.apply {
            var mData = data?.rows
            if (mData == null || mData.isEmpty()) {
                mData = ArrayList()
            }
            if (pageNo == 1) {
                setNewData(mData)
            } else {
                addData(mData)
            }
        }
    }

    override fun onPushFollow(data: Any?) {
        // Tells the host activity's caller that the follow state changed.
        lifecycleActivity?.setResult(Activity.RESULT_OK)
    }

    override fun onLikeResult(data: Any?) {
    }

    override fun onPushShare(data: Any?) {}

    /**
     * isTranslate was already set at tap time, so storing the text here lets the rebind show the
     * translation.
     */
    override fun onTranslateText(data: String?) {
        val itemBean = userDetailAdapter.getItem(clickItemPosition)
        itemBean?.translateText = data
        userDetailAdapter.notifyDataSetChanged()
    }

    override fun onFollowCount(followCount: FollowCount?) {
    }

    override fun delSuccess() {
        // Removes the deleted row, then refetches the counts.
        userDetailAdapter.remove(clickItemPosition)
        presenter.getFollowCount(userId)
    }

    /**
     * A translate tap sets translateLoading and shows the dialog. Without a flag, page 1 shows the
     * refresh header and page 2 or later shows the load-more footer.
     */
    override fun showLoading() {
        if (deleteLoading or translateLoading or addFriendLoading) {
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
        // The flags are cleared only after the dialog closes, so the next flagless load ends on
        // the matching list indicator.
        if (translateLoading or deleteLoading or addFriendLoading) {
            dismissLoadingDialog()
            translateLoading = false
            deleteLoading = false
            addFriendLoading = false
        } else {
            if (pageNo == 1) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
            }
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The counter rises before the request, so the first load-more asks for page 2. It rises
        // even when userId is empty and nothing is sent.
        pageNo++
        if (userId.isNotEmpty()) {
            presenter.getUserDetail(userId, pageNo)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resets to page 1 and scrolls the list back to the top.
        pageNo = 1
        requireView().findViewById<RecyclerView>(R.id.user_blog_list)?.scrollTo(0, 0)
        if (userId.isNotEmpty()) {
            presenter.getUserDetail(userId, pageNo)
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The position and post are stored before branching so that the presenter callbacks and
        // activity results target this row.
        clickItemPosition = position
        val itemBean = adapter?.getItem(position) as SquareList.RowsBean
        bean = itemBean
        when (view?.id) {
            R.id.blog_translate -> {
                // The translate button has three states. Hidden with no cached text fetches a
                // translation, hidden with cached text shows the cache without a request, and
                // shown hides it.
                if (!itemBean.isTranslate && (itemBean.translateText.isNullOrEmpty())) {
                    itemBean.isTranslate = true
                    adapter?.notifyDataSetChanged()
                    translateLoading = true
                    val content = itemBean.content
                    val language: String = I18NUtils.getLanguageCountry()
                    presenter.getTranslateText(content, language)
                    // Returning here skips the hide step at the end of the branch.
                    return
                }
                if (!itemBean.isTranslate && (itemBean.translateText.isNotEmpty())) {
                    itemBean.isTranslate = true
                    adapter?.notifyDataSetChanged()
                    return
                }
                itemBean.isTranslate = false
                adapter?.notifyDataSetChanged()
            }

            R.id.tv_blog_share, R.id.iv_blog_share -> {
                val model = ShareModel().also {
                    it.shareType = ShareType.SHARE_BLOG
                    it.blogBean = bean
                }
                // The share count rises locally right after the dialog opens and is then reported
                // to the server; a null post sends an empty id.
                ShareUtil.showShareDialog(mContext, model)
                bean?.run {
                    sharedTimes++
                }
                userDetailAdapter.notifyItemChanged(clickItemPosition)
                presenter.pushShare(bean?.id ?: "")
            }


            R.id.tv_blog_like, R.id.iv_blog_like -> { // 0未点赞 1点赞
                // The like state toggles before the server call. For example, likeStatus 1 with 10
                // points becomes 0 with 9 points.
                if (itemBean.likeStatus == 1) {
                    itemBean.likeStatus = 0
                    itemBean.numberOfPoints--
                } else {
                    itemBean.likeStatus = 1
                    itemBean.numberOfPoints++
                }
                adapter?.notifyDataSetChanged()
                presenter.putLike(itemBean.id)
            }

            R.id.iv_blog_comment, R.id.tv_blog_comment -> {
                jumpDetail(adapter, position)
            }

            R.id.iv_follow -> {
                // Only the second dialog action deletes the post. It sets deleteLoading so a
                // dialog covers the request, and delSuccess then removes the row.
                QMUIDialog.MessageDialogBuilder(requireContext())
                        .setMessage(R.string.opinions_0059)
                        .addAction(R.string.Universal_0063) { dialog: QMUIDialog?, index: Int -> dialog?.dismiss() }
                        .addAction(R.string.Universal_0062) { dialog: QMUIDialog?, index: Int ->
                            dialog?.dismiss()
                            deleteLoading = true
                            presenter.delInvitation(itemBean.id)
                        }
                        .create().show()
            }
            R.id.item_article -> {
                val intent = Intent(mContext, MyWebViewActivity::class.java)
                // The URL is the article base, then the post id, then a colorMode of "day" when
                // SpUtil.getTheme() is true or "night" otherwise.
                intent.putExtra("url", HttpUrl.ARTICLE_DETAIL_URL() + itemBean.id+"&colorMode="+if(SpUtil.getTheme()){"day"}else{"night"})
                intent.putExtra("extra_blog_key", true)
                intent.putExtra("extra_blog_detail", itemBean)
                startActivityForResult(intent, REQUEST_BLOG_ARTICLE)
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        jumpDetail(adapter, position)
    }

    /**
     * Used by both a row tap and a comment tap. It passes the post together with the current
     * follow state, which is false when follow is null.
     */
    private fun jumpDetail(adapter: BaseQuickAdapter<*, *>?, position: Int) {
        clickItemPosition = position
        val itemData = adapter?.getItem(position) as SquareList.RowsBean
        val intent = Intent(mContext, BlogDetailActivity::class.java)
        intent.putExtra("extra_blog_detail", itemData)
        intent.putExtra("extra_blog_user_follow", follow?.isInterrelation ?: false)
        startActivityForResult(intent, REQUEST_BLOG_DETAIL)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The icon and flag change locally first, then "1" is sent to follow or "0" to
            // unfollow.
            R.id.iv_follow -> {
                if (follow != null) {
                    follow?.apply {
                        var mFollow = "0"
                        if (isInterrelation) {
                            requireView().findViewById<ImageView>(R.id.iv_follow).setImageResource(R.mipmap.ic_follow_normal)
                            isInterrelation = false
                            mFollow = "0"
                        } else {
                            requireView().findViewById<ImageView>(R.id.iv_follow).setImageResource(R.mipmap.ic_followed)
                            isInterrelation = true
                            mFollow = "1"
                        }
                        presenter.pushFollow(mFollow, userId)
                    }
                }
            }
            R.id.iv_add_friend -> {
                // Marks the friend flow as pending so that loads meanwhile use the dialog;
                // onResume clears the flag.
                addFriendLoading = true
                val intent = Intent(lifecycleActivity, FriendsInfoActivity::class.java)
                intent.putExtra("friendId", userId)
                startActivity(intent)
            }
        }

    }

    /**
     * Stores the user id under the key that initCustomView reads.
     */
    companion object {
        /**
         * @param userId the user id
         */
        fun newInstance(userId: String?): UserOpinionFragment {
            val fragment = UserOpinionFragment()
            val bundle = Bundle()
            bundle.putString("extra_user_id", userId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A detail result replaces the row whatever the result code, but an article result does so
        // only on RESULT_OK. headerLayoutCount turns the data index into an adapter position; with
        // one header, index 2 refreshes position 3.
        if (requestCode == REQUEST_BLOG_DETAIL) {
            bean = data?.getParcelableExtra<SquareList.RowsBean>("extra_blog_detail") as SquareList.RowsBean
            bean?.also {
                userDetailAdapter.setData(clickItemPosition, it)
                userDetailAdapter.notifyItemChanged(clickItemPosition + userDetailAdapter.headerLayoutCount)
            }

        } else {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == REQUEST_BLOG_ARTICLE) {
                    bean = data?.getParcelableExtra<SquareList.RowsBean>("extra_blog_detail") as SquareList.RowsBean
                    bean?.also {
                        userDetailAdapter.setData(clickItemPosition, it)
                        userDetailAdapter.notifyItemChanged(clickItemPosition + userDetailAdapter.headerLayoutCount)
                    }

                } else if (requestCode == 666) {
                    bean?.run {
                        sharedTimes++
                    }
                    userDetailAdapter.notifyItemChanged(clickItemPosition)
                    presenter.pushShare(bean?.id ?: "")
                }
            }else {
                if (requestCode == 666) {
                    bean?.run {
                        sharedTimes++
                    }
                    userDetailAdapter.notifyItemChanged(clickItemPosition)
                    presenter.pushShare(bean?.id ?: "")
                }
            }
        }

    }
}
