/*
 * Shows the details of one app record. initView reads the "waterId" extra and requests the record
 * through getAppRecordDetail. The toolbar is set only inside the success callback, because its
 * title is built from the response's transactionName. The optional rows for counterparty, fee,
 * address and txId are each shown or hidden by whether their field has content.
 */
package com.valsalio.didi.main.me.assets

import android.text.TextUtils
import android.view.View

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.model.AppRecordDetailBean
import com.valsalio.didi.utils.AppLanguageUtils
import com.valsalio.didi.utils.BigDecimalUtl
import com.valsalio.didi.utils.DateTimeUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_assets_deal_detail.*

class AssetsDealDetailActivity1 : BaseActivity() {
    private var mType: Boolean = false


    override fun initView() {
        val id = intent.getStringExtra("waterId")
        val currency = intent.getStringExtra("currency")
        // The boolean "type" extra defaults to false when absent.
        mType = intent.getBooleanExtra("type", false)
        // The "waterId" extra must be present, because the !! throws a NullPointerException when
        // it is missing.
        getAppRecordDetail(id!!)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_assets_deal_detail
    }

    private fun getAppRecordDetail(id: String) {
        // The request is made on the io scheduler and observed on the main thread, so onSuccess
        // updates views directly.
        RetrofitClient.get().retrofit.create(ApiService::class.java)
                .getAppRecordDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<AppRecordDetailBean>() {
                    override fun onSuccess(t: AppRecordDetailBean?) {
                        // A null response leaves the views unchanged and means the toolbar is
                        // never initialised.
                        t?.let {
                            // Only the string "0" counts as incoming. For example, amount "1.5"
                            // with symbol "X" shows "+1.5 X" in R.color.color_3aced0. Any other
                            // paymentType shows "-1.5 X" in R.color.color_cf2438.
                            if (it.paymentType == "0") {
                                tv_assets_money.setTextColor(mContext.resources.getColor(R.color.color_3aced0))
                                tv_assets_money.text = "+" + it.amount + " " + it.symbol
                            } else {
                                tv_assets_money.setTextColor(mContext.resources.getColor(R.color.color_cf2438))
                                tv_assets_money.text = "-" + it.amount + " " + it.symbol
                            }
                            tv_assets_deal_order.text = it.id
                            tv_assets_deal_type.text = it.transactionName
                            tv_assets_deal_remark.text = it.remark
                            // An explicit pattern gives the time to the minute, for example
                            // "2000-01-01 09:30".
                            tv_assets_deal_time.text = DateTimeUtils.stampToDate(it.createTime, "yyyy-MM-dd HH:mm")
                            //设置toolbar
                            initToolbar(false, it.transactionName + (if (AppLanguageUtils.isChinese()) mContext.resources.getString(R.string.otc_details_0001) else " " + mContext.resources.getString(R.string.otc_details_0001)), theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))

//                          交易方处理
                            if (TextUtils.isEmpty(it.transactionParty)) {
                                ll_assets_pay_from.visibility = View.GONE
                            } else {
                                ll_assets_pay_from.visibility = View.VISIBLE
                                tv_assets_deal_payed.text = it.transactionParty
                            }

//                          手续费处理
                            var fee = it.fee
                            if (fee.toDouble() <= 0) {
                                ll_assets_pay_fee.visibility = View.GONE
                            } else {
                                ll_assets_pay_fee.visibility = View.VISIBLE
                                // The displayed fee goes through BigDecimalUtl.roundScaleDown with
                                // a scale of 8, followed by the fee symbol.
                                tv_assets_deal_charges.text = BigDecimalUtl.roundScaleDown(it.fee, 8) + " " + it.feeSymbol
                            }

//                          address
                            if (TextUtils.isEmpty(it.address)) {
                                ll_assets_pay_from_address.visibility = View.GONE
                            } else {
                                ll_assets_pay_from_address.visibility = View.VISIBLE
                                // linkType and labelAddress are appended in that order, each in
                                // parentheses; address "A" with linkType "L" and label "T" shows
                                // "A(L)(T)".
                                var address = it.address
                                if (!TextUtils.isEmpty(it.linkType)) {
                                    address += "(${it.linkType})"
                                }
                                if (!TextUtils.isEmpty(it.labelAddress)) {
                                    address += "(${it.labelAddress})"
                                }
                                tv_assets_deal_payed_address.text = address
                            }

//                          txid
                            if (TextUtils.isEmpty(it.txId)) {
                                ll_assets_deal_link.visibility = View.GONE
                            } else {
                                ll_assets_deal_link.visibility = View.VISIBLE
                                tv_assets_deal_link.text = it.txId
                            }

//                          交易状态
                            when (it.status) {
                                "1" -> {
                                    tv_assets_deal_status.text = getResourcesString(R.string.Universal_0082)
                                }
                                "2" -> {
                                    tv_assets_deal_status.text = getResourcesString(R.string.Universal_0081)
                                }
                                else -> {
                                    tv_assets_deal_status.setTextColor(resources.getColor(R.color.color_cf2438))
                                    tv_assets_deal_status.text = getResourcesString(R.string.Universal_0086)
                                }
                            }
                        }

                    }
                })
    }

}
