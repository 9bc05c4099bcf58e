/*
 * Shows a two-page ranking screen, with the weekly list on page 0 and the daily list on page 1.
 * Swiping is turned off, and a radio group picks the period that the current page loads.
 */
package com.valsalio.didi.main.inviteEvent

import android.view.View
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_new_invite_rank_list.*

class NewInviteEventRankListActivity: BaseActivity() {

  private val fragmentList = mutableListOf<Fragment>()

  override fun getLayoutResId() = R.layout.activity_new_invite_rank_list

  override fun initView() {
    ImmersionBar.with(this).statusBarView(findViewById<View>(com.didi.message.R.id.status_bar_view)).init()

    fragmentList.add(NewInviteRankListFragment.newInstance("WEEK"))
    fragmentList.add(NewInviteRankListFragment.newInstance("DAY"))


    val adapter = object : FragmentStateAdapter(this) {
      override fun getItemCount() = fragmentList.size

      override fun createFragment(pos: Int) = fragmentList[pos]
    }

    view_pager.adapter = adapter
    view_pager?.offscreenPageLimit = 1
    view_pager.isUserInputEnabled = false

    findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { group, checkedId ->
      val shown = supportFragmentManager.findFragmentByTag("f" + adapter.getItemId(view_pager.currentItem))
        ?: fragmentList[view_pager.currentItem]
      if(shown is NewInviteRankListFragment){
        val fragment = shown
        // This does not switch pages; the fragment on the current page reloads with the checked
        // period.
        when (radioGroup.getCheckedRadioButtonId()) {
          R.id.day -> fragment.loadDatas("DAY")
          R.id.week -> fragment.loadDatas("WEEK")
        }
      }
    }

    img_btn_back.setOnClickListener {
      finish()
    }
  }
}
