/*
 * Lets the user choose how many seats to add to a group, in steps of 100, shows the price and any
 * discount for that choice, and submits an expansion order. initData reads the group's extras,
 * derives the headroom as max minus the current maxPeople, and fetches the expansion rules.
 * listExpandRule stores those rules and the USDT unit price, then calls calculationRate, which
 * every later change of expandCapacity also calls. Typed input is debounced by a Handler for one
 * second, and subtractAdd flushes any pending typed value before stepping. go_up checks the cap,
 * requests an order and opens ConfirmOrderActivity with it, while the tip banner's dismissals are
 * stored per user and per day.
 */
package com.valsalio.didi.main.im

import android.content.Intent
import android.graphics.Typeface
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.model.ExpandRuleBean
import com.valsalio.didi.model.OrderBean
import com.valsalio.didi.utils.BigDecimalUtl
import com.valsalio.didi.utils.DataUtil
import com.valsalio.didi.utils.ListDataSave
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.TimeUtils
import com.valsalio.didi.utils.ToastUtil
import com.google.gson.JsonObject

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

import kotlinx.android.synthetic.main.go_up_group_activity.*

class GoUpGroupActivity : BaseActivity(), View.OnClickListener {
    // Created on the first afterTextChanged call; its messages use what 0 and carry the raw field
    // text to be validated once the delay ends.
    var handler: Handler? = null
    // Meant to stay a multiple of 100 between min and maxExpandCapacity; it is shown added to
    // maxPeople and is sent as the request's maxPeople.
    var expandCapacity = 100//扩容人数
    var min = 100
    var max = 2000
    // Seats still free under max, e.g. max 2000 with maxPeople 500 gives 1500.
    var maxExpandCapacity = 0  //最大扩容
    var maxPeople = 0
    var people: String = ""
    var groupName: String = ""
    var groupAvatar: String = ""
    var groupId: String = ""
    // Price per 100 seats as a decimal string, with scale as its number of decimal places; both
    // come from the USDT entry of the rules.
    var expandAmount: String = ""
    var scale = 0
    // tipCon counts how often the tip was closed, stored under userKey; todayShow is 1 once it was
    // closed today, stored under dateKey. The tip appears only while tipCon is below 3 and
    // todayShow is 0.
    var tipCon = 0
    var todayShow = 0
    var expandRuleBean: ExpandRuleBean? = null
    // Both colours are read from the layout before calculationRate restyles total, which swaps
    // between them.
    var totalColor = 0
    var rebatePricelColor = 0
    // Last raw text queued for validation, so subtractAdd can resend it at once.
    var editableStr: String? = ""


    override fun initView() {
        initToolbar(
            false,
            R.string.chat_comm_manage_0012,
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(
                0,
                R.drawable.ic_back
            )
        )
        tv_subtract.setOnClickListener(this)
        tv_add.setOnClickListener(this)
        go_up.setOnClickListener(this)
        close_tip.setOnClickListener(this)
        // The server date joined to the user id gives a key that changes daily, so todayShow
        // resets to 0 on a new day.
        userKey = SpUtil.getUserId()
        dateKey =
            TimeUtils.getY_M_D(MainApp.getInstance().serverTime) + userKey
        var s = ListDataSave.getValue(this, userKey, String::class.java)
        if (!TextUtils.isEmpty(s)) {
            tipCon=s.toInt()
        }
        s = ListDataSave.getValue(this, dateKey, String::class.java)
        if (!TextUtils.isEmpty(s)) {
            todayShow=s.toInt()
        }
        addTextChangedListener()
    }

    override fun initData() {
        // Only the ints default to 0; the string extras below use !!, so callers must pass them
        // all or this throws.
        maxPeople = intent.getIntExtra("maxPeople", 0)
        people = intent.getStringExtra("people")!!
        groupName = intent.getStringExtra("groupName")!!
        groupAvatar = intent.getStringExtra("groupAvatar")!!
        groupId = intent.getStringExtra("groupId")!!
        maxExpandCapacity = max - maxPeople
        totalColor = total.currentTextColor
        rebatePricelColor = rebatePrice.currentTextColor
        tvPeople.text = "$people/"
        tvMaxPeople.text = maxPeople.toString()
        // Shows the total after the default 100-seat expansion, e.g. 500 becomes 600.
        groupCapacity.text = (expandCapacity + maxPeople).toString()
        unit.text = "USDT" + "/100" + getString(R.string.Universal_0302)
        groupCapacityUp.text = String.format(getString(R.string.chat_comm_manage_0019), max)
        listExpandRule()
    }

