/*
 * Shows the success screen after a VIP purchase or a swap, filled from intent extras. By default
 * it shows the paid amount and currency. A non-empty bizType switches to a swap layout chosen by
 * code, with swap labels and a combined fee line. Confirming or pressing back posts
 * MessageEvent(11) and closes BuyVipActivity and this screen. On every open it also refetches the
 * user profile and stores it locally.
 */
package com.valsalio.didi.main.me.vip

import android.text.TextUtils
import android.view.View

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.model.MessageEvent
import com.valsalio.didi.model.UserBean
import com.valsalio.didi.utils.ActivityUtil
import com.valsalio.didi.utils.BigDecimalUtl
import com.valsalio.didi.utils.EventBusUtil
import com.valsalio.didi.utils.SpUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_buy_vip_or_number_success.*

/**
 * 升级VIP成功
 *
 */
class BuyVipSuccessActivity : BaseActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_buy_vip_or_number_success
    }

    override fun initView() {
        // The back icon is read from the theme's ic_back_white attribute, and R.drawable.ic_back
        // is used when the theme does not define it.
        initToolbar(
            false,
            R.string.Universal_0112,
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(
                0,
                R.drawable.ic_back
            )
        )

        // Missing extras become empty strings, so the text assignments below never receive null.
        val payMoney = intent.getStringExtra("pay_money") ?: ""
        val currency = intent.getStringExtra("currency") ?: ""

        val bizType = intent.getStringExtra("bizType") ?: ""
        val amountA = intent.getStringExtra("amounta") ?: ""
        val symbolA = intent.getStringExtra("symbolA") ?: ""
        val amountB= intent.getStringExtra("amountb") ?: ""
        val symbolB= intent.getStringExtra("symbolB") ?: ""

        val symbolFee = intent.getStringExtra("symbolFee") ?: ""
        val minerFee = intent.getStringExtra("minerFee") ?: ""
        val serviceFee = intent.getStringExtra("serviceFee") ?: ""


        tv_pay_success_status.visibility = View.VISIBLE
        tv_pay_success_status.text = getResourcesString(R.string.Universal_0112)
        // These payment values are the default and are overwritten by the SWAP0001 and SWAP0002
        // branches.
        iv_pay_success_money.text = payMoney
        iv_pay_success_type.text = currency

        // Any non-empty bizType relabels the screen and shows the fee line. An unrecognised code
        // leaves the amount rows as set above.
        if (!TextUtils.isEmpty(bizType)){
            when(bizType){
                "SWAP0001" ->{
                    // Single-asset swap: only the first amount row is shown, for example amounta
                    // "10" with symbolA "USDT".
                    ll_pay_success_money.visibility = View.VISIBLE
                    ll_pay_success_money1.visibility = View.GONE
                    iv_pay_success_money.text = amountA
                    iv_pay_success_type.text = symbolA
                }
                "SWAP0002" ->{
                    // Two-asset swap: both rows are shown, with amountA/symbolA on top and
                    // amountB/symbolB below.
                    ll_pay_success_money.visibility = View.VISIBLE
                    ll_pay_success_money1.visibility = View.VISIBLE
                    iv_pay_success_money.text = amountA
                    iv_pay_success_type.text = symbolA
                    iv_pay_success_money1.text = amountB
                    iv_pay_success_type1.text = symbolB
                }
                "SWAP0003" ->{
                    // Swap with no amount rows: only the labels and fee are shown.
                    ll_pay_success_money.visibility = View.GONE
                    ll_pay_success_money1.visibility = View.GONE
                }
            }

            tv_deal_type.text = getResourcesString(R.string.wallet_list_0026)
            tv_deal_payed.text = getResourcesString(R.string.popup_iccswap)
            // Combines minerFee and serviceFee through BigDecimalUtl.add and suffixes the result
            // with symbolFee.
            val decimal = BigDecimalUtl.add(minerFee, serviceFee)
            tv_assets_deal_charges.text = "${decimal} ${symbolFee}"
        }


        // Toolbar back closes both screens without posting the event that the commit button and
        // system back post.
        getToolbar()?.setNavigationOnClickListener {
            ActivityUtil.getInstance().finishActivity(BuyVipActivity::class.java)
            finish()
        }

        tv_commit.setOnClickListener {
            EventBusUtil.sendEvent(MessageEvent(11))
            ActivityUtil.getInstance().finishActivity(BuyVipActivity::class.java)
            finish()
        }

        getUserInfo()
    }

    // Fetches the profile with argument 1 on the io scheduler and handles the result on the main
    // thread.
    private fun getUserInfo() {
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .getMyUserInfo(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<UserBean>() {
                override fun onSuccess(data: UserBean?) {
                    // assert only runs when JVM assertions are enabled. The data!! below is what
                    // throws on a null profile.
                    assert(data != null)
                    SpUtil.writeUserBean(data)
                    // The invite code is stored separately from the UserBean that was just
                    // written.
                    SpUtil.setInviteCode(data!!.inviteCode)
                }
            })
    }

    // Posts the same event and closes BuyVipActivity like the commit button does.
    override fun onBackPressed() {
        super.onBackPressed()
        EventBusUtil.sendEvent(MessageEvent(11))
        ActivityUtil.getInstance().finishActivity(BuyVipActivity::class.java)
        finish()
    }
}
