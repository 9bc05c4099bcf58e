/*
 * Runs a search screen with three result pages (all, square, users) in a ViewPager, linked to a
 * QMUI tab strip. The text in the search box is sent to the fragment of one page. The keyboard's
 * search action searches the current page, and picking a tab runs the current text again on that
 * tab's page. Empty text only hides the keyboard. initView must run first, because it fills the
 * lateinit fragment fields that search calls into.
 */
package com.valsalio.didi.main.opinion

import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.main.opinion.fragments.SearchAllFragment
import com.valsalio.didi.main.opinion.fragments.SearchSquareFragment
import com.valsalio.didi.main.opinion.fragments.SearchUserFragment
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.view.ClearEditText
import com.gyf.immersionbar.ImmersionBar
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator
import com.qmuiteam.qmui.widget.tab.QMUITabSegment

class BlogSearchActivity : BaseActivity(), View.OnClickListener {
    /**
     * The order of this list sets the page indices 0, 1 and 2, and the when branches in search
     * depend on that order.
     */
    private var fragments = arrayListOf<Fragment>()

    private lateinit var searchAllFragment: SearchAllFragment
    lateinit var searchSquareFragment: SearchSquareFragment
    lateinit var searchUserFragment: SearchUserFragment
    private var mOldQueryText: String? = null