    private fun addTextChangedListener() {
        val editText: EditText = this@GoUpGroupActivity.et_capacity
        editText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
                // Drops the pending check, so only the last edit within one second is validated.
                handler?.removeMessages(0)
            }

            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable?) {
                // The very first edit always takes the delayed path, without an immediate check.
                if (handler == null) {
                    handler = object : Handler() {
                        override fun handleMessage(msg: Message) {
                            // true means no typed value is waiting for validation.
                            useMessage = true
                            var str = msg.obj as String
                            // Text that is not an Int, such as digits beyond its range, keeps
                            // expandCapacity, which is written back to the field below.
                            val capacity = str.toIntOrNull()
                            if (capacity != null) {
                                // A multiple of 100 within range is accepted without rewriting the
                                // field.
                                if (capacity % 100 == 0 && capacity <= maxExpandCapacity && capacity >= min) {
                                    expandCapacity = capacity
                                    calculationRate()
                                    return
                                }
                                // Rounds up to the next hundred, then clamps to at least 100 and
                                // at most the last hundred within maxExpandCapacity; e.g. 250
                                // becomes 300, and 300 with a limit of 250 becomes 200. An exact
                                // multiple that is out of range also moves up by 100 before
                                // clamping. With a limit below 100 this stays 100, which the cap
                                // check on go_up refuses.
                                var roundedCapacity = (capacity / 100 + 1) * 100
                                if (roundedCapacity < 100) {
                                    roundedCapacity = 100
                                }
                                if (roundedCapacity > maxExpandCapacity) {
                                    roundedCapacity = maxOf(100, maxExpandCapacity / 100 * 100)
                                }
                                expandCapacity = roundedCapacity
                            } else if (TextUtils.isEmpty(str)) {
                                expandCapacity = 100
                            }
                            // Calling setText fires afterTextChanged again, but the new value
                            // is expandCapacity itself, so no further message is queued.
                            et_capacity.setText(expandCapacity.toString())
                            et_capacity.setSelection(expandCapacity.toString().length)
                            calculationRate()
                        }
                    }
                    // false tells subtractAdd that a typed value is still waiting.
                    useMessage = false
                    editableStr = editable.toString()
                    handler?.sendMessageDelayed(
                        handler?.obtainMessage(
                            0,
                            editable.toString()
                        )!!, 1000
                    )
                } else {
                    try {
                        // Empty or non-digit text makes toInt throw; the catch then falls through
                        // to the delayed check.
                        val capacity = editable?.toString()?.toInt()
                        // A valid value, or the current capacity as written back, is used at once
                        // and clears the pending flag; other text is rechecked after the delay.
                        if (capacity != null && (capacity == expandCapacity || capacity % 100 == 0 && capacity <= maxExpandCapacity && capacity >= min)) {
                            expandCapacity = capacity
                            calculationRate()
                            useMessage = true
                            return
                        }
                    } catch (ignored: Exception) {
                    }
                    // Queues the text for one second; a further edit removes it in onTextChanged
                    // first.
                    useMessage = false
                    editableStr = editable.toString()
                    handler?.sendMessageDelayed(
                        handler?.obtainMessage(
                            0,
                            editable.toString()
                        )!!, 1000
                    )
                }
            }
        })

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The ids are compared against the com.didi.message R class, not this app's R.
            com.didi.message.R.id.tv_subtract -> subtractAdd(false)
            com.didi.message.R.id.tv_add -> subtractAdd(true)
            com.didi.message.R.id.go_up -> {
                // Refuses totals above max, e.g. maxPeople 1950 with 100 added gives 2050.
                if (expandCapacity + maxPeople > max) {
                    ToastUtil.showToast(
                        resources.getString(R.string.chat_comm_manage_0021)
                    )
                    return
                }
                expandGroup()
            }
            com.didi.message.R.id.close_tip -> {
                tip_layout.visibility = View.GONE
                // Each close adds one to the lifetime count and marks today as closed, so the tip
                // stays hidden until tomorrow.
                tipCon++
                ListDataSave.setValue(this, userKey, tipCon.toString())
                ListDataSave.setValue(this, dateKey, 1.toString())
            }
        }
    }

    /**
     * 扩容加减按钮
     */
    fun subtractAdd(isAdd: Boolean) {
        // A pending typed value is handled at once through sendMessage; the step then waits 100 ms
        // so it applies to the corrected capacity.
        var time = 0L
        if (!useMessage) {
            handler?.removeMessages(0)
            handler?.sendMessage(handler?.obtainMessage(0, editableStr)!!)
            time = 100
        }
        et_capacity.postDelayed(object : Runnable {
            override fun run() {
                if (isAdd) {
                    // Add stops once capacity reaches the headroom, e.g. 1500 with a limit of
                    // 1500; subtract stops at min.
                    if (expandCapacity >= maxExpandCapacity) {
                        ToastUtil.showToast(
                            resources.getString(R.string.chat_comm_manage_0017)
                        )
                        return
                    }

                    expandCapacity += 100
                } else {
                    if (expandCapacity <= min) {
                        ToastUtil.showToast(
                            resources.getString(R.string.chat_comm_manage_0018)
                        )
                        return
                    }

                    expandCapacity -= 100
                }

                // setText fires afterTextChanged, but the text equals expandCapacity, so it is
                // accepted at once and no message is queued.
                et_capacity.setText(expandCapacity.toString())
                et_capacity.setSelection(expandCapacity.toString().length)
                calculationRate()
            }
        }, time)
    }

    fun listExpandRule() {
        RetrofitClient.get().retrofit.create(ApiService::class.java).listExpandRule()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<ExpandRuleBean>() {
                // Runs on the main thread because of observeOn, so views can be touched directly.
                override fun onSuccess(data: ExpandRuleBean?) {
                    try {
                        this@GoUpGroupActivity.expandRuleBean = data
                        if (this@GoUpGroupActivity.tipCon < 3) {
                            val tip_layout: LinearLayout = this@GoUpGroupActivity.tip_layout
                            // With listCost null the !! throws, the catch ends onSuccess and no
                            // price is set.
                            if (!this@GoUpGroupActivity.expandRuleBean?.listCost?.isEmpty()!! && this@GoUpGroupActivity.todayShow == 0
                            ) {
                                tip_layout.visibility = View.VISIBLE
                            }
                        }

                        val listCost = this@GoUpGroupActivity.expandRuleBean?.listCost
                        if (listCost != null) {
                            // Each USDT entry overwrites the previous values, so the last one
                            // wins.
                            for (it in listCost) {
                                if (it.currency == "USDT") {
                                    this@GoUpGroupActivity.unitPrice.setText(
                                        BigDecimalUtl.remain(
                                            it.expandAmount,
                                            it.scale
                                        )
                                    )
                                    this@GoUpGroupActivity.expandAmount = it.expandAmount
                                    this@GoUpGroupActivity.scale = it.scale
                                    this@GoUpGroupActivity.calculationRate()
                                }
                            }
                        }
                    } catch (ignored: java.lang.Exception) {
                    }
                }

                // Failures are left to BaseObserver; the unit price then stays unset.
                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }

    // Takes the discount of the last range that holds expandCapacity, defaulting to 100. E.g.
    // capacity 500 in a 300–800 range with discount 90 shows "-10%", a total of 5 × 10 = 50 at a
    // unit price of 10, and a rebate line of 50 × 0.9 = 45. Exceptions are swallowed, so the views
    // keep their old text.
    fun calculationRate() {
        try {
            var discountRate = 100
            this.expandRuleBean?.listDiscount?.forEach {
                if (this.expandCapacity >= it.numberRegionMin && this.expandCapacity <= it.numberRegionMax) {
                    discountRate = it.discount
                }
            }
            this.tvDiscount.setText("-${100 - discountRate}%")
            this.groupCapacity.setText((expandCapacity + maxPeople).toString())
            //计算总计
            val totalPrice =
                BigDecimalUtl.mul(
                    BigDecimalUtl.div(this.expandCapacity, 100.0)
                        .toString(), expandAmount, scale
                )
            this.total.setText("${totalPrice}")
            //计算返还
            val rebate = BigDecimalUtl.mul(totalPrice, BigDecimalUtl.div(discountRate, 100.0).toString(), scale)
            this.rebatePrice.setText(rebate)
            // With a discount, total is shown small and plain beside the rebate line; without one,
            // the rebate line is hidden and total is large and bold in the rebate colour.
            if (discountRate < 100) {  //返利
                rebateLayout.visibility = View.VISIBLE
                total.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                total.setTextColor(totalColor)
                total.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            } else {
                rebateLayout.visibility = View.GONE
                total.setTextColor(rebatePricelColor)
                total.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f)
                total.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
        } catch (ignored: java.lang.Exception) {
        }

    }

    // Sends only the added seat count, not the new total capacity.
    fun expandGroup() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("groupId", groupId)
        jsonObject.addProperty("maxPeople", expandCapacity)
        RetrofitClient.get().retrofit.create(ApiService::class.java).expandGroup(
            DataUtil.creatRequestBody(
                jsonObject
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<OrderBean>() {

                override fun onSuccess(data: OrderBean?) {
                    if (data != null) {
                        // A null order starts nothing.
                        toConfirmOrderActivity(data, groupName)
                    }
                }
            })
    }

    fun toConfirmOrderActivity(orderBean: OrderBean, groupName: String) {
        // The group id is handed over through a static field on ConfirmOrderActivity, set before
        // it starts. The groupCapacity extra carries the current maxPeople, and expandCapacity
        // carries the added seats.
        ConfirmOrderActivity.groupId = groupId
        val intent = Intent(mContext, ConfirmOrderActivity::class.java)
        intent.putExtra("orderBean", orderBean as Serializable)
        intent.putExtra("groupName", groupName)
        intent.putExtra("groupAvatar", groupAvatar)
        intent.putExtra("groupCapacity", maxPeople)
        intent.putExtra("expandCapacity", expandCapacity)
        intent.putExtra("businessType", 1)
        startActivity(intent)
    }


    // Inflated by BaseActivity, which the synthetic view references in this class rely on.
    override fun getLayoutResId() = R.layout.go_up_group_activity

    // Set in initView; close_tip writes under these keys.
    var userKey: String = ""
    var dateKey: String = ""
    // Starts true, so subtractAdd does not flush before the first edit.
    var useMessage = true
}
