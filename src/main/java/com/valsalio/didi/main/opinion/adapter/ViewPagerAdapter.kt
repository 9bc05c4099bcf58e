/*
 * Serves a fixed list of fragments and their tab titles to a ViewPager by page position, and
 * passes behavior straight to FragmentStatePagerAdapter.
 */
package com.valsalio.didi.main.opinion.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class ViewPagerAdapter(fm: FragmentManager, behavior: Int, var fragments: List<Fragment>, var titles: List<String>) : FragmentStatePagerAdapter(fm, behavior) {

    override fun getItem(position: Int): Fragment {
        return (if (null == fragments)
            null
        else
            fragments!![position])!!
    }

    override fun getCount(): Int {
        return if (null == fragments)
            0
        else
            fragments!!.size
    }

    /**
     * Titles are looked up with the same positions as fragments, so titles needs at least as many
     * entries as fragments.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return if (null == titles) {
            null
        } else {
            titles!![position]
        }
    }

}
