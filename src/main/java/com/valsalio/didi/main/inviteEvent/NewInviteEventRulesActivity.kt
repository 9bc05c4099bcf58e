/*
 * Shows a numbered list of rule texts under a title, choosing between the daily-invitation rules
 * and the general activity rules from a boolean intent extra. initView stores the views in
 * lateinit fields that initData then fills, so initView has to run first. MyAdapter turns the
 * chosen string array into one row per rule.
 */
package com.valsalio.didi.main.inviteEvent

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.view.TitleBarView
import com.gyf.immersionbar.ImmersionBar

class NewInviteEventRulesActivity : BaseActivity() {

  private lateinit var tvRulesTitle: TextView
  private lateinit var lvRules: ListView

  override fun getLayoutResId() = R.layout.activity_daily_invitation_rules

  override fun initView() {
    ImmersionBar.with(this).statusBarView(findViewById<View>(com.didi.message.R.id.status_bar_view)).init()

    val tbvRules = findViewById<TitleBarView>(R.id.tbv_rules)
    tbvRules.run {
      setTitle(this@NewInviteEventRulesActivity, true, null, null)
      imgBtnBack.setColorFilter(Color.BLACK)
    }

    tvRulesTitle = findViewById(R.id.tv_rules_title)
    lvRules = findViewById(R.id.lv_rules)
  }

  override fun initData() {
    // A missing extra reads as false, so the general activity title and rules are shown.
    val isDailyInvitationRules = intent.getBooleanExtra(KEY_NAME, false)

    tvRulesTitle.text = getString(if (isDailyInvitationRules) R.string.daily_invitation_rules else R.string.activity_rules)

    // The title and the string array follow the same flag, so they always match.
    val rules = resources.getStringArray(if (isDailyInvitationRules) R.array.new_daily_invitation_rules else R.array.new_activity_rules)
    lvRules.adapter = MyAdapter(rules)
  }

  inner class MyAdapter(rules: Array<String>) : BaseAdapter() {
    private var datas = arrayOf<String>()

    init {
      datas = rules
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
      val view: View
      val holder: ViewHolder
      // Rows are recycled: a new row keeps its ViewHolder in its tag, and a reused row reads the
      // holder back, so the findViewById lookups run once per inflated row.
      if (convertView == null) {
        view = LayoutInflater.from(this@NewInviteEventRulesActivity).inflate(R.layout.item_daily_invitation_rules, null)
        holder = ViewHolder(view)
        view.tag = holder
      } else {
        view = convertView
        holder = convertView.tag as ViewHolder
      }

      // Ordinals start at 1, so position 0 shows "1".
      holder.tvRulesOrdinal.text = "${position + 1}"
      holder.tvRule.text = datas[position]

      return view
    }

    override fun getItem(position: Int): Any {
      return datas[position]
    }

    override fun getItemId(position: Int): Long {
      // Ids are just positions; the array is set once in init and not replaced anywhere in this
      // class.
      return position.toLong()
    }

    override fun getCount(): Int {
      return datas.size
    }

    inner class ViewHolder(rootView: View) {
      val tvRulesOrdinal = rootView.findViewById<TextView>(R.id.tv_rules_ordinal)
      val tvRule = rootView.findViewById<TextView>(R.id.tv_rule)
    }
  }

  companion object {
    /**
     * Intent extra key read by initData; callers put true under it to get the daily-invitation
     * rules.
     */
    const val KEY_NAME = "isDailyInvitationRules"
  }
}
