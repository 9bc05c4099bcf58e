/*
 * Runs a combined keyword search and shows the news results and the opinion results as two lists
 * on one screen. A search key on the keyboard sends the text to the presenter, which answers
 * through callBack; callBack fills the two adapters and shows or hides each section. Tapping a row
 * opens a detail screen for a result. The edited row comes back through onActivityResult and
 * replaces the entry at clickPosition. The "more" links pass the last search text on to a detail
 * search screen, and the translate button on an opinion row fetches a translation and toggles
 * between it and the original text.
 */
package com.valsalio.didi.main.opinion

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.mvp.BaseMVPActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.opinion.action.ISearchOpinionInformation
import com.valsalio.didi.main.opinion.adapter.FollowInformationAdapter
import com.valsalio.didi.main.opinion.adapter.SquareListAdapter
import com.valsalio.didi.main.opinion.presenter.SearchOpinionInformationPresenter
import com.valsalio.didi.model.SearOpinionInformationBean
import com.valsalio.didi.model.SquareList
import com.valsalio.didi.utils.I18NUtils
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.view.ClearEditText
import com.valsalio.didi.view.MyRecyclerView
import com.valsalio.didi.view.SearchOpinionInformationItemDecoration
import com.gyf.immersionbar.ImmersionBar

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 观点/资讯搜索页面
 */
