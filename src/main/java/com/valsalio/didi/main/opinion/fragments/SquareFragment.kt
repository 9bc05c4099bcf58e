/*
 * Shows the paged square feed of posts with a banner and handles per-post actions. At start it
 * shows the rows cached for the current user, or a skeleton when none are cached. getData asks the
 * presenter for page _pageNo, and onSquareList either replaces the list and rewrites the cache for
 * page 1 or appends later pages. Clicks record clickItemPosition and _rowsBean, which the
 * translation reply, the share callback, the report popup and onActivityResult use to find the row
 * to update. Most actions change the row at once, then call the presenter. Subclasses can swap the
 * source and cache through the three open data methods.
 */
package com.valsalio.didi.main.opinion.fragments

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseLazyFragment
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.main.im.groupchat.GroupChatReportActivity
import com.valsalio.didi.main.opinion.BlogDetailActivity
import com.valsalio.didi.main.opinion.PersonalHomePageActivity
import com.valsalio.didi.main.opinion.adapter.SquareListAdapter
import com.valsalio.didi.main.opinion.contract.SquareContract
import com.valsalio.didi.main.opinion.presenter.SquarePresenter
import com.valsalio.didi.model.BannerBean
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.ShareModel
import com.valsalio.didi.model.ShareType
import com.valsalio.didi.model.SquareList
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.utils.EventBusUtil
import com.valsalio.didi.utils.I18NUtils
import com.valsalio.didi.utils.Limit
import com.valsalio.didi.utils.ListDataSave
import com.valsalio.didi.utils.NetUtil
import com.valsalio.didi.utils.ShareUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.UIUtils
import com.valsalio.didi.view.RecycleViewDivider
import com.valsalio.didi.view.dialog.UserCardDialog
import com.valsalio.didi.view.likeview.GoodView
import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.SkeletonScreen
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Request code for the post detail screen. SearchUserFragment in this package uses it too, and
 * onActivityResult writes the returned post back into the list.
 */
const val REQUEST_BLOG_DETAIL = 100

/**
 * On RESULT_OK with this code, onActivityResult triggers a refresh of the list.
 */
const val REQUEST_POST_BLOG = 101

/**
 * Request code for the article web page; its result is written back the same way as the detail
 * result.
 */
const val REQUEST_BLOG_ARTICLE = 102

/**
 * 广场
 */
