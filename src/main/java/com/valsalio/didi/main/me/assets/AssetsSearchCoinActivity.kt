/*
 * Shows a two-page ViewPager, holding a SearchCoinFragment and a SearchTreatyFragment, with a
 * QMUITabSegment bound to it. Selecting a tab changes the search box hint and stores the index in
 * mTabPosition. A tap on the search box passes that index as the "position" extra to
 * AssetsSearchCoinAndTreatyActivity. The activity subscribes to EventBus from initView until
 * onDestroy, so other screens can switch its page by posting codes 120 or 121.
 */
package com.valsalio.didi.main.me.assets

import android.content.Intent
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.utils.EventBusUtil
import com.gyf.immersionbar.ImmersionBar
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator
import com.qmuiteam.qmui.widget.tab.QMUITabSegment

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AssetsSearchCoinActivity : BaseActivity() {

    /**
     * Index of the selected tab, 0 or 1. It starts at 0 to match the pager's first page and
     * changes only in onTabSelected.
     */
    private var mTabPosition = 0
    /**
     * Holds the pages in tab order. getItem reads it by position, so index 0 must stay the coin
     * page and index 1 the treaty page to match the tab labels and the event codes.
     */
    private var fragments = ArrayList<Fragment>()
    /**
     * Page count given to the adapter. It must not exceed the size of fragments, because getItem
     * indexes that list directly.
     */
    private var mCurrentItemCount = TAB_COUNT

    override fun getLayoutResId() = R.layout.activity_search_assets_coin

    override fun initView() {
        // Paired with the unregister in onDestroy, so onUpdateTab receives events only while this
        // activity is alive.
        EventBusUtil.register(this);
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_coin_search).setOnClickListener {
            //搜索
            var intent = Intent(mContext, AssetsSearchCoinAndTreatyActivity::class.java);
            // The search screen gets the current tab index; for example, after choosing the second
            // tab it receives 1.
            intent.putExtra("position", mTabPosition)
            startActivity(intent);
        }
        // The starting hint is the one for tab 0, since the pager opens on its first page.
        findViewById<TextView>(R.id.tv_coin_search).hint = getResourcesString(R.string.wallet_search_0004)

        ImmersionBar.with(this)
                .titleBar(findViewById<FrameLayout>(R.id.framelayout))
                .keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN).init()
    }

    override fun initData() {
        super.initData()
        // Pager and tabs are built only after the base class has finished its own data setup.
        initTabAdapter()


    }


    private fun initTabAdapter() {


        var mCoinFragment = SearchCoinFragment()
        var mTreatyFragment = SearchTreatyFragment()

        fragments.add(mCoinFragment)
        fragments.add(mTreatyFragment)

        var contentViewPager = findViewById<ViewPager>(R.id.contentViewPager)
        // With this behavior only the visible page reaches the resumed state; the other page stays
        // at most started.
        contentViewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return mCurrentItemCount
            }

        }

        var tabBuilder = findViewById<QMUITabSegment>(R.id.tabSegment).tabBuilder()
        // The normal and selected tab colors come from theme attributes. Each falls back to a
        // fixed color resource when the theme does not define the attribute.
        tabBuilder.setColor(
                theme.obtainStyledAttributes(intArrayOf(R.attr.custom_99A0AA_181818)).getColor(0, resources.getColor(R.color.color_99A0AA)),
                theme.obtainStyledAttributes(intArrayOf(R.attr.custom_1B88EE_2F54EB)).getColor(0, resources.getColor(R.color.color_1B88EE)))

        var buy = tabBuilder.setText(getResourcesString(R.string.wallet_search_0023)).build(mContext)
        buy.setSpaceWeight(1f, 0f)

        findViewById<QMUITabSegment>(R.id.tabSegment).addTab(buy)


        var sell = tabBuilder.setText(getResourcesString(R.string.wallet_search_0015)).build(mContext)
        sell.setSpaceWeight(0f, 1f)
        findViewById<QMUITabSegment>(R.id.tabSegment).addTab(sell)
        // 16 dp converted to pixels. The same value serves as the spacing between tabs and as the
        // segment's left and right padding.
        var spaceInScrollMode = QMUIDisplayHelper.dp2px(mContext, 16)
        findViewById<QMUITabSegment>(R.id.tabSegment).setIndicator(QMUITabIndicator(QMUIDisplayHelper.dp2px(mContext, 2), false, true))
        findViewById<QMUITabSegment>(R.id.tabSegment).mode = QMUITabSegment.MODE_SCROLLABLE
        findViewById<QMUITabSegment>(R.id.tabSegment).setItemSpaceInScrollMode(spaceInScrollMode)
        // Binding the segment to the pager keeps swipes and tab taps in step, so a page change
        // also selects the matching tab.
        findViewById<QMUITabSegment>(R.id.tabSegment).setupWithViewPager(findViewById<ViewPager>(R.id.contentViewPager), false)
        findViewById<QMUITabSegment>(R.id.tabSegment).setPadding(spaceInScrollMode, 0, spaceInScrollMode, 0)
        findViewById<QMUITabSegment>(R.id.tabSegment).addOnTabSelectedListener(object : QMUITabSegment.OnTabSelectedListener {
            override fun onTabReselected(index: Int) {

            }

            override fun onTabUnselected(index: Int) {

            }

            override fun onDoubleTap(index: Int) {

            }

            // Index 0 gets the coin hint; any other index gets the second hint. The index is then
            // saved for the search tap.
            override fun onTabSelected(index: Int) {
                if (index == 0) {
                    findViewById<TextView>(R.id.tv_coin_search).hint = getResourcesString(R.string.wallet_search_0004)
                } else {
                    findViewById<TextView>(R.id.tv_coin_search).hint = getResourcesString(R.string.wallet_search_0013)
                }
                mTabPosition = index;
            }
        })


    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops events from arriving while the activity is
        // being torn down.
        EventBusUtil.unregister(this);
        super.onDestroy()
    }

    // Switches the visible tab when another screen posts code 121 (second tab) or 120 (first tab)
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateTab(message: EventBusBean) {
        // The page is switched without animation. Codes other than 120 and 121 are ignored.
        if (message.code == 121) {
            findViewById<ViewPager>(R.id.contentViewPager).setCurrentItem(1, false)
        } else if (message.code == 120) {
            findViewById<ViewPager>(R.id.contentViewPager).setCurrentItem(0, false)
        }

    }
}