class SearchOpinionInformationActivity : BaseMVPActivity<ISearchOpinionInformation, SearchOpinionInformationPresenter>(), View.OnClickListener, TextView.OnEditorActionListener, ISearchOpinionInformation, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Row index of the last tapped item, shared by onItemClick, onItemChildClick and
     * onActivityResult so a returned result can be written back to that same row.
     */
    var clickPosition: Int = 0

    lateinit var informationAdapter: FollowInformationAdapter

    lateinit var squareAdapter: SquareListAdapter

    /**
     * Assigned only in onEditorAction when the search action fires, and read by onClick for the
     * "more" links.
     */
    lateinit var searchContent: String

    override fun getLayoutResId(): Int = R.layout.search_opinion_information_activity

    override fun createPresenter(): SearchOpinionInformationPresenter {
        return SearchOpinionInformationPresenter()
    }

    override fun initView() {
        // Resolves the theme attribute to a resource id, falling back to color_1affffff; both
        // lists get dividers drawn with this color.
        val colorId = theme?.obtainStyledAttributes(intArrayOf(R.attr.custom_1affffff_1a000000))?.getResourceId(0, R.color.color_1affffff)!!

        findViewById<TextView>(R.id.search_hint).visibility = View.GONE
        findViewById<ClearEditText>(R.id.et_search).setHint(R.string.opinions_0037)

        // Pads the toolbar under the status bar and pans the window when the keyboard opens; the
        // next line opens the keyboard on the search field right away.
        ImmersionBar.with(this).titleBar(findViewById<LinearLayout>(R.id.search_toolbar)).keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN).init()
        MyAppUtil.showSoftInputFromWindow(this, findViewById(R.id.et_search))

        squareAdapter = SquareListAdapter()
        informationAdapter = FollowInformationAdapter()

        // Binds each adapter to its own list: news results go to information_recycler_view and
        // opinion results go to opinion_recycler_view.
        informationAdapter.bindToRecyclerView(findViewById(R.id.information_recycler_view))
        squareAdapter.bindToRecyclerView(findViewById(R.id.opinion_recycler_view))

        findViewById<MyRecyclerView>(R.id.information_recycler_view).addItemDecoration(SearchOpinionInformationItemDecoration(colorId))
        findViewById<MyRecyclerView>(R.id.opinion_recycler_view).addItemDecoration(SearchOpinionInformationItemDecoration(colorId))

        findViewById<TextView>(R.id.more_information).setOnClickListener(this)
        findViewById<TextView>(R.id.more_opinion).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_search_cancel).setOnClickListener(this)
        findViewById<ClearEditText>(R.id.et_search).setOnEditorActionListener(this)

        squareAdapter.onItemClickListener = this
        informationAdapter.onItemClickListener = this
        // Only the opinion list gets a child-click listener, so the comment and translate buttons
        // are handled for opinion rows alone.
        squareAdapter.onItemChildClickListener = this
    }

    override fun onStop() {
        super.onStop()
        // Dropping focus when the screen stops keeps the search field from holding focus and its
        // keyboard when the user returns.
        findViewById<ClearEditText>(R.id.et_search).clearFocus()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        // 取消搜索
            R.id.tv_search_cancel -> {
                finish()
            }
        // 跳转资讯搜索详情页面
            R.id.more_information -> {
                val intent = Intent(this, SearchInformationOpinionDetailsActivity::class.java)
                intent.putExtra("keyword", searchContent)
                // Flag 1 asks the detail search screen for news results; the branch below sends 2
                // for opinion results, with the same keyword.
                intent.putExtra("flag", 1)
                startActivity(intent)
            }
        // 跳转观点搜索详情页面
            R.id.more_opinion -> {
                val intent = Intent(this, SearchInformationOpinionDetailsActivity::class.java)
                intent.putExtra("keyword", searchContent)
                intent.putExtra("flag", 2)
                startActivity(intent)
            }
        }
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (actionId) {
            EditorInfo.IME_ACTION_SEARCH -> {
                // Empty text only closes the keyboard and sends no request, so the results on
                // screen stay as they were.
                searchContent = findViewById<ClearEditText>(R.id.et_search).text.toString()
                if (TextUtils.isEmpty(searchContent))
                // 关闭软键盘
                    hideInputMethod()
                else {
                    presenter.searchNews(searchContent)
                    hideInputMethod()
                }
            }
        }
        // Returning false leaves the event unconsumed, so the system's default editor handling
        // still runs after this.
        return false
    }

    override fun callBack(data: SearOpinionInformationBean?) {
        // A null flag, or null data, leaves the "more" link's visibility unchanged; only an
        // explicit true or false shows or hides it.
        when (data?.isNewsFlag) {
            true -> findViewById<TextView>(R.id.more_information).visibility = View.VISIBLE
            false -> findViewById<TextView>(R.id.more_information).visibility = View.GONE
            else -> {}
        }
        when (data?.isInvitationFlag) {
            true -> findViewById<TextView>(R.id.more_opinion).visibility = View.VISIBLE
            false -> findViewById<TextView>(R.id.more_opinion).visibility = View.GONE
            else -> {}
        }
        // A null bean counts as empty here, so null data hides both sections, and the check at the
        // end then shows tv_empty.
        if (data?.newsList.isNullOrEmpty()) {
            findViewById<RelativeLayout>(R.id.information_layout).visibility = View.GONE
            findViewById<MyRecyclerView>(R.id.information_recycler_view).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.information_layout).visibility = View.VISIBLE
            findViewById<MyRecyclerView>(R.id.information_recycler_view).visibility = View.VISIBLE
            informationAdapter.setNewData(data?.newsList)
        }

        if (data?.invitationList.isNullOrEmpty()) {
            findViewById<RelativeLayout>(R.id.opinion_layout).visibility = View.GONE
            findViewById<MyRecyclerView>(R.id.opinion_recycler_view).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.opinion_layout).visibility = View.VISIBLE
            findViewById<MyRecyclerView>(R.id.opinion_recycler_view).visibility = View.VISIBLE
            squareAdapter.setNewData(data?.invitationList)
        }

        // The empty notice is hidden first and shown again only when both lists are empty. For
        // example, no news and two opinions leaves it hidden.
        findViewById<TextView>(R.id.tv_empty).visibility = View.GONE

        if (data?.newsList.isNullOrEmpty())
            if (data?.invitationList.isNullOrEmpty()) findViewById<TextView>(R.id.tv_empty).visibility = View.VISIBLE
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        clickPosition = position
        // Both adapters' rows are read as SquareList.RowsBean; a row of any other type becomes
        // null and is passed on as a null extra.
        val item = adapter?.data?.get(position) as? SquareList.RowsBean
        // The adapter type picks both the screen and the request code: news rows use 1001 and
        // InformationDetailActivity, and opinion rows use 1002 and BlogDetailActivity.
        // onActivityResult uses that code to pick which list to update.
        if (adapter is FollowInformationAdapter) {
            val responseIntent = Intent(this, InformationDetailActivity::class.java)
            responseIntent.putExtra("extra_blog_detail", item)
            startActivityForResult(responseIntent, 1001)
        } else {
            val responseIntent = Intent(this, BlogDetailActivity::class.java)
            responseIntent.putExtra("blog_id", item?.id)
            responseIntent.putExtra("extra_blog_detail", item)
            startActivityForResult(responseIntent, 1002)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            // A result with no Intent is ignored; any result code other than RESULT_OK never
            // reaches this point.
            if (data == null) return
            val item = data.getParcelableExtra<SquareList.RowsBean>("extra_blog_detail")!!

            when (requestCode) {
                // The bounds check accepts positions 0 to size minus 1. With 3 rows, clickPosition
                // 3 is ignored and no row is replaced.
                1001 -> if (clickPosition >= 0 && clickPosition <= informationAdapter.data.size - 1) {
                    informationAdapter.setData(clickPosition, item)
                }
                1002 -> if (clickPosition >= 0 && clickPosition <= squareAdapter.data.size - 1) {
                    squareAdapter.setData(clickPosition, item)
                }
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

        when (view?.id) {
            R.id.iv_blog_comment, R.id.tv_blog_comment -> { // 跳转到评论页面
                clickPosition = position
                val item = adapter?.data?.get(position) as? SquareList.RowsBean
                // Uses the same extras and request code 1002 as tapping an opinion row, so the
                // returned item replaces the row the same way.
                intent = Intent(this, BlogDetailActivity::class.java)
                intent.putExtra("blog_id", item?.id)
                intent.putExtra("extra_blog_detail", item)
                startActivityForResult(intent, 1002)
            }
            R.id.blog_translate -> {
                findViewById<ClearEditText>(R.id.et_search).clearFocus()
                val item = adapter?.data?.get(position) as SquareList.RowsBean
                // 如果是未翻译那么执行翻译操作
                if (item.isTranslate != true) {
                    // The row is marked translated and redrawn before the request returns; the
                    // translated text appears when onSuccess stores it and refreshes the list.
                    item.isTranslate = true
                    adapter.notifyDataSetChanged()
                    val text: String = item.content
                    // The app's current language-country code is the target language of the
                    // translation.
                    val languageCountry: String = I18NUtils.getLanguageCountry()
                    getTranslateText(text, languageCountry, item)
                } else {
                    // 已是翻译状态，切回原文
                    if (item.isTranslate != true && item.translateText.isNotEmpty()) {
                        item.isTranslate = true
                        adapter.notifyDataSetChanged()
                    } else {
                        // This branch is reached only when the item is already translated, and it
                        // ends with isTranslate set to false, so the row shows its original
                        // content again.
                        item.isTranslate = false
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * 翻译
     */
    fun getTranslateText(text: String, to: String, item: SquareList.RowsBean) {
        // The loading dialog stays up until onComplete; the request runs on the IO scheduler and
        // the callbacks run on the main thread.
        showLoadingDialog(getString(R.string.Universal_0026))
        RetrofitClient.get().retrofit.create(ApiService::class.java)
                .getTranslateText(text, to)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<String>() {
                    override fun onSuccess(data: String?) {
                        // The item object is changed in place, so the opinion adapter shows the
                        // text once it is notified, with no new data set.
                        item.translateText = data
                        squareAdapter.notifyDataSetChanged()
                    }

                    // Only onComplete closes the dialog; this observer does not override any other
                    // callback that closes it.
                    override fun onComplete() {
                        dismissLoadingDialog()
                    }
                })
    }

}