open class SquareFragment : BaseLazyFragment<SquareContract.View, SquarePresenter<SquareContract.View>>(),
    SquareContract.View, OnRefreshLoadMoreListener,
    BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * When set, showLoading and dismissLoading use the loading dialog and dismissLoading clears
     * it. It is checked before translateLoading.
     */
    private var detailRefresh = false
    /**
     * Set just before a translation request, so its loading shows as a dialog instead of a list
     * indicator. dismissLoading clears it.
     */
    private var translateLoading = false
    private lateinit var headerView: View
    lateinit var emptyView: View
    private lateinit var banner: Banner

    /**
     * Index into the adapter data of the last clicked row, not counting header rows. The header
     * count is added whenever the row is notified.
     */
    private var clickItemPosition = 0

    var skeletonScreen: SkeletonScreen? = null

    /**
     * Last clicked row. The report popup, the share callback and request 666 in onActivityResult
     * read it later.
     */
    var _rowsBean: SquareList.RowsBean? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_square
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        headerView = layoutInflater.inflate(R.layout.item_banner, null, false)
        banner = headerView.findViewById(R.id.banner)
        emptyView = layoutInflater.inflate(R.layout.layout_empty, null, false)
        emptyView.findViewById<TextView>(R.id.textView).setText(R.string.Universal_0171)
        EventBusUtil.register(this)
        mGoodView = GoodView(lifecycleActivity)

        initPopupWindow()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            ?.setOnRefreshLoadMoreListener(this)

        // The adapter exists only from here on; squareAdapter?. calls made before this do nothing.
        squareAdapter = SquareListAdapter()
        squareAdapter?.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.square_list))
        squareAdapter?.onItemChildClickListener = this
        squareAdapter?.onItemClickListener = this

        val ta = lifecycleActivity?.theme?.obtainStyledAttributes(intArrayOf(R.attr.custom_1affffff_1a000000))
        // getResourceId falls back to R.color.color_1affffff when the theme attribute holds no
        // resource. A missing activity or theme makes the !! throw.
        val color = ta?.getResourceId(0, R.color.color_1affffff)!!
        requireView().findViewById<RecyclerView>(R.id.square_list).addItemDecoration(
            RecycleViewDivider(
                mContext,
                LinearLayoutManager.HORIZONTAL,
                DeviceUtil.dip2px(mContext, 1f),
                ContextCompat.getColor(mContext, color)
            )
        )

        // Cached rows from the last page-1 load show at once. With no cache, the skeleton covers
        // the list until the first reply.
        getDataList().also {
            if (it == null || it.isEmpty()) {
                initSkeleton()
            } else {
                squareAdapter?.setNewData(it)
            }
        }

        // banner
        banner.setImageLoader(object : ImageLoader() {
            override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                // Each banner path is loaded through Glide, with a placeholder image shown while
                // it loads.
                Glide.with(context!!).load(path).placeholder(R.mipmap.ic_def_banner).into(imageView!!)
            }
        })

    }

    /**
     * Disables refresh and load-more so no gesture fires under the placeholder, and fixes the list
     * height to screen width × 680 / 375; for example, a 1080 px wide screen gives 1958 px.
     * onSquareList and onErrorSquareList turn the gestures back on and set the height back to
     * MATCH_PARENT.
     */
    fun initSkeleton() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.square_list)
        val lp = recyclerView.layoutParams
        lp.height = (DeviceUtil.getScreenWidth() * 680f / 375f).toInt()
        val skeleton = Skeleton.bind(requireView().findViewById<RecyclerView>(R.id.square_list))
            .adapter(squareAdapter).load(R.layout.square_gujia_skeleton)
            .duration(1500).angle(20).count(1)
        val ta =
            lifecycleActivity?.theme?.obtainStyledAttributes(intArrayOf(R.attr.custom_ffffffff_0E1824))
        // Falls back to R.color.white when the activity, theme or attribute is missing.
        val color = ta?.getResourceId(0, R.color.white) ?: R.color.white
        skeletonScreen = skeleton.color(color).show()
    }

    override fun onResume() {
        super.onResume()
        // Loads page 1 only on a resume where isFirstLoad is set. Clearing the flag stops later
        // resumes from reloading; autoRefresh clears it too.
        if (isFirstLoad) {
            _pageNo = 1
            requireView().findViewById<RecyclerView>(R.id.square_list)?.scrollToPosition(0)
            getData()
            isFirstLoad = false
        }
    }

    override fun createPresenter(): SquarePresenter<SquareContract.View> {
        return SquarePresenter()
    }

    override fun onSquareList(pageNo: Int, data: SquareList?) {
        // Every reply turns the gestures back on, since initSkeleton may have turned them off.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(true)
        // Null or empty rows become an empty list, so the page-1 branch can attach the empty view.
        val list = if (data?.rows?.isNotEmpty() == true) data.rows else ArrayList()
        if (pageNo == 1) {
            skeletonScreen?.hide()
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.square_list)
            val lp = recyclerView.layoutParams
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT

            if (list!!.isEmpty()) {
                squareAdapter?.setEmptyView(emptyView)
            }
            squareAdapter?.setNewData(list)
            // Only page 1 is cached, under a key built from the user id. setDataList stores
            // data?.rows, which is null when data is null.
            setDataList(data)

        } else {
            squareAdapter?.addData(list!!)
        }
    }

    override fun onErrorSquareList() {
        val blogBeanList = squareAdapter?.data
        // The error view is swapped in only when the first page fails with no rows on screen. A
        // failed later page, or a failed refresh over existing rows, keeps the list as it is.
        if (_pageNo == 1 &&
            (blogBeanList == null || blogBeanList.isEmpty())
        ) {
            skeletonScreen?.hide()
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableRefresh(true)
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.square_list)
            val lp = recyclerView.layoutParams
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            squareAdapter?.setNewData(null)
            val errorView =
                this.layoutInflater.inflate(R.layout.load_error_layout, null, false)
            squareAdapter?.setEmptyView(errorView)
            // Retry shows the skeleton again only when NetUtil reports a connection, but calls
            // onRefresh either way, which resets _pageNo to 1.
            errorView.findViewById<TextView>(R.id.retry)?.setOnClickListener {
                if (NetUtil.isConnected()) {
                    initSkeleton()
                }
                onRefresh(requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout))
            }
        }
        // A failed load-more gives its page back, so the next load-more asks for it again.
        if (_pageNo > 1) _pageNo--
    }

    override fun onLikeResult(data: Any?) {
    }

    /**
     * The text goes to the row at clickItemPosition when the reply arrives, so it lands on
     * whichever row was clicked last.
     */
    override fun onTranslateText(data: String?) {
        val item = squareAdapter?.getItem(clickItemPosition)
        item?.setTranslateText(data)
        squareAdapter?.notifyDataSetChanged()
    }

    override fun onPushFollow(data: Any?) {
    }

    override fun onPushShare(data: Any?) {
    }

    /**
     * Reused for each banner result and cleared first. Its contents are also stored under the
     * "listbanner" key for onErrorShowBanner.
     */
    val imgUrl = java.util.ArrayList<String>()
    override fun onShowBanner(data: ArrayList<BannerBean>?) {
        imgUrl.clear()
        if (data.isNullOrEmpty()) {
            // When there are no banners, the banner still gets one empty entry.
            imgUrl.add("")
        } else {
            for (i in data.indices) {
                // A null imgPath becomes the text "null" through toString.
                imgUrl.add(data[i]?.imgPath.toString())
            }
        }
        ListDataSave.setDataList(mContext, "listbanner", imgUrl)
        banner.setImages(imgUrl)
            .isAutoPlay(true)
            .start()
    }

    override fun onErrorShowBanner() {
        val bannerList: List<String>? = ListDataSave.getDataList(mContext, "listbanner", String::class.java)
        // With nothing cached, the banner is left as it was.
        if (!bannerList.isNullOrEmpty()) {
            banner.setImages(bannerList)
                .isAutoPlay(true)
                .start()
        }
    }

    /**
     * List loads show no dialog; their indicators come from the refresh layout.
     */
    override fun showLoading() {
        if (detailRefresh) {
            showLoadingDialog()
        } else if (translateLoading) {
            showLoadingDialog()
        }
    }

    override fun dismissLoading() {
        // Only the first set flag is handled and cleared. If both were set, translateLoading stays
        // set until the next dismissLoading.
        if (detailRefresh) {
            dismissLoadingDialog()
            detailRefresh = false
        } else if (translateLoading) {
            dismissLoadingDialog()
            translateLoading = false
        } else {
            if (_pageNo == 1) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
            }
        }
    }

    override fun loadData() {}

    /**
     * Page of the latest request, protected so a subclass's getData can read it. onRefresh sets it
     * to 1 and onLoadMore raises it.
     */
    protected var _pageNo = 1

    override fun onRefresh(refreshLayout: RefreshLayout) {
        _pageNo = 1
        requireView().findViewById<RecyclerView>(R.id.square_list)?.scrollToPosition(0)
        getData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page number is raised before the request; onErrorSquareList lowers it again if the
        // request fails.
        ++_pageNo
        getData()
    }

    private var mPopWindow: PopupWindow? = null
    var mGoodView: GoodView? = null

    private fun initPopupWindow() {
        // The whole popup view acts as the report button. It opens the report screen for _rowsBean
        // as it stands when tapped.
        val popView = LayoutInflater.from(context).inflate(R.layout.popup_opinion_report, null)
        mPopWindow = PopupWindow(popView)
        mPopWindow?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopWindow?.isFocusable = true
        mPopWindow?.isOutsideTouchable = true
        popView.setOnClickListener {
            mPopWindow?.dismiss()
            val intent = Intent(mContext, GroupChatReportActivity::class.java)
            intent.putExtra("type", "3")
            intent.putExtra("othersId", _rowsBean?.id)
            startActivity(intent)
        }
    }

    /**
     * view must be an ImageView or the cast throws. mGoodView is created in initView.
     */
    fun showLike(view: View) {
        val imageView = view as ImageView
        imageView.setImageResource(R.mipmap.ic_liked)
        mGoodView!!.setImage(resources.getDrawable(R.mipmap.ic_liked))
        mGoodView!!.show(view)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // A position with no item is ignored. Otherwise the row and its position are kept for
        // callbacks that arrive later.
        if (adapter?.getItem(position) == null) {
            return
        }
        clickItemPosition = position
        val rowsBean = adapter?.getItem(position) as SquareList.RowsBean
        _rowsBean = rowsBean
        when (view?.id) {
            R.id.rl_blog_more -> {
                // showAsDropDown places the popup below the anchor's left edge; the negative
                // offsets move it 90 dp left and 22 dp up.
                mPopWindow?.showAsDropDown(view, -UIUtils.dip2Px(90), -UIUtils.dip2Px(22))
            }

            R.id.ci_user_header, R.id.tv_user_name -> {
                // Tapping one's own avatar or name opens the home page; for anyone else a user
                // card popup is shown.
                if (SpUtil.getUserId() == rowsBean.userId) {
                    val intent = Intent(mContext, PersonalHomePageActivity::class.java)
                    intent.putExtra("extra_user_id", rowsBean.userId)
                    intent.putExtra("extra_user_img", rowsBean.userImg)
                    intent.putExtra("extra_user_name", rowsBean.userNickName)
                    startActivityForResult(intent, REQUEST_BLOG_DETAIL)
                } else {
                    XPopup.Builder(lifecycleActivity).asCustom(
                        UserCardDialog(
                            requireContext(),
                            rowsBean.userId
                        )
                    )
                        .show()
                }
            }

            R.id.blog_translate -> {
                // A row that is already translated, or already holds a translation, only flips its
                // display and sends no request. Otherwise the row is marked translated, the
                // request is sent, and onTranslateText fills in the text.
                if (rowsBean.isTranslate || !rowsBean.translateText.isNullOrEmpty()) {
                    rowsBean.setTranslate(!rowsBean.isTranslate)
                    adapter.notifyDataSetChanged()
                } else {
                    rowsBean.setTranslate(true)
                    adapter.notifyDataSetChanged()
                    translateLoading = true
                    presenter.getTranslateText(rowsBean.content, I18NUtils.getLanguageCountry())
                }
            }

            R.id.iv_follow -> {
                // Flips the follow state before the request. isFocus 0 becomes 1 and sends "1";
                // any other value, such as 1 or 2, becomes 0 and sends "0".
                val isFollow =
                    if (rowsBean.isFocus == 0) {
                        rowsBean.isFocus = 1
                        1
                    } else {
                        rowsBean.isFocus = 0
                        0
                    }
                adapter.notifyDataSetChanged()
                presenter.pushFollow(isFollow.toString(), rowsBean.userId)
            }

            R.id.iv_blog_share, R.id.tv_blog_share -> {
                // When Limit.limit returns true, the share dialog is not opened.
                if (Limit.limit(mContext, 2)) return
                val model = ShareModel()
                model.shareType = ShareType.SHARE_BLOG
                model.blogBean = rowsBean
                ShareUtil.showShareDialog(mContext, model, {
                    // The callback updates _rowsBean, which was set to this row above, and offsets
                    // the position by the header count.
                    _rowsBean?.let { item ->
                        item.sharedTimes = item.sharedTimes + 1
                    }
                    if (squareAdapter != null) {
                        squareAdapter!!.notifyItemChanged(clickItemPosition + squareAdapter!!.headerLayoutCount)
                    }
                    presenter.pushShare(_rowsBean?.id ?: "")
                })
            }

            R.id.iv_blog_comment, R.id.tv_blog_comment -> {
                jumpDetail(adapter, position)
            }

            R.id.ll_blog_like -> {
                // Toggles the like locally and moves numberOfPoints by one; for example, a count
                // of 5 becomes 6 on like and 4 on unlike. The animation plays only on like, and
                // putLike is sent either way.
                if (rowsBean.likeStatus == 1) {
                    rowsBean.likeStatus = 0
                    rowsBean.numberOfPoints = rowsBean.numberOfPoints - 1
                } else {
                    rowsBean.likeStatus = 1
                    rowsBean.numberOfPoints = rowsBean.numberOfPoints + 1
                    showLike(view!!)
                }
                adapter.notifyDataSetChanged()
                presenter.putLike(rowsBean.id)
            }

            R.id.item_article -> {
                val intent = Intent(mContext, MyWebViewActivity::class.java)
                intent.putExtra(
                    "url",
                    HttpUrl.ARTICLE_DETAIL_URL() + rowsBean.id + "&colorMode=" +
                            (if (SpUtil.getTheme()) "day" else "night")
                )
                intent.putExtra("extra_blog_key", true)
                intent.putExtra("extra_blog_detail", rowsBean)
                startActivityForResult(intent, REQUEST_BLOG_ARTICLE)
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Recorded so onActivityResult writes the returned post back into this row.
        clickItemPosition = position
        _rowsBean = adapter?.getItem(position) as SquareList.RowsBean
        jumpDetail(adapter, position)
    }

    private fun jumpDetail(adapter: BaseQuickAdapter<*, *>?, position: Int) {
        val rowsBean = adapter?.getItem(position) as SquareList.RowsBean
        val intent = Intent(mContext, BlogDetailActivity::class.java)
        intent.putExtra("extra_blog_detail", rowsBean)
        startActivityForResult(intent, REQUEST_BLOG_DETAIL)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The post returned in extra_blog_detail replaces the row at clickItemPosition. itemCount
        // in BaseQuickAdapter also counts header and footer views.
        if (resultCode == RESULT_OK && requestCode == REQUEST_BLOG_DETAIL) {
            _rowsBean =
                data?.getParcelableExtra<SquareList.RowsBean>("extra_blog_detail") as SquareList.RowsBean
            if (clickItemPosition < squareAdapter!!.itemCount) {
                squareAdapter?.setData(clickItemPosition, _rowsBean!!)
                squareAdapter?.notifyItemChanged(clickItemPosition + (squareAdapter?.headerLayoutCount ?: 0))
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_BLOG_ARTICLE) {
            _rowsBean =
                data?.getParcelableExtra<SquareList.RowsBean>("extra_blog_detail") as SquareList.RowsBean
            // Like request 100, this path writes back only when the stored index is still in the list.
            if (clickItemPosition < squareAdapter!!.data.size) {
                squareAdapter?.setData(clickItemPosition, _rowsBean!!)
                squareAdapter?.notifyItemChanged(clickItemPosition + (squareAdapter?.headerLayoutCount ?: 0))
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_POST_BLOG) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.autoRefresh()
        } else if (requestCode == 666) {
            _rowsBean?.apply {
                this.sharedTimes++
            }
            squareAdapter?.notifyItemChanged(clickItemPosition + (squareAdapter?.headerLayoutCount ?: 0))
            presenter.pushShare(_rowsBean?.id ?: "")
        }
    }

    /**
     * On event code 109, reloads page 1 after 1200 ms. The check inside skips the reload if the
     * view was destroyed in the meantime. Refresh is switched off around the call, and isFirstLoad
     * is cleared so onResume does not load again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun autoRefresh(message: EventBusBean) {
        if (message.getCode() == 109) {
            requireView().findViewById<RecyclerView>(R.id.square_list)
                .postDelayed({
                    if (view == null) return@postDelayed
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                        ?.setEnableRefresh(false)
                    _pageNo = 1
                    requireView().findViewById<RecyclerView>(R.id.square_list)?.scrollToPosition(0)
                    getData()
                    isFirstLoad = false
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                        ?.setEnableRefresh(true)
                }, 1200)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Subclasses override this to fetch a different list; it reads _pageNo.
     */
    protected open fun getData() {
        presenter.getSquareList(_pageNo)
    }

    /**
     * The cache key is per user id, so each account reads back only its own cached feed.
     */
    protected open fun getDataList(): List<SquareList.RowsBean> {
        return ListDataSave.getDataList(
            mContext, "squareList_userId_" + SpUtil.getUserId(), SquareList.RowsBean::class.java
        )
    }

    protected open fun setDataList(data: SquareList?) {
        ListDataSave.setDataList(mContext, "squareList_userId_" + SpUtil.getUserId(), data?.rows)
    }

    var squareAdapter: SquareListAdapter? = null
}
