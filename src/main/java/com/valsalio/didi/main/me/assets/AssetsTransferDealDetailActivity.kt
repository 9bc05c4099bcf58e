/*
 * Shows the details of one asset transaction, with every value taken from Intent extras set by the
 * opening screen and a default used when an extra is missing.
 */
package com.valsalio.didi.main.me.assets

import android.widget.TextView

import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.utils.DateTimeUtils

/**
 * 资产交易详情
 */
class AssetsTransferDealDetailActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_bibi_deal_detail
    }

    override fun initView() {
        // The back icon comes from a theme attribute, and ic_back is used when the theme does not
        // set one.
        val arr = theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white))
        initToolbar(false, R.string.otc_details_0001, arr.getResourceId(0, R.drawable.ic_back))
        val transId = intent.getStringExtra("id") ?: ""
        val currency = intent.getStringExtra("currency") ?: ""
        // A missing amount shows as 0.00, while missing ids and texts show as empty.
        val amount = intent.getStringExtra("amount") ?: "0.00"
        val type = intent.getIntExtra("type", 1)
        val status = intent.getIntExtra("status", 1)
        val remark = intent.getStringExtra("description") ?: ""
        val dealType = intent.getStringExtra("transactionType") ?: ""
        val createTime = intent.getStringExtra("createTime") ?: ""
        // Type 1 is shown with a plus sign in color_3aced0, and any other type with a minus sign
        // in color_cf2438; e.g. amount "5.00", currency "X" and type 2 give "-5.00 X".
        if (type == 1) {
            findViewById<TextView>(R.id.tv_assets_money)
                    .setTextColor(mContext.resources.getColor(R.color.color_3aced0))
            findViewById<TextView>(R.id.tv_assets_money).text = "+${amount} ${currency}"
        } else {
            findViewById<TextView>(R.id.tv_assets_money)
                    .setTextColor(mContext.resources.getColor(R.color.color_cf2438))
            findViewById<TextView>(R.id.tv_assets_money).text = "-${amount} ${currency}"
        }
        findViewById<TextView>(R.id.tv_assets_deal_order).text = transId
        findViewById<TextView>(R.id.tv_assets_deal_type).text = dealType
        findViewById<TextView>(R.id.tv_assets_deal_remark).text = remark
        // createTime is passed as a stamp string and shown to the minute in the given pattern.
        findViewById<TextView>(R.id.tv_assets_deal_time).text =
                DateTimeUtils.stampToDate(createTime, "yyyy-MM-dd HH:mm")
        // Status defaults to 1 when absent; only 1 and 2 keep the layout's text color, and every
        // other value is shown in red.
        when (status) {
            1 -> {
                findViewById<TextView>(R.id.tv_assets_deal_status).text =
                        getResourcesString(R.string.Universal_0082)
            }
            2 -> {
                findViewById<TextView>(R.id.tv_assets_deal_status).text =
                        getResourcesString(R.string.Universal_0081)
            }
            else -> {
                findViewById<TextView>(R.id.tv_assets_deal_status)
                        .setTextColor(resources.getColor(R.color.color_cf2438))
                findViewById<TextView>(R.id.tv_assets_deal_status).text =
                        getResourcesString(R.string.Universal_0086)
            }
        }
    }
}
