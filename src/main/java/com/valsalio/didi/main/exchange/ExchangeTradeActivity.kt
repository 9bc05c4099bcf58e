/*
 * Shows two trade-list pages in a tabbed pager and keeps a red count badge on the second tab in
 * step with EventBus events. initView reads the chat type, target id and state from the intent
 * before initViewPager runs, so both fragments are built with those values. The activity registers
 * with EventBus in initView and unregisters in onDestroy. Clicks open either a type picker that
 * leads to ExchangeActivity or the record screen.
 */
package com.valsalio.didi.main.exchange

import android.content.Intent
import android.view.View

import androidx.fragment.app.Fragment

import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.config.Constants
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.view.BadgeView
import com.valsalio.didi.view.MyListDialog

import kotlinx.android.synthetic.main.activity_exchange_trade.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExchangeTradeActivity : BaseActivity(), View.OnClickListener {

    private lateinit var types: Array<String>
    private val fragments = java.util.ArrayList<Fragment>()
    private var perOrGroupId = ""
    /**
     * Stays "0" when the intent carries no IS_SINGLE extra.
     */
    private var transferType = "0" //1 single chat, 2 group
    private var state = ""
    private var initDotBadgeView: BadgeView? = null
    private var toMeRedDotBadgeView: BadgeView? = null
    override fun getLayoutResId(): Int {
        return R.layout.activity_exchange_trade
    }

    override fun initView() {
        // The check keeps a second initView call from registering the same subscriber twice, which
        // EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        if (intent.hasExtra(Constants.IS_SINGLE))
            // A true flag gives "1" and a false flag gives "2".
            transferType = if (intent.getBooleanExtra(Constants.IS_SINGLE, false)) "1" else "2"
        if (intent.hasExtra(Constants.TARGET_ID))
            // The extra is present here, but the !! still throws if its value is null.
            perOrGroupId = intent.getStringExtra(Constants.TARGET_ID)!!
        if (intent.hasExtra("state"))
            state = intent.getStringExtra("state")!!
        val title = String.format(mContext.resources.getString(R.string.otc_list_0001))
        // Takes the back icon from the theme attribute and falls back to ic_back when the theme
        // does not define it.
        initToolbar(false, title, theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))
        toolbar?.setBackgroundColor(theme.obtainStyledAttributes(intArrayOf(R.attr.custom_090D17_FEFFFE)).getColor(0, resources.getColor(R.color.main_bg_color)))
        tv_title_right.text = getString(R.string.otc_list_0002)
        tv_title_right.visibility = View.VISIBLE
        tv_title_right.setTextColor(theme.obtainStyledAttributes(intArrayOf(R.attr.custom_white_1A1A1A)).getColor(0, resources.getColor(R.color.white)))
        // Must be set here because onClick builds the type dialog from it.
        types = resources.getStringArray(R.array.otc_type_array)
        initViewPager()
        btn_init.setOnClickListener(this)
        tv_title_right.setOnClickListener(this)
    }

    private fun initViewPager() {
        val titles = arrayOf(getString(R.string.otc_list_0003), getString(R.string.otc_list_0007))
        // Index 0 is the first tab and index 1 is the second; only the second tab gets the badge.
        val tradeFragment = TradeListFragemt.get(0, transferType, perOrGroupId, state)
        val tradeMeFragment = TradeListFragemt.get(1, transferType, perOrGroupId, state)
        fragments.add(tradeFragment)
        fragments.add(tradeMeFragment)
        val adapter = FragmentPageAdapter(supportFragmentManager, titles, fragments)
        vp_trade.adapter = adapter
        tab_trade.setupWithViewPager(vp_trade)

        // Keeps the badge from being created more than once on the same tab.
        if (toMeRedDotBadgeView == null) {
            val tab = tab_trade.getTabAt(1)
            if (tab != null) {
                toMeRedDotBadgeView = BadgeView(this, tab.view)
                toMeRedDotBadgeView!!.setBadgeMargin(2)
                // The badge offset depends on the app language. For "ko", for example, it is dp_30
                // and dp_4, while any unlisted language uses dp_15 and dp_4.
                if ("zh" == SpUtil.getAppLanguage())
                    toMeRedDotBadgeView!!.setBadgeMargin(resources.getDimension(R.dimen.dp_42).toInt(), resources.getDimension(R.dimen.dp_4).toInt())
                else if ("ko" == SpUtil.getAppLanguage())
                    toMeRedDotBadgeView!!.setBadgeMargin(resources.getDimension(R.dimen.dp_30).toInt(), resources.getDimension(R.dimen.dp_4).toInt())
                else if ("ru" == SpUtil.getAppLanguage())
                    toMeRedDotBadgeView!!.setBadgeMargin(resources.getDimension(R.dimen.dp_20).toInt(), resources.getDimension(R.dimen.dp_4).toInt())
                else
                    toMeRedDotBadgeView!!.setBadgeMargin(resources.getDimension(R.dimen.dp_15).toInt(), resources.getDimension(R.dimen.dp_4).toInt())
                // The dot stays hidden until an OTC_COUNT event brings a positive count.
                toMeRedDotBadgeView!!.hide()
            }
        }
        // The second tab is preselected only when TO_TRADE is present and true; otherwise the
        // pager opens on the first tab.
        if (intent.hasExtra(Constants.TO_TRADE) && intent.getBooleanExtra(Constants.TO_TRADE, false))
            tab_trade.getTabAt(1)?.select()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.didi.message.R.id.btn_init -> {
                val listDialog = MyListDialog(this, types, object : MyListDialog.OnItemClick {
                    override fun setOnItemClick(position: Int) {
                        val intent = Intent(mContext, ExchangeActivity::class.java)
                        // The list position of the picked entry becomes the "type" extra, so the
                        // first entry of otc_type_array sends 0.
                        intent.putExtra("type", position)
                        intent.putExtra(Constants.IS_FROM_WALLET, true)
                        startActivity(intent)
                    }
                }, getString(R.string.oct_create_0002))
                listDialog.show()
            }
            com.didi.message.R.id.tv_title_right -> {
                startActivity(ExchangeRecordActivity::class.java)
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateMembers(message: EventBusBean) {
        if (message.code == EventBusBean.OTC_COUNT) {//红点数量变更广播
            // The count arrives as a Double, so 2.0 shows "2", and 0.0 or a negative value hides
            // the badge.
            if (message.value as Double > 0) {
                toMeRedDotBadgeView?.show()
                if (toMeRedDotBadgeView != null) {
                    toMeRedDotBadgeView!!.text = (message.value as Double).toInt().toString()
                }
            } else
                toMeRedDotBadgeView?.hide()
        } else if (message.code == EventBusBean.OTC_UPDATE_COUNT) { //减一
            // Text that is not a number parses as 0.0, so a decrement event then changes nothing.
            if ((toMeRedDotBadgeView?.text.toString().toDoubleOrNull() ?: 0.0) > 0) {
                // Parsed as Int because OTC_COUNT writes the count via toInt(), e.g. 3.0 is shown as
                // "3", so 3 becomes 2 here.
                val missCount = toMeRedDotBadgeView?.text.toString().toInt() - 1
                // If the text was "1", the result is 0 and the badge is hidden instead of showing
                // "0".
                if (missCount > 0) {
                    toMeRedDotBadgeView?.show()
                    toMeRedDotBadgeView?.text = missCount.toString()
                } else
                    toMeRedDotBadgeView?.hide()
            }
        } else if (message.code == EventBusBean.OTC_COUNT_CLEAR) {//清零
            // Only an already visible badge is reset, so a hidden one keeps its old text until the
            // next OTC_COUNT.
            if (toMeRedDotBadgeView!!.isShown) {
                toMeRedDotBadgeView?.text = "0"
                toMeRedDotBadgeView?.hide()
            }

        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Balances the registration made in initView, so a destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }
}
