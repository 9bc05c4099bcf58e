/*
 * Shows a result screen after a transaction, filling amount, type and fee views from string extras
 * of the launching intent. initView reads every extra with an empty-string fallback, then picks a
 * layout variant by bizType. The two XD codes and any unknown code show the first amount row with
 * caller-supplied type, invite and charge text. The three SWAP codes use fixed resource strings
 * and a fee combined from minerFee and serviceFee. Leaving through the toolbar navigation or the
 * commit button sets result code 200 before finishing.
 */
package com.valsalio.didi.main

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.utils.BigDecimalUtl

import kotlinx.android.synthetic.main.activity_buy_vip_or_number_success.*

class WebviewDealSuccessActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_buy_vip_or_number_success
    }

    override fun initView() {
        initToolbar(false, R.string.Universal_0112,
                theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))


        // Each extra falls back to "" so the later text assignments never receive null; a missing
        // extra just shows as empty text.
        val payMoney = intent.getStringExtra("pay_money")?:""
        val currency = intent.getStringExtra("currency")?:""
        val amounta = intent.getStringExtra("amounta")?:""
        val bizType = intent.getStringExtra("bizType")?:""
        val symbolA = intent.getStringExtra("symbolA")?:""
        val amountb = intent.getStringExtra("amountb")?:""
        val symbolB = intent.getStringExtra("symbolB")?:""
        val symbolFee = intent.getStringExtra("symbolFee")?:""
        val minerFee = intent.getStringExtra("minerFee")?: ""
        val serviceFee = intent.getStringExtra("serviceFee")?: ""
        val invite = intent.getStringExtra("invite")?: ""
        val type = intent.getStringExtra("type")?:""

        tv_pay_success_status.visibility = View.VISIBLE
        tv_pay_success_status.text = getResourcesString(R.string.Universal_0112)
        // With an empty bizType no branch runs, so only the status text is set and every other
        // view keeps its layout default.
        if (!TextUtils.isEmpty(bizType)) {
            when(bizType){
                "XD0001", "XD0003" -> {
                    ll_pay_success_money.visibility = View.VISIBLE
                    ll_pay_success_money1.visibility = View.GONE
                    iv_pay_success_money.text = amounta
                    iv_pay_success_type.text = symbolA
                    tv_deal_type.text = type
                    tv_deal_payed.text = invite
                    // The charges view is overwritten only when amountb is present, e.g. amountb
                    // "0.5" with symbolB "X" shows "0.5 X".
                    if (!TextUtils.isEmpty(amountb)){
                        tv_assets_deal_charges.text = amountb+" "+symbolB
                    }
                }
                "SWAP0001" -> {
                    ll_pay_success_money.visibility = View.VISIBLE
                    ll_pay_success_money1.visibility = View.GONE
                    iv_pay_success_money.text = amounta
                    iv_pay_success_type.text = symbolA
                    tv_deal_type.text = getResourcesString(R.string.wallet_list_0026)
                    tv_deal_payed.text = getResourcesString(R.string.popup_iccswap)
                    // The charge shown is minerFee and serviceFee combined by BigDecimalUtl.add,
                    // followed by a space and symbolFee.
                    var minerFeeAdd = BigDecimalUtl.add(minerFee,serviceFee)
                    tv_assets_deal_charges.text = minerFeeAdd?.toString()+" "+symbolFee
                }
                "SWAP0002" -> {
                    ll_pay_success_money.visibility = View.VISIBLE
                    // SWAP0002 is the only case that shows both amount rows, filling the second
                    // one from amountb and symbolB.
                    ll_pay_success_money1.visibility = View.VISIBLE
                    iv_pay_success_money.text = amounta
                    iv_pay_success_type.text = symbolA
                    iv_pay_success_money1.text = amountb
                    iv_pay_success_type1.text = symbolB
                    tv_deal_type.text = getResourcesString(R.string.wallet_list_0026)
                    tv_deal_payed.text = getResourcesString(R.string.popup_iccswap)
                    var minerFeeAdd = BigDecimalUtl.add(minerFee,serviceFee)
                    tv_assets_deal_charges.text = minerFeeAdd?.toString()+" "+symbolFee
                }
                "SWAP0003" -> {
                    // SWAP0003 hides both amount rows, leaving only the type, payment text and
                    // fee.
                    ll_pay_success_money.visibility = View.GONE
                    ll_pay_success_money1.visibility = View.GONE
                    tv_deal_type.text = getResourcesString(R.string.wallet_list_0026)
                    tv_deal_payed.text = getResourcesString(R.string.popup_iccswap)
                    var minerFeeAdd = BigDecimalUtl.add(minerFee,serviceFee)
                    tv_assets_deal_charges.text = minerFeeAdd?.toString()+" "+symbolFee
                }
                else -> {
                    // Same handling as the XD0001 and XD0003 branch, so unrecognised codes still
                    // show the caller-supplied text.
                    ll_pay_success_money.visibility = View.VISIBLE
                    ll_pay_success_money1.visibility = View.GONE
                    iv_pay_success_money.text = amounta
                    iv_pay_success_type.text = symbolA
                    tv_deal_type.text = type
                    tv_deal_payed.text = invite
                    if (!TextUtils.isEmpty(amountb)){
                        tv_assets_deal_charges.text = amountb+" "+symbolB
                    }
                }
            }
        }

        getToolbar()?.setNavigationOnClickListener {
           // Result 200 tells the caller the screen was closed through navigation or the commit
           // button.
           setResult(200)
            finish()
        }
        (findViewById<TextView>(R.id.tv_commit)).setOnClickListener {
            setResult(200)
            finish()
        }

    }

    // A back press finishes without calling setResult, so the caller gets the default
    // RESULT_CANCELED rather than 200.
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
