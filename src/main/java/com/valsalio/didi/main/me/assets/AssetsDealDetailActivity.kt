/*
 * Shows the details of one asset-change record. initView reads the "waterId" extra and sets up the
 * toolbar, then getAccCapitalWaterByCur fetches the record. Its onSuccess callback fills every
 * detail view from the returned AssetsReceiveDetailBean. Until a response arrives, the views keep
 * their layout defaults.
 */
package com.valsalio.didi.main.me.assets

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils
import android.view.View

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.model.AssetsReceiveDetailBean
import com.valsalio.didi.utils.DateTimeUtils
import com.valsalio.didi.utils.ViewUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_assets_collection_detail.*

class AssetsDealDetailActivity : BaseActivity() {
    private var type: Int = 0
    private val iconMaps = hashMapOf<String, String>()


    override fun initView() {
        // The "type" extra defaults to 1 when absent.
        type = intent.getIntExtra("type", 1)
        // The back icon comes from the theme's ic_back_white attribute and falls back to
        // R.drawable.ic_back when the theme does not define it.
        initToolbar(false, R.string.otc_details_0001, theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))
        val id = intent.getStringExtra("waterId")
        val currency = intent.getStringExtra("currency")
        // The "waterId" extra is required: if it is missing, the !! throws a NullPointerException
        // before any request is made.
        getAccCapitalWaterByCur(id!!) //资产表详情
        tv_to_didi.setOnClickListener {
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_assets_collection_detail
    }

    /**
     * 用户资产变动
     */
    @SuppressLint("SetTextI18n")
    private fun getAccCapitalWaterByCur(id: String) {
        // The network call runs on the io scheduler, and results are delivered on the main thread
        // so that onSuccess can write to views directly.
        RetrofitClient.get().retrofit.create(ApiService::class.java)
                .getAccCapitalWaterByCurDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<AssetsReceiveDetailBean>() {
                    override fun onSuccess(bean: AssetsReceiveDetailBean?) {
                        // A null bean leaves every view unchanged.
                        bean?.let {
                            // The label is the bare symbol unless linkType has text; for example,
                            // symbol "X" with linkType "Y" shows "X (Y)".
                            if (TextUtils.isEmpty(it.linkType)) {
                                tv_assets_type.text = it.symbol
                            } else {
                                tv_assets_type.text = it.symbol + " (" + it.linkType + ")"
                            }

                            ViewUtil.loadCurrencyIcon(mContext as Activity, iv_assets_type, it.currency)
                            tv_assets_deal_type.text = it.transactionType
                            // Only type 1 is shown as an incoming amount, with a "+" prefix and a
                            // theme colour. Every other type gets a "-" prefix in
                            // R.color.color_cf2438. Both branches make ll_remark visible.
                            if (it.type == 1) {
                                // The theme attribute's colour is used, with R.color.color_3aced0
                                // as the fallback when the attribute is not set.
                                val defaultCurrencyTextColor = theme.obtainStyledAttributes(intArrayOf(R.attr.custom_3AD29F_72BA00)).getColor(0, resources.getColor(R.color.color_3aced0))
                                tv_assets_money.setTextColor(defaultCurrencyTextColor)
                                ll_remark.visibility = View.VISIBLE
                                tv_assets_money.text = "+" + it.amount
                            } else {
                                tv_assets_money.setTextColor(mContext.resources.getColor(R.color.color_cf2438))
                                ll_remark.visibility = View.VISIBLE
                                tv_assets_money.text = "-" + it.amount
                            }
                            // An empty or null description is replaced by a fixed string resource,
                            // so the remark row is never blank.
                            if (!TextUtils.isEmpty(it.description)) {
                                tv_assets_deal_remark.text = it.description
                            } else {
                                tv_assets_deal_remark.text = getResourcesString(R.string.Universal_0187)
                            }
                            // Both timestamps use the default format of DateTimeUtils.stampToDate.
                            tv_assets_deal_time.text = DateTimeUtils.stampToDate(it.createTime)
                            tv_assets_deal_complete_time.text = DateTimeUtils.stampToDate(it.operatTime)
                            tv_assets_deal_order.text = it.waterId
                            tv_assets_deal_money.text = it.amount + "  " + it.symbol

                            //  fee 手续费  feeSymbol 手续费币种
                            tv_assets_deal_charges.text = it.fee + "  " + it.feeSymbol

                            // For a platform record, the counterparty is platformCode. Otherwise a
                            // non-empty userId is looked up in the ChatManager friend cache. A
                            // cache hit shows the chat display name, and a miss falls back to
                            // nickName. An empty userId leaves the field untouched.
                            if (it.isPlatformFlag) {
                                tv_assets_deal_payed.text = it.platformCode
                            } else {
                                if (!TextUtils.isEmpty(it.userId)) {
                                    val friendCache = ChatManager.Instance().getFriendCache(it.userId)
                                    if (friendCache != null) {
                                        tv_assets_deal_payed.text = ChatManager.Instance().getUserDisplayName(friendCache)

                                    } else {
                                        tv_assets_deal_payed.text = it.nickName
                                    }
                                }
                            }
                            // Both rows are hidden only when userId and nickName are both empty.
                            // The address row goes too, even if an address is present.
                            if (TextUtils.isEmpty(it.userId) && TextUtils.isEmpty(it.nickName)) {
                                ll_assets_pay_from.visibility = View.GONE
                                ll_assets_pay_from_address.visibility = View.GONE
                            }
                            // When isAddressFlag is set, addressType is shown instead of the raw
                            // address.
                            if (it.isAddressFlag) {
                                tv_assets_deal_payed_address.text = it.addressType
                            } else {
                                tv_assets_deal_payed_address.text = it.address
                            }
                            // The status colour is reset to the theme colour first, so that only
                            // the else branch below switches it to red.
                            val defaultCurrencyTextColor = theme.obtainStyledAttributes(intArrayOf(R.attr.custom_white_1A1A1A)).getColor(0, resources.getColor(R.color.white))


                            tv_assets_deal_status.setTextColor(defaultCurrencyTextColor)
//                          状态处理
                            when (it.status) {
                                1 -> {
                                    tv_assets_deal_status.text = getResourcesString(R.string.Universal_0148)
                                }
                                2 -> {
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
