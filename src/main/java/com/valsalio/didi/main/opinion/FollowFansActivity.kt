/*
 * Shows a user's two relation lists as tabs, both backed by FollowFansFragment and told apart only
 * by a "flag" argument of 0 or 1. initView reads flag, userId and nickName from the intent before
 * it builds the pager, because initViewPager passes userId to both fragments and opens the page
 * given by flag. The toolbar title is the nickname, replaced by a fixed string when userId equals
 * the stored user id, and empty when no nickname was passed.
 */
package com.valsalio.didi.main.opinion

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.main.opinion.adapter.ViewPagerAdapter
import com.valsalio.didi.main.opinion.fragments.FollowFansFragment
import com.valsalio.didi.utils.SpUtil
import com.google.android.material.tabs.TabLayout

class FollowFansActivity : BaseActivity() {
    var fragments: MutableList<Fragment> = mutableListOf()
     var userId: String?=null
     var flag:Int = 0

    override fun initView() {
        flag = intent.getIntExtra("flag", 0)
        userId = intent.getStringExtra("userId")
        var nickName = intent.getStringExtra("nickName")
        if(SpUtil.getUserId().equals(userId)){
            nickName = getString(R.string.opinions_0008)
        }
        if (nickName == null) {
            nickName = ""
        }
        // The back icon comes from a theme attribute and falls back to ic_back.
        initToolbar(false,
            nickName,
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white))
                .getResourceId(0, R.drawable.ic_back)
        )

        initViewPager()
    }


    /**
     * Called once from initView, after userId and flag are set. Each call adds two more fragments
     * to the list.
     */
    fun initViewPager(){
        val followFragment = FollowFansFragment()
        val followArgs = Bundle()
        followArgs.putInt("flag",0)
        followArgs.putString("userId",userId)
        followFragment.arguments = followArgs
        val fansFragment =FollowFansFragment()
        val fansArgs = Bundle()
        fansArgs.putInt("flag",1)
        fansArgs.putString("userId",userId)
        fansFragment.arguments = fansArgs
        fragments.add(followFragment)
        fragments.add(fansFragment)


        // The titles follow the fragment order, so the flag-0 fragment gets the first title.
        var tabtitle = mutableListOf<String>(getString(R.string.opinions_0007),getString(R.string.Universal_0269))

         var viewPagerAdapter = ViewPagerAdapter(supportFragmentManager, behavior = FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,fragments = fragments,titles = tabtitle)
        findViewById<ViewPager>(R.id.contentViewPager).adapter = viewPagerAdapter
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.contentViewPager))

        // A limit equal to the page count (2) keeps both lists alive while switching tabs.
        findViewById<ViewPager>(R.id.contentViewPager).offscreenPageLimit = fragments.size
        // A flag extra of 1 opens the second page. A missing extra gives 0 and opens the first
        // page, and ViewPager clamps values outside 0 to 1.
        findViewById<ViewPager>(R.id.contentViewPager).currentItem = flag
    }


    override fun getLayoutResId(): Int {
        return R.layout.follow_fans_activity
    }
}
