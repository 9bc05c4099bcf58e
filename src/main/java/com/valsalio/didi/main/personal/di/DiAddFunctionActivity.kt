package com.valsalio.didi.main.personal.di

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.main.personal.DiAddTradingFragment

/**
 * Di+ 交易功能页，里面放DiAddTradingFragment
 */
class DiAddFunctionActivity : BaseActivity() {

    private var openIndex = 0


    override fun initView() {
        val typedArray = this.theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white))
        // Falls back to ic_back if the theme does not define ic_back_white.
        val backDrawableRes = typedArray.getResourceId(0, R.drawable.ic_back)
        initToolbar(false, "Di+", backDrawableRes)
    }

    override fun getLayoutResId(): Int = R.layout.activity_di_add_currency_trading

    override fun initData() {
        // The key must match OPEN_INDEX in startDiAddActivity. A missing extra opens tab 0.
        openIndex = intent.getIntExtra("open_index",0)

        val diAddTradingFragment = DiAddTradingFragment.newInstance(openIndex)

        // commitAllowingStateLoss lets the add go through even after the state has been saved. The
        // replace drops a fragment restored with a recreated screen, so only one is shown.
        supportFragmentManager.beginTransaction().replace(R.id.frame_di_add_view, diAddTradingFragment).commitAllowingStateLoss()
    }

    companion object {
        private const val OPEN_INDEX = "open_index"
        /**
         * 打开Di+页面，openIndex为初始显示的页签
         */
        fun startDiAddActivity(activity: Activity, openIndex: Int) {
            val intent = Intent(activity, DiAddFunctionActivity::class.java)
            val bundle = Bundle()
            // Bundle extras are merged into the intent, so getIntExtra reads this value.
            bundle.putInt(OPEN_INDEX, openIndex)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }
}
