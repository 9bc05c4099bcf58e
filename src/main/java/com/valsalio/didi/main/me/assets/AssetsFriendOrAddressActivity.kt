/*
 * Hosts two selection pages, a friends fragment and an address fragment, in a ViewPager controlled
 * by a QMUI tab segment. initView wires the back button and lets ImmersionBar place the header
 * frame below the status bar. initData builds the fragments, the pager adapter and the two tabs,
 * then links the segment to the pager. The tab order must match the order of the fragments list,
 * since the adapter looks up fragments by position.
 */
package com.valsalio.didi.main.me.assets

import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator
import com.qmuiteam.qmui.widget.tab.QMUITabSegment

class AssetsFriendOrAddressActivity : BaseActivity() {
    private var fragments: ArrayList<Fragment> = ArrayList()
    /**
     * The adapter's page count. It must not exceed fragments.size, or getItem would index past the
     * end of the list.
     */
    private var mCurrentItemCount = 2

    override fun initView() {
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { finish() }
        // Passing SOFT_INPUT_ADJUST_PAN pans the window when the keyboard opens instead of
        // resizing it.
        ImmersionBar.with(this).titleBar(findViewById<FrameLayout>(R.id.framelayout_assets)).keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN).init()
    }


    override fun initData() {
        super.initData()
        initTabAdapter()
    }

    private fun initTabAdapter() {
        val friendFragment = AssetsSelectFriendsFragment()
        val addressFragment = AssetsSelectAddressFragment()
        fragments.add(friendFragment)
        fragments.add(addressFragment)
        // With this behavior only the visible page is resumed, while the other page is held at
        // STARTED.
        findViewById<ViewPager>(R.id.contentViewPager).adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return fragments[(position)]
            }

            override fun getCount(): Int {
                return mCurrentItemCount
            }
        }
        // One builder is reused for both tabs. setText is called before each build, so the first
        // tab goes with friendFragment at position 0 and the second with addressFragment.
        val builder = findViewById<QMUITabSegment>(R.id.tabSegment).tabBuilder()
        val normalItemView = builder.setText(getResourcesString(R.string.Universal_0268)).build(mContext)
        normalItemView.setSpaceWeight(1f, 0f)
        findViewById<QMUITabSegment>(R.id.tabSegment).addTab(normalItemView)
        val checkItemView = builder.setText(getResourcesString(R.string.Universal_0431)).build(mContext)
        checkItemView.setSpaceWeight(0f, 1f)
        findViewById<QMUITabSegment>(R.id.tabSegment).addTab(checkItemView)
        val space = QMUIDisplayHelper.dp2px(mContext, 16)
        findViewById<QMUITabSegment>(R.id.tabSegment).setIndicator(QMUITabIndicator(QMUIDisplayHelper.dp2px(mContext, 2), false, true))
        findViewById<QMUITabSegment>(R.id.tabSegment).mode = QMUITabSegment.MODE_SCROLLABLE
        findViewById<QMUITabSegment>(R.id.tabSegment).setItemSpaceInScrollMode(space)
        // Tabs were added by hand above. This call keeps the selected tab and the current page in
        // step in both directions.
        findViewById<QMUITabSegment>(R.id.tabSegment).setupWithViewPager(findViewById<ViewPager>(R.id.contentViewPager), false)
        // The 16dp side padding equals the spacing between items in scroll mode.
        findViewById<QMUITabSegment>(R.id.tabSegment).setPadding(space, 0, space, 0)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_assets_select_friend_or_address
    }

}
