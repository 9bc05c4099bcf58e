/*
 * Shows an order confirmation screen: it reads group and order details from the launching intent,
 * works out the capacity to buy from businessType, and preselects the default currency option,
 * which the user can then change in the list. Submitting posts the order with the chosen currency
 * and passes the server reply to PaymentUtil.pay. A 15-minute countdown disables the submit button
 * when it ends. initData fills the adapter built in initView, so it must run after it. While
 * registered on EventBus, an event with code 11 opens the group conversation and closes this
 * screen.
 */
package com.valsalio.didi.main.im

import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.iwgang.countdownview.CountdownView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.im.adapter.OrderCurrencySelectAdapter
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.CurrencyInfoBean
import com.valsalio.didi.model.MessageEvent
import com.valsalio.didi.model.OrderBean
import com.valsalio.didi.model.PayVipBodyBean
import com.valsalio.didi.utils.DataUtil
import com.valsalio.didi.utils.EventBusUtil
import com.valsalio.didi.utils.PaymentUtil
import com.valsalio.didi.utils.ToastUtil
import com.google.gson.JsonObject

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.confirm_order_activity.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ConfirmOrderActivity : BaseActivity(), CountdownView.OnCountdownEndListener, BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    companion object {
        /**
         * Shared by every instance and only read in this class; callBack calls toLong() on it, so
         * an empty or non-numeric value throws NumberFormatException.
         */
        @JvmField
        var groupId: String = ""
    }

    /**
     * 15 × 60 × 1000 = 900,000 ms, the countdown length.
     */
    val MILLISECOND: Long = 15 * 60 * 1000

    var groupName: String? = null
    var groupAvatar: String? = null
    var expandCapacity: Int = 0
    var groupCapacity: Int = 0
    /**
     * The amount shown and sent as extraExpand, derived from the two capacities in initData.
     */
    var capacity: Int = 0
    var orderBean: OrderBean? = null
    var orderId: String? = ""
    /**
     * The currently selected cost option, kept in step with its isChecked flag; null until a
     * default entry or a tap sets it.
     */
    var currencyInfo: CurrencyInfoBean? = null
    /**
     * Type 5 is rewritten to 3 in initData, so the server never receives 5.
     */
    var businessType: Int = 0
    lateinit var orderCurrencySelectAdapter: OrderCurrencySelectAdapter

    override fun getLayoutResId(): Int {
        return R.layout.confirm_order_activity
    }

    override fun initView() {
        // The back icon comes from the theme's ic_back_white attribute, with R.drawable.ic_back as
        // the fallback.
        initToolbar(false, R.string.Universal_0295, theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))
        countdownView.start(MILLISECOND)
        countdownView.setOnCountdownEndListener(this)

        orderCurrencySelectAdapter = OrderCurrencySelectAdapter(R.layout.item_order_currency_layout)
        myRecyclerView.layoutManager = LinearLayoutManager(this)
        myRecyclerView.adapter = orderCurrencySelectAdapter
        orderCurrencySelectAdapter.setOnItemClickListener(this)

        submit.setOnClickListener(this)

        // Paired with the unregister in onDestroy so events stop reaching a destroyed screen.
        EventBusUtil.register(this)
    }

    override fun initData() {
        groupName = intent.getStringExtra("groupName")
        groupAvatar = intent.getStringExtra("groupAvatar")
        expandCapacity = intent.getIntExtra("expandCapacity", 0)
        groupCapacity = intent.getIntExtra("groupCapacity", 0)
        businessType = intent.getIntExtra("businessType", 0)
        orderBean = intent.getSerializableExtra("orderBean") as OrderBean?
        orderId = orderBean?.orderId

        // For example, with groupCapacity 100 and expandCapacity 50, types 1, 3 and 4 give 50,
        // type 2 gives 150, and type 5 gives 150 and is sent as 3; any other type leaves capacity
        // at 0.
        when (businessType) {
            1 -> {
                capacity = expandCapacity
            }
            2 -> {
                capacity = groupCapacity + expandCapacity
            }
            3, 4 -> {
                capacity = expandCapacity
            }
            5 -> {
                capacity = groupCapacity + expandCapacity
                businessType = 3
            }
        }

        purchaseCapacity.text = capacity.toString()
        // Every entry with isDefault 1 gets checked; if there are several, the last one becomes
        // currencyInfo.
        orderBean?.let {
            val list = it.listCost
            list?.forEach { data ->
                if (data.isDefault == 1) {
                    data.isChecked = true
                    currencyInfo = data

                    total.text = currencyInfo?.totalAmount
                    currencyType.text = currencyInfo?.currency
                }
            }
        }

        orderCurrencySelectAdapter.setNewData(orderBean?.listCost)
    }

    /**
     * Once time runs out, the button stays disabled for the rest of this screen's life.
     */
    override fun onEnd(cv: CountdownView) {
        submit.isEnabled = false
        submit.setBackgroundResource(R.drawable.btn_gray_radius_5)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Clears the old selection's flag first, so only the tapped row stays checked after the
        // full redraw.
        currencyInfo?.isChecked = false
        currencyInfo = adapter?.data?.get(position) as CurrencyInfoBean
        currencyInfo?.isChecked = true
        adapter?.notifyDataSetChanged()

        total.text = currencyInfo?.totalAmount
        currencyType.text = currencyInfo?.currency
    }

    override fun onClick(v: View?) {
        // Reached when no entry was marked default and the user has not tapped one.
        if (currencyInfo == null) {
            ToastUtil.showToast(getString(R.string.Universal_0203))
            return
        }

        val jsonObject = JsonObject()
        jsonObject.addProperty("id", orderId)
        jsonObject.addProperty("businessType", businessType)
        jsonObject.addProperty("extraExpand", capacity)
        jsonObject.addProperty("groupName", groupName)
        jsonObject.addProperty("payCoinType", currencyInfo?.currency)
        // Both pay fields come from the same selected option, so the currency and amount always
        // match.
        jsonObject.addProperty("totalPay", currencyInfo?.totalAmount)

        val apiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        val body = DataUtil.creatRequestBody(jsonObject)
        // The request runs on the IO scheduler, and the callbacks run on the main thread so they
        // can touch views.
        apiService.createOrder(body).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<PayVipBodyBean>() {
                override fun onSuccess(data: PayVipBodyBean?) {
                    // Any exception, including from the !! checks on the reply, orderId or
                    // currency, is caught and dropped, so the user sees nothing.
                    try {
                        PaymentUtil.pay(this@ConfirmOrderActivity, currencyInfo!!.currency, currencyInfo?.totalAmount!!, data!!, orderId!!, businessType)

                    } catch (e: Exception) {

                    }
                }

                override fun onError(e: Throwable) {
                    // Errors without a message produce no toast.
                    if (!TextUtils.isEmpty(e.message))
                        ToastUtil.showToast(e.message)
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun callBack(messageEvent: MessageEvent<Int>) {
        // Only code 11 is handled; CLEAR_TOP drops any activities above an existing conversation
        // screen, and finish removes this one.
        when (messageEvent.code) {
            11 -> {
                var intent = ConversationActivity.buildConversationIntent(
                    this,
                    Conversation.ConversationType.Group,
                    groupName,
                    groupId.toLong(),
                    groupAvatar)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                finish()
            }
        }
    }
}
