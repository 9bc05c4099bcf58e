/*
 * Handles the detail screen's trade button, choosing the action from tradeType and otcStatus. A
 * seller (tradeType 0) either confirms a refund (status 1) or reopens the order in
 * ExchangeActivity for editing (status 3). A buyer on a single order with status 3 is sent to
 * ExchangeActivity. Every other buyer has the amounts checked, then the fund password, before the
 * commit dialog appears; that dialog's callback starts the trade.
 */
package com.valsalio.didi.main.exchange

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.valsalio.didi.R
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.config.Constants
import com.valsalio.didi.utils.DataUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.view.OtcCommitDialog
import com.google.gson.Gson

/**
 * 买入或卖出监听器
 *
 */
internal class TradeClickListener(val activity: DetailExchangeActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Clicks for which DataUtil.isFastClick() returns false are dropped.
        if (!DataUtil.isFastClick()) return
        if (activity.tradeType == 0) {
            //当前是卖方
            if (1 == activity.otcStatus) {
                //退单
                OtcDialog.showGeneralDialog(activity, activity.getString(R.string.Universal_0059), activity.getString(R.string.otc_details_0012),activity.getString(R.string.Universal_0062), ConfirmRefundCallBack(this))
            } else if (3 == activity.otcStatus) {
                //修改挂单
                val intent = Intent(this.activity.mContext, ExchangeActivity::class.java)
                intent.putExtra(Constants.PARAMS, Gson().toJson(activity.openOtcParams))
                intent.putExtra(Constants.IS_SINGLE, activity.isSingle)
                intent.putExtra("sendScale",activity.sendScale)
                intent.putExtra("receiveScale",activity.receiveScale)
                // Request code 201 is used for both ExchangeActivity launches. A seller whose
                // otcStatus is neither 1 nor 3 gets no action.
                activity.startActivityForResult(intent, 201)
            }
        } else {//当前是买方
            // A buyer with status 3 on an order that is not single, or a buyer with any other
            // status, falls through to the checks below.
            if (3 == activity.otcStatus) {//如果当前为已挂单去支付，否则是买入
                if (activity.isSingle) {//是否单挂单以及单个挂单当前是潜入支付
                    //进入到确认界面，继续下单交易
                    if (MainApp.getInstance().getIsTrading()) {
                        // The toast includes the tv_name text; the flag checked above is the one
                        // IsTradingProcessObserver sets.
                        ToastUtil.showToast(activity.getString(R.string.oct_create_0037, activity.findViewById<TextView>(R.id.tv_name).text.toString()))
                        return
                    }
                    val exchangeIntent = Intent(this.activity.mContext, ExchangeActivity::class.java)
                    exchangeIntent.putExtra(Constants.PARAMS, Gson().toJson(activity.openOtcParams))
                    exchangeIntent.putExtra(Constants.IS_SINGLE, activity.isSingle)
                    // IS_TO_OTHER is only set on this buyer path, not when a seller edits the
                    // order.
                    exchangeIntent.putExtra(Constants.IS_TO_OTHER, true)
                    exchangeIntent.putExtra("sendScale",activity.sendScale)
                    exchangeIntent.putExtra("receiveScale",activity.receiveScale)
                    activity.startActivityForResult(exchangeIntent, 201)
                    return
                }

            }

            //点击按钮发起交易
            if (TextUtils.isEmpty(activity.findViewById<EditText>(R.id.et_need_pay).text.toString())){
                ToastUtil.showToast(activity.getString(R.string.otc_details_0031))
                return
            }
            // Example: an entry of "0" or "0.00" parses to 0.0 and stops here, while an empty
            // entry was already caught by the check above.
            if(StringUtil.stringToDouble(activity.findViewById<EditText>(R.id.et_need_pay).text.toString())<=0.00) {
                ToastUtil.showToast(activity.getString(R.string.otc_details_0033))
                return
            }
            if (TextUtils.isEmpty(activity.findViewById<TextView>(R.id.tv_get).text.toString())){
                ToastUtil.showToast(activity.getString(R.string.otc_details_0019))
                return
            }
            // tv_get must pass the same two checks as et_need_pay: not empty, and greater than
            // zero.
            if(StringUtil.stringToDouble(activity.findViewById<TextView>(R.id.tv_get).text.toString())<=0.00) {
                ToastUtil.showToast(activity.getString(R.string.otc_details_0018))
                return
            }
            //判断是否设置资金密码,如果没有进行设置资金密码
            if (!SpUtil.readUserBean().existFundPassWord) {
                // With no fund password, the user is offered SafeSetActivity and no trade starts.
                OtcDialog.showGeneralDialog(activity, activity.getString(R.string.Universal_0059), activity.getString(R.string.my_safety_0044),activity.getString(R.string.Universal_0073), ConfirmSafeSetCallBack(this))
            } else {
                // The commit dialog gets the raw et_need_pay text, the fee rate and
                // traderNameCode. Its item click runs ConfirmPayItemCallBack, which calls
                // activity.doTrade().
                val dialog = OtcCommitDialog(activity.mContext, activity.tradeCurrency, activity.feeRate, activity.findViewById<EditText>(R.id.et_need_pay).text.toString(), activity.traderNameCode, ConfirmPayItemCallBack(this))
                dialog.show()
            }
        }
    }
}
