/*
 * Shows search results for a keyword passed in the intent, in one of two modes chosen by the
 * "flag" extra: mode 1 binds a FollowInformationAdapter and mode 2 a SquareListAdapter, both to
 * the same recyclerView. The presenter gets the flag and search string and is the refresh and
 * load-more listener, so every refresh reruns the search. It uses the view interface members
 * adapter, emptyPage and dismissLoading to reach the list, its empty state and the refresh state.
 * Tapping a row or its comment control opens a detail screen for a result, and the item that comes
 * back replaces the row at clickPosition. A translate control switches a square row between its
 * original and translated text, and requests the translation each time the row switches to
 * translated.
 */
package com.valsalio.didi.main.opinion

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.mvp.BaseMVPActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.opinion.action.ISearchOpinionInformationDetails
import com.valsalio.didi.main.opinion.adapter.FollowInformationAdapter
import com.valsalio.didi.main.opinion.adapter.SquareListAdapter
import com.valsalio.didi.main.opinion.presenter.SearchInformationOpinionDetailsPresenter
import com.valsalio.didi.model.SquareList
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.utils.I18NUtils
import com.valsalio.didi.view.RecycleViewDivider

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.search_information_opinion_details_activity.*

class SearchInformationOpinionDetailsActivity : BaseMVPActivity<ISearchOpinionInformationDetails, SearchInformationOpinionDetailsPresenter>(),
    TextView.OnEditorActionListener,
    ISearchOpinionInformationDetails, BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.OnItemChildClickListener {

    // Mode read from the "flag" extra. In initView only 1 and 2 create an adapter, while
    // emptyPage, adapter and onActivityResult treat 1 as the information list and every other
    // value as the square list.
    var flag = 0
    // Assigned only in mode 2 and is lateinit, so reading it in mode 1 throws.
    lateinit var squareAdapter: SquareListAdapter
    lateinit var informationAdapter: FollowInformationAdapter
    // Starts from the "keyword" extra, or empty if that extra is absent. It is overwritten on
    // every IME search action, even with empty text.
    lateinit var keyword: String
    // Position of the last opened item, so the result from the detail screen replaces that row. It
    // is overwritten on each item click and on each comment click.
    var clickPosition = 0

    override fun createPresenter(): SearchInformationOpinionDetailsPresenter {
        return SearchInformationOpinionDetailsPresenter()
    }

    override fun initView() {
        flag = intent.getIntExtra("flag", 0)
        keyword = intent.getStringExtra("keyword") ?: ""
        var title = ""
        when (flag) {
            1 ->{
                title = getString(R.string.opinions_0061)
                informationAdapter = FollowInformationAdapter()
                informationAdapter.bindToRecyclerView(recyclerView)
                informationAdapter.setOnItemClickListener(this)
            }
            2 ->{
                title = getString(R.string.opinions_0001)
                squareAdapter = SquareListAdapter()
                squareAdapter.bindToRecyclerView(recyclerView)
                squareAdapter.onItemClickListener = this
                squareAdapter.onItemChildClickListener = this
            }
        }
        // The back icon comes from the theme attribute ic_back_white, and falls back to
        // R.drawable.ic_back when the theme does not set it.
        initToolbar(
            false,
            title,
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(
                0,
                R.drawable.ic_back
            )
        )
        et_search.setHint(R.string.opinions_0037)
        et_search.setText(keyword)
        et_search.setOnEditorActionListener(this)
    }

    override fun initData() {
        super.initData()
        // These must be set before autoRefresh, because the presenter is the refresh listener and
        // the first search starts from this refresh.
        presenter.flag = flag
        presenter.searchStr = keyword
        refreshLayout.setOnRefreshLoadMoreListener(presenter)
        refreshLayout.autoRefresh()
        // The divider colour comes from a theme attribute with color_1affffff as fallback, and its
        // thickness of 1 dip is converted to pixels by DeviceUtil.
        val intValue = theme.obtainStyledAttributes(intArrayOf(R.attr.custom_1affffff_1a000000)).getResourceId(
            0,
            R.color.color_1affffff
        )
        recyclerView.addItemDecoration(
            RecycleViewDivider(
                mContext,
                LinearLayoutManager.HORIZONTAL,
                DeviceUtil.dip2px(mContext, 1f),
                ContextCompat.getColor(mContext, intValue)
            )
        )
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (actionId) {
            EditorInfo.IME_ACTION_SEARCH -> {
                keyword = et_search.text.toString()
                // An empty query only hides the keyboard. The presenter keeps its previous search
                // string and the list is not refreshed.
                if (TextUtils.isEmpty(keyword)) {
                    hideInputMethod()
                    return false
                }
                presenter.searchStr = keyword
                refreshLayout.autoRefresh()
                hideInputMethod()
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false
            }

        }
        return false
    }

    override fun emptyPage() {
        if (flag == 1) {
            informationAdapter.setEmptyView(R.layout.empty_layout, recyclerView)
        } else {
            squareAdapter.setEmptyView(R.layout.empty_layout, recyclerView)
        }
    }

    override val adapter: BaseQuickAdapter<SquareList.RowsBean, BaseViewHolder> get() {
        // Flag 1 returns the information adapter, any other flag the square adapter.
        return if (flag == 1) {
            informationAdapter
        } else {
            squareAdapter
        }
    }

    // Both are finished because the same callback ends either a pull-to-refresh or a load-more.
    override fun dismissLoading() {
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Both detail screens share request code 1001, so onActivityResult tells rows apart only
        // by this position and the current mode.
        clickPosition = position
        // A safe cast leaves item null if the row is not a RowsBean, and the extras then carry
        // null.
        val item = adapter?.data?.get(position) as? SquareList.RowsBean
        val intent: Intent
        when (adapter) {
            is FollowInformationAdapter -> {
                // 新闻详情
                intent = Intent(this, InformationDetailActivity::class.java)
                intent.putExtra("extra_blog_detail", item)
            }
            else -> {
                intent = Intent(this, BlogDetailActivity::class.java)
                intent.putExtra("extra_blog_detail", item)
                // Only the blog detail screen also receives "blog_id".
                intent.putExtra("blog_id", item?.id)
            }
        }
        startActivityForResult(intent, 1001)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result that carries data changes the list. For example, opening row 3 and
        // returning OK replaces row 3 with the returned "extra_blog_detail" item, and a cancelled
        // return leaves the list as it was.
        if (resultCode == Activity.RESULT_OK && data != null) {
            val rowsBean = data.getParcelableExtra<SquareList.RowsBean>("extra_blog_detail")!!
            if (flag == 1) {
                informationAdapter.setData(clickPosition, rowsBean)
            } else {
                squareAdapter.setData(clickPosition, rowsBean)
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view?.id) {
            R.id.iv_blog_comment, R.id.tv_blog_comment -> {
                val item = adapter?.data?.get(position) as? SquareList.RowsBean
                val intent = Intent(this, BlogDetailActivity::class.java)
                intent.putExtra("blog_id", item?.id)
                intent.putExtra("extra_blog_detail", item)
                clickPosition = position
                startActivityForResult(intent, 1001)
            }
            R.id.blog_translate -> {
                et_search.clearFocus()
                // Unlike the comment branch, this is a hard cast.
                val item = adapter?.data?.get(position) as SquareList.RowsBean
                // The row is marked translated and redrawn before the request starts. The
                // translated text arrives later through getTranslateText.
                if (!item.isTranslate) {
                    item.isTranslate = true
                    adapter?.notifyDataSetChanged()
                    // 没有翻译
                    val text = item.content
                    val interCode = I18NUtils.getLanguageCountry()
                    getTranslateText(text, interCode, item)
                } else {
                    // 已经翻译过了
                    if (!item.isTranslate && item.translateText?.isNotEmpty() == true) {
                        item.isTranslate = true
                        adapter?.notifyDataSetChanged()
                    } else {
                        // A second tap switches the row back to its original content.
                        item.isTranslate = false
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    fun getTranslateText(text: String, to: String, item: SquareList.RowsBean) {
        // A loading dialog covers the request and is closed in onComplete.
        val message = getString(R.string.Universal_0026)
        showLoadingDialog(message)
        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            .getTranslateText(text, to)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<String>() {
                // Writes to the same item object the adapter holds, so redrawing squareAdapter
                // shows the new text without replacing the row.
                override fun onSuccess(data: String?) {
                    item.translateText = data
                    squareAdapter.notifyDataSetChanged()
                }

                override fun onComplete() {
                    dismissLoadingDialog()
                }
            })

    }

    override fun getLayoutResId(): Int {
        return R.layout.search_information_opinion_details_activity
    }
}