    override fun initView() {
        findViewById<ClearEditText>(R.id.et_search).setHint(R.string.wallet_search_0014)

        searchAllFragment = SearchAllFragment()
        searchSquareFragment = SearchSquareFragment()
        searchUserFragment = SearchUserFragment()

        fragments.add(searchAllFragment)
        fragments.add(searchSquareFragment)
        fragments.add(searchUserFragment)

        val contentViewPager = findViewById<ViewPager>(R.id.contentViewPager)
        // With three pages, a limit of 3 keeps every page created while the user swipes.
        contentViewPager.offscreenPageLimit = 3
        findViewById<ViewPager>(R.id.contentViewPager).adapter =
            object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getCount() = fragments.size

                override fun getItem(position: Int): Fragment {
                    return fragments[position]
                }

                // super.instantiateItem returns the fragment the FragmentManager already holds
                // under this page's tag, and only calls getItem when there is none. Storing that
                // result makes search reach the instance actually on screen, which after a restore
                // can differ from the one created in initView.
                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val fragment = super.instantiateItem(container, position)
                    when (fragment) {
                        is SearchAllFragment -> searchAllFragment = fragment
                        is SearchSquareFragment -> searchSquareFragment = fragment
                        is SearchUserFragment -> searchUserFragment = fragment
                    }
                    return fragment
                }
            }



        val tvSearchHint = findViewById<TextView>(R.id.search_hint)
        tvSearchHint.visibility = View.GONE

        val builder = findViewById<QMUITabSegment>(R.id.tabSegment).tabBuilder()
        // The first color is for unselected tabs and the second for the selected tab. Each comes
        // from a theme attribute and falls back to the given color resource when the theme does
        // not define it.
        builder.setColor(
            theme.obtainStyledAttributes(intArrayOf(R.attr.custom_99A0AA_181818)).getColor(
                0,
                resources.getColor(R.color.color_99A0AA)
            ),
            theme.obtainStyledAttributes(intArrayOf(R.attr.custom_1B88EE_2F54EB)).getColor(
                0,
                resources.getColor(R.color.color_1B88EE)
            ))

        // The same builder is used for all three tabs, so they share the colors and only the text
        // changes.
        val tab1 = builder.setText(getString(R.string.Universal_0271)).build(mContext)
        tab1.setSpaceWeight(0.5f, 0.5f)
        findViewById<QMUITabSegment>(R.id.tabSegment).addTab(tab1)

        val tab2 = builder.setText(getString(R.string.square_title)).build(mContext)
        findViewById<QMUITabSegment>(R.id.tabSegment).addTab(tab2)

        val tab3 = builder.setText(getString(R.string.Universal_0319)).build(mContext)
        tab3.setSpaceWeight(0.5f, 0.5f)
        findViewById<QMUITabSegment>(R.id.tabSegment).addTab(tab3)
        // 16dp is used both as the gap between tabs in scroll mode and as the strip's left and
        // right padding.
        val itemSpace = QMUIDisplayHelper.dp2px(mContext, 16)
        findViewById<QMUITabSegment>(R.id.tabSegment).setIndicator(
            QMUITabIndicator(
                QMUIDisplayHelper.dp2px(
                    mContext,
                    2
                ), false, true
            )
        )
        findViewById<QMUITabSegment>(R.id.tabSegment).mode = QMUITabSegment.MODE_SCROLLABLE

        findViewById<QMUITabSegment>(R.id.tabSegment).setItemSpaceInScrollMode(itemSpace)

        // false keeps the three tabs built above instead of making tabs from adapter page titles.
        findViewById<QMUITabSegment>(R.id.tabSegment).setupWithViewPager(
            findViewById(
                R.id.contentViewPager
            ), false
        )

        findViewById<QMUITabSegment>(R.id.tabSegment).setPadding(itemSpace, 0, itemSpace, 0)
        findViewById<QMUITabSegment>(R.id.tabSegment).addOnTabSelectedListener(object :
            QMUITabSegment.OnTabSelectedListener {
            override fun onDoubleTap(index: Int) {

            }

            // The selected index is passed in directly, so tab 2 with the text "abc" calls
            // searchUserFragment.search("abc"). Unlike the editor path, the keyboard stays open
            // here.
            override fun onTabSelected(index: Int) {

                val text = findViewById<ClearEditText>(R.id.et_search).text.toString()
                val queryText = text
                if (TextUtils.isEmpty(queryText)) {
                    hideInputMethod()
                } else {

                    search(queryText, index)
                }
            }

            override fun onTabUnselected(index: Int) {
            }

            override fun onTabReselected(index: Int) {
            }


        })


        findViewById<TextView>(R.id.tv_search_cancel).setOnClickListener(this)

        findViewById<ClearEditText>(R.id.et_search).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs after this.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val text = findViewById<ClearEditText>(R.id.et_search).text.toString()
                    val queryText = text
                    if (TextUtils.isEmpty(text)) {
                        hideInputMethod()
                    } else {
                        search(queryText)
                        hideInputMethod()
                    }
                    mOldQueryText = queryText
                }
                return false
            }

        })

        // The status bar view is sized to sit under the status bar, and the window pans when the
        // keyboard opens.
        ImmersionBar.with(this)
            .titleBar(findViewById<View>(R.id.status_bar_view))
            .keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            .init()
        // Opens the keyboard on the search box when the screen starts.
        MyAppUtil.showSoftInputFromWindow(this, findViewById(R.id.et_search))
    }

    /**
     * Looks the tab strip up again on each call.
     */
    fun getTab(): QMUITabSegment = findViewById(R.id.tabSegment)

    /**
     * When no index is given, the pager's current page is used. Indices 0, 1 and 2 go to the
     * matching fragment, and any other value falls back to the all-results fragment.
     */
    private fun search(s: String, index: Int = findViewById<ViewPager>(R.id.contentViewPager).currentItem) {
        when (index) {
            0 -> {
                searchAllFragment.search(s)
            }
            1 -> {
                searchSquareFragment.search(s)
            }
            2 -> {
                searchUserFragment.search(s)
            }
            else -> {
                searchAllFragment.search(s)
            }
        }

    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_blog_search
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            // This id comes from the com.didi.message R class, not com.valsalio.didi.R; the click only
            // finishes the activity if both resolve to the same id value.
            com.didi.message.R.id.tv_search_cancel -> {
                finish()
            }
        }
    }
}
