/*
 * Shows two follow tabs, FollowInformationFragment and FollowSquareFragment, in a ViewPager whose
 * tab labels come from the follow_titles string array in the same order.
 */
package com.valsalio.didi.main.opinion.fragments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseFragment
import com.valsalio.didi.main.opinion.adapter.ViewPagerAdapter
import kotlinx.android.synthetic.main.new_follow_fragmet_layout.*

class MyFollowFragment : BaseFragment() {
    var fragments: MutableList<Fragment> = ArrayList<Fragment>()
    override fun getLayoutResId(): Int {
        return R.layout.new_follow_fragmet_layout
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {}
    override fun initData() {
        // The order of these adds must match the order of follow_titles, because pages and titles
        // are paired by index.
        fragments.add(FollowInformationFragment())
        fragments.add(FollowSquareFragment())
        val titles = resources.getStringArray(R.array.follow_titles).toMutableList()
        val viewPagerAdapter =
            ViewPagerAdapter(childFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragments, titles)
        contentViewPager.adapter = viewPagerAdapter
        tabLayout.setupWithViewPager(contentViewPager)
        // A limit of 2 keeps both pages alive, while the adapter's behaviour resumes only the
        // visible one.
        contentViewPager.offscreenPageLimit = 2
    }
}
