/*
 * Shows keyword search results for opinion-square posts in a paged list and handles taps on each
 * post. search stores the keyword and resets to page one; the presenter answers through
 * onSearchSquareList, which replaces the list on page one and appends on later pages, while
 * load-more raises pageNo and asks again with the same keyword. Each tap records the row and its
 * position in rowsBean and clickItemPosition, which the translation reply, the report popup and
 * onActivityResult later use to find the row to update. Like, follow and share change the row
 * locally and redraw it before the presenter is told.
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

import com.chad.library.adapter.base.BaseQuickAdapter
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseLazyFragment
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.main.im.groupchat.GroupChatReportActivity
import com.valsalio.didi.main.opinion.BlogDetailActivity
import com.valsalio.didi.main.opinion.PersonalHomePageActivity
import com.valsalio.didi.main.opinion.adapter.SquareListAdapter
import com.valsalio.didi.main.opinion.contract.SearchSquareContract
import com.valsalio.didi.main.opinion.presenter.SearchSquarePresenter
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
import kotlinx.android.synthetic.main.fragment_square.*

import java.util.ArrayList

/**
 *描述：意见广场
 */
class SearchSquareFragment :
    BaseLazyFragment<SearchSquareContract.View, SearchSquarePresenter<SearchSquareContract.View>>(),
    SearchSquareContract.View,
    OnRefreshLoadMoreListener,
    BaseQuickAdapter.OnItemChildClickListener,
    BaseQuickAdapter.OnItemClickListener {

    /**
     * Created in onActivityCreated, so it is null before then; every use goes through a safe call.
     */
    private var squareAdapter: SquareListAdapter? = null
    /**
     * Page of the last request; 1 means the result replaces the list, and showLoading and
     * dismissLoading read it to pick the refresh or load-more indicator.
     */
    private var pageNo = 1
    /**
     * Index of the last tapped row in the adapter's data list, without header offset.
     */
    private var clickItemPosition = 0

    /**
     * Built in initView; showLike dereferences it with !!, so showLike needs initView to have run.
     */
    var mGoodView: GoodView? = null
    private var mPopWindow: PopupWindow? = null

    /**
     * Row last tapped; the report popup reads its id, and onActivityResult writes it back at
     * clickItemPosition.
     */
    private var rowsBean: SquareList.RowsBean? = null
    /**
     * Kept for load-more and refresh requests; while it is empty, onActivityCreated sends no
     * request.
     */
    private var currentKeyword = ""
    /**
     * The like animation view and the report popup are built once per view and reused for every
     * row.
     */
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        mGoodView = GoodView(getLifecycleActivity())
        initPopupWindow()
    }

    override fun initData() {
       super.initData()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_square
    }



    /**
     * This searches from the first page, so the results replace the list.
     */
    fun search(keyword: String){
        currentKeyword=keyword
        pageNo = 1
        // Before the presenter exists, only the keyword is stored. onActivityCreated requests it.
        if (isPresenterInitialized()) presenter.getSearchSquareList(pageNo,keyword)
    }

    /**
     * Clears the shown rows without a request; pageNo and currentKeyword stay as they are.
     */
    fun reset(){
        squareAdapter?.data?.clear()
        squareAdapter?.notifyDataSetChanged();
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Pull-to-refresh is disabled, so the user pages only through load-more.
        refresh_layout?.setEnableRefresh(false)
        refresh_layout?.setOnRefreshLoadMoreListener(this)
        squareAdapter = SquareListAdapter(true)
        // Inflated without a parent and hidden until a search page comes back with no rows.
        val emptyView = layoutInflater.inflate(R.layout.layout_search_empty, null)
        squareAdapter?.emptyView = emptyView
        squareAdapter?.emptyView?.visibility = View.GONE
        squareAdapter?.bindToRecyclerView(square_list)
        squareAdapter?.onItemChildClickListener = this
        squareAdapter?.onItemClickListener = this
        // A keyword searched before the presenter existed is requested now.
        if (currentKeyword.isNotEmpty()) presenter.getSearchSquareList(pageNo, currentKeyword)
    }

    override fun createPresenter(): SearchSquarePresenter<SearchSquareContract.View> {
        return SearchSquarePresenter()
    }

    override fun onShowBanner(data: ArrayList<BannerBean>?) {

    }

    override fun onErrorShowBanner() {

    }

    override fun onSquareList(pageNo: Int, data: SquareList?) {

    }

    /**
     * A null or empty rows list becomes an empty list, so setNewData and addData always get a
     * non-null list; the empty view follows only this page. Example: page 1 with 3 rows shows
     * those 3 rows with the empty view hidden; page 2 with 4 rows appends them, giving 7.
     */
    override fun onSearchSquareList(pageNo: Int, data: SquareList?) {
        var list: List<SquareList.RowsBean>? = data?.rows
        if (list == null || list.isEmpty()) {
            squareAdapter?.emptyView?.visibility = View.VISIBLE
            list = ArrayList()
        } else {
            squareAdapter?.emptyView?.visibility = View.GONE
        }
        if (pageNo == 1) {
            squareAdapter?.setNewData(list)
        } else {
            squareAdapter?.addData(list)
        }
    }

    override fun onErrorSquareList() {

    }

    /**
     * Reply to the request sent from the blog_translate branch; the text is stored on the row at
     * clickItemPosition and the whole list is redrawn.
     */
    override fun onTranslateText(data: String?) {
        val item: SquareList.RowsBean? = squareAdapter?.getItem(clickItemPosition)
        item?.translateText = data
        squareAdapter?.notifyDataSetChanged()
    }

    override fun onLikeResult(data: Any?) {

    }

    override fun onPushFollow(data: Any?) {

    }

    override fun onPushShare(data: Any?) {

    }

    /**
     * pageNo 1 starts the refresh animation, any higher page the load-more footer; dismissLoading
     * closes the same one.
     */
    override fun showLoading() {
        if (pageNo == 1) {
            refresh_layout?.autoRefresh()
        } else {
            refresh_layout?.autoLoadMore()
        }
    }

    override fun dismissLoading() {
        if (pageNo == 1) {
            refresh_layout?.finishRefresh()
        } else {
            refresh_layout?.finishLoadMore()
        }
    }

    /**
     * pageNo is raised before the request, so after page 1 this asks for page 2 with
     * currentKeyword.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNo++;
        presenter.getSearchSquareList(pageNo,currentKeyword)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Restarting at page 1 makes onSearchSquareList replace the list.
        pageNo = 1
        presenter.getSearchSquareList(pageNo,currentKeyword)
    }

    override fun loadData() {

    }

    /**
     * 显示点赞动画
     *
     * @param view 点赞按钮
     */
    fun showLike(view: View) {
        (view as ImageView).setImageResource(R.mipmap.ic_liked)
        // Floats the same liked icon over the button as the like animation.
        mGoodView!!.setImage(resources.getDrawable(R.mipmap.ic_liked))
        mGoodView!!.show(view)
    }

    /**
     * The whole popup view is the click target: tapping it closes the popup and opens the report
     * screen for the id of rowsBean, the row whose more button was tapped.
     */
    private fun initPopupWindow() {
        val popView = LayoutInflater.from(context).inflate(R.layout.popup_opinion_report, null);
        mPopWindow = PopupWindow(popView);
        mPopWindow?.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mPopWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Focusable together with outside-touchable lets a touch outside the popup dismiss it.
        mPopWindow?.isFocusable = true;
        mPopWindow?.isOutsideTouchable = true;
        popView.setOnClickListener {
            mPopWindow?.dismiss()
            val intentGroupChatReportActivity =
                Intent(
                    mContext,
                    GroupChatReportActivity::class.java
                ).putExtra("type", "1")
                    .putExtra("othersId", rowsBean?.id)
            startActivity(intentGroupChatReportActivity)
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        clickItemPosition = position
        val rowsBean: SquareList.RowsBean = adapter?.getItem(position) as SquareList.RowsBean
        // The local value shadows the field; storing it lets the popup, the translation reply and
        // onActivityResult reach this row after the tap.
        this.rowsBean = rowsBean
        val intent: Intent
        when (view?.id) {
            R.id.rl_blog_more -> {
                // The negative offsets move the popup left and up from the more button's
                // lower-left corner.
                mPopWindow?.showAsDropDown(view, -UIUtils.dip2Px(90), -UIUtils.dip2Px(22));
            }

            com.didi.message.R.id.item_article -> {
                intent = Intent(mContext, MyWebViewActivity::class.java)
                // The URL is the article detail base, then the row id, then colorMode set to day
                // when SpUtil.getTheme() is true and night otherwise.
                intent.putExtra("url", HttpUrl.ARTICLE_DETAIL_URL() + rowsBean?.id + "&colorMode=" + if (SpUtil.getTheme()) "day" else "night")
                intent.putExtra("extra_blog_key",true)
                intent.putExtra("extra_blog_detail", rowsBean)
                // The article screen returns the edited row under extra_blog_detail, which
                // onActivityResult reads.
                startActivityForResult(intent, REQUEST_BLOG_ARTICLE)

            }

            R.id.tv_blog_comment, R.id.iv_blog_comment -> {
                jumpDetail(adapter, position)

            }

            com.didi.message.R.id.profile_name, com.didi.message.R.id.profile_img -> {
                intent = Intent(mContext, PersonalHomePageActivity::class.java)
                intent.putExtra("extra_user_id", rowsBean?.userId)
                intent.putExtra("extra_user_img", rowsBean?.userImg)
                intent.putExtra("extra_user_name", rowsBean?.userNickName)
                // Uses REQUEST_BLOG_DETAIL, so a RESULT_OK return writes the cached rowsBean back
                // at its position.
                startActivityForResult(intent, REQUEST_BLOG_DETAIL)

            }

            R.id.iv_blog_share, R.id.tv_blog_share -> {
                val shareModel = ShareModel()
                shareModel.shareType = ShareType.SHARE_BLOG
                shareModel.blogBean = rowsBean
                ShareUtil.showShareDialog(mContext, shareModel)
                // The share count is raised and redrawn locally before pushShare tells the server;
                // a null id is sent as an empty string.
                this.rowsBean?.let {
                    it.sharedTimes++
                }
                squareAdapter?.notifyDataSetChanged()
                presenter.pushShare(this.rowsBean?.id ?: "")

            }

            com.didi.message.R.id.iv_follow -> {
                val follow: Int
                // isFocus 0 becomes 1 and sends "1"; any other value becomes 0 and sends "0".
                if (rowsBean!!.isFocus == 0) {
                    rowsBean!!.isFocus = 1
                    follow = 1
                } else {
                    rowsBean!!.isFocus = 0
                    follow = 0
                }
                adapter?.notifyDataSetChanged()
                presenter.pushFollow(follow.toString(), rowsBean!!.userId!!)

            }

            R.id.ll_blog_like -> {
                val linearLayout: LinearLayout = view as LinearLayout
                // Example: likeStatus 1 with 5 points becomes 0 with 4; otherwise it becomes 1
                // with 6 and the first child of the layout plays the like animation. putLike
                // receives only the id, not the new state.
                if (rowsBean!!.likeStatus == 1) {
                    rowsBean!!.likeStatus = 0
                    rowsBean!!.numberOfPoints--
                } else {
                    rowsBean!!.likeStatus = 1
                    rowsBean!!.numberOfPoints++
                    showLike(linearLayout.getChildAt(0))
                }
                adapter?.notifyDataSetChanged()
                presenter.putLike(rowsBean!!.id!!)
            }

            R.id.blog_translate -> {
                // Three states: not shown and no cached text marks it shown and requests a
                // translation; not shown with cached text just shows it; shown hides it.
                if (!rowsBean.isTranslate && rowsBean.translateText.isNullOrEmpty()) {
                    rowsBean.isTranslate = true
                    adapter?.notifyDataSetChanged()
                    //网络请求
                    presenter.getTranslateText(rowsBean.content!!, I18NUtils.getLanguageCountry())
                } else if (!rowsBean.isTranslate && rowsBean.translateText.isNotEmpty()) {
                    rowsBean.isTranslate = true
                    adapter?.notifyDataSetChanged()
                } else {
                    rowsBean.isTranslate = false
                    adapter?.notifyDataSetChanged()
                }

            }

        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        jumpDetail(adapter, position)

    }

    /**
     * Shared by whole-item taps and comment taps; it records the row so the detail screen's result
     * can be written back.
     */
    private fun jumpDetail(adapter: BaseQuickAdapter<*, *>?, position: Int) {
        clickItemPosition = position
        val rowsBean: SquareList.RowsBean = adapter?.getItem(position) as SquareList.RowsBean
        this.rowsBean = rowsBean
        val intent: Intent = Intent(mContext, BlogDetailActivity::class.java)
        intent.putExtra("extra_blog_detail", rowsBean)
        startActivityForResult(intent, REQUEST_BLOG_DETAIL)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // notifyItemChanged counts adapter positions including headers, so the header count is
        // added; with one header, data index 3 refreshes adapter position 4.
        if (resultCode == Activity.RESULT_OK && (requestCode==REQUEST_BLOG_DETAIL||requestCode==REQUEST_POST_BLOG)) {
            rowsBean?.let {
                squareAdapter?.setData(clickItemPosition,it)
                squareAdapter?.notifyItemChanged(clickItemPosition+(squareAdapter?.headerLayoutCount ?: 0))
            }
        }else if (resultCode == Activity.RESULT_OK && requestCode==REQUEST_BLOG_ARTICLE) {
            // The row returned by the article screen replaces both the cached row and the list
            // entry.
            val rowsBeanTemp: SquareList.RowsBean = data?.getParcelableExtra<Parcelable>("extra_blog_detail") as SquareList.RowsBean
            rowsBean = rowsBeanTemp
            squareAdapter?.setData(clickItemPosition,rowsBeanTemp)
            squareAdapter?.notifyItemChanged(clickItemPosition+(squareAdapter?.headerLayoutCount ?: 0))
        } else if(requestCode==666){
            rowsBean?.let {
                it.sharedTimes++
            }
            squareAdapter?.notifyItemChanged(clickItemPosition)
            presenter.pushShare(rowsBean?.id ?: "")
        }
    }
}
