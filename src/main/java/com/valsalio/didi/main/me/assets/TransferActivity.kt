/*
 * Moves an amount of one currency from one of the user's accounts to another. initView reads the
 * currency from the starting intent and binds the views, then loadData fetches the source accounts
 * and a serial number. Choosing a source, whether by default, by picker or by the swap button,
 * sets selectOutType before changing the source label, and a watcher on that label refetches the
 * valid targets and the transferable balance. Submit checks the entered amount against that
 * balance and the selected target type, then posts the transfer with the serial number as bizId
 * and closes the screen on success.
 */
package com.valsalio.didi.main.me.assets

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.base.BaseResponse
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.model.MessageEvent
import com.valsalio.didi.utils.EventBusUtil
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.view.TitleBarView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

class TransferActivity : BaseActivity() {

    /**
     * Set from the "currency" intent extra. It is shown in the title and labels and sent with
     * every request.
     */
    private var currency: String = ""
    /**
     * Balance that can be moved from the current source, as last returned by getCanTransfer. It is
     * the upper bound for the amount and the value the "all" button fills in.
     */
    private var enableNumber = 0.0
    private lateinit var tbvTransfer: TitleBarView
    private lateinit var tvOut: TextView
    private lateinit var tvIn: TextView
    private lateinit var tvNum: TextView
    private lateinit var etContent: EditText
    private lateinit var tvType: TextView
    private lateinit var tvAll: TextView
    private lateinit var tvTips: TextView

    /**
     * Account type codes sent as transferFrom and transferTo. 0 means no source has been chosen
     * yet, and getInAccountTypes makes no request for it.
     */
    private var selectOutType: Int = 0
    private var selectInType: Int = 0

    /**
     * Each name list runs parallel to its bean list: outAccountStrList[i] is
     * outAccountList[i].accountName, and inAccountStrList[i] is inAccountList[i].value. The index
     * the picker returns is used in both lists.
     */
    private var outAccountList: List<OutAccountTypeBean> = ArrayList()
    private var inAccountList: MutableList<InAccountTypeBean> = ArrayList()
    private val outAccountStrList = ArrayList<String>()
    private val inAccountStrList = ArrayList<String>()
    /**
     * Fetched once in loadData and sent as bizId. It stays "" until a String response arrives.
     */
    private var serialNumber = ""

    override fun getLayoutResId(): Int {
        return R.layout.activity_transfer
    }

    override fun initView() {

        tbvTransfer = findViewById(R.id.tbv_transfer)
        // The !! throws if the activity was started without a "currency" extra.
        currency = intent.getStringExtra("currency")!!
        val title = StringBuilder()
        title.append(currency)
        title.append(getString(R.string.wallet_list_0012))

        tbvTransfer.setTitle(this, true, title.toString(), null)
        tbvTransfer.ivRight.setImageDrawable(resources.getDrawable(R.drawable.ic_charge_currency_record))
        tbvTransfer.ivRight.visibility = View.VISIBLE

        tbvTransfer = findViewById(R.id.tbv_transfer)
        tvOut = findViewById(R.id.tv_top_account)
        tvIn = findViewById(R.id.tv_bottom_account)
        tvNum = findViewById(R.id.tv_num)
        etContent = findViewById(R.id.et_content)
        tvType = findViewById(R.id.tv_type)
        tvAll = findViewById(R.id.tv_all)
        tvTips = findViewById(R.id.tv_tips)
        tvType.text = currency
        // The label shows 0.0 until the first balance response replaces it.
        enableNumber = 0.0
        tvNum.text = enableNumber.toString() + " " + currency
        initEvent()
        loadData()
    }

    private fun initEvent() {

        tbvTransfer.ivRight.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("webViewTitle", resources.getString(R.string.wallet_transfer_0005))
            bundle.putString("url", HttpUrl.htmlTransferRecordUrl())
            startActivity(MyWebViewActivity::class.java, bundle)
        }
        // The picker gets the name list, and the request code (1000 for source, 1001 for target)
        // tells onActivityResult which selection to update.
        tvOut.setOnClickListener {
            val bundle = Bundle()
            bundle.putSerializable("list", outAccountStrList)
            startActivityForResult(AccountChooseActivity::class.java, bundle, 1000)
        }

        tvIn.setOnClickListener {
            val bundle = Bundle()
            bundle.putSerializable("list", inAccountStrList)
            startActivityForResult(AccountChooseActivity::class.java, bundle, 1001)
        }

        // The confirm button is enabled only while both labels are non-empty. This watcher and the
        // one on tvIn mirror each other, so the button follows whichever label changed last.
        tvOut.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val btnConfirmationTransfer = findViewById<Button>(R.id.btn_confirmation_transfer)
                btnConfirmationTransfer.isEnabled = s!!.isNotEmpty() && !TextUtils.isEmpty(tvIn.text)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        tvIn.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val btnConfirmationTransfer = findViewById<Button>(R.id.btn_confirmation_transfer)
                btnConfirmationTransfer.isEnabled = s!!.isNotEmpty() && !TextUtils.isEmpty(tvOut.text)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        tvAll.setOnClickListener {
            // Fills in the full fetched balance as text, for example 12.5 becomes "12.5".
            etContent.setText("" + enableNumber)
        }

        // Does nothing while no target is shown. Type codes and labels are swapped together so
        // they stay paired, and the new source text fires the watcher below. Example: source 1 and
        // target 2 become source 2 and target 1, and target 1 stays selected if the list for
        // source 2 offers it.
        findViewById<ImageButton>(R.id.ib_transfer_exchange).setOnClickListener {
            if (tvIn.text == null || tvIn.text.isEmpty()) return@setOnClickListener
            val selectType = selectInType
            selectInType = selectOutType
            selectOutType = selectType
            val out = tvIn.text
            val `in` = tvOut.text
            tvIn.text = `in`
            tvOut.text = out
        }

        findViewById<Button>(R.id.btn_confirmation_transfer).setOnClickListener {
            toSubmit()
        }

        // Each time the source label becomes non-empty, the targets and balance are reloaded for
        // selectOutType. This relies on every caller setting selectOutType before the label text.
        tvOut.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isNotEmpty()) {
                    Log.d("addTextChangedListener", "-----------$selectOutType")
                    getInAccountTypes(selectOutType)
                    getAccountCurrencyBalance(selectOutType)
                }
            }
        })
    }

    /**
     * Two independent requests whose results can arrive in either order.
     */
    private fun loadData() {
        RetrofitClient.get().retrofit.create(ApiService::class.java)
                .getAllAccountTypes()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<ArrayList<OutAccountTypeBean>>() {
                    override fun onSuccess(data: ArrayList<OutAccountTypeBean>?) {

                        if (data != null) {
                            outAccountList = data
                            for (i in outAccountList.indices) {
                                outAccountStrList.add(outAccountList[i].accountName)
                            }
                            // Defaults to the first source account. Setting the label here also
                            // fires the source watcher from initEvent.
                            if (outAccountStrList.isNotEmpty()) {
                                selectOutType = outAccountList[0].accountType
                                tvOut.text = outAccountStrList[0]
                                getAccountCurrencyBalance(outAccountList[0].accountType)
                                getInAccountTypes(outAccountList[0].accountType)
                            }
                        }
                    }
                })
        RetrofitClient.get().retrofit.create(ApiService::class.java)
                .getSerialNumber()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        if (data != null && data is String) serialNumber = data
                    }
                })
    }

    /**
     * lastInType is captured before the request, so the target chosen before the source changed is
     * what the response is matched against.
     */
    private fun getInAccountTypes(type: Int) {
        val lastInType = selectInType
        if (type != 0) {
            RetrofitClient.get().retrofit.create(ApiService::class.java)
                    .getInAccountTypes(type, currency)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : BaseObserver<ArrayList<InAccountTypeBean>>() {
                        // Example: the previous target type is 2 and the response lists types [1,
                        // 2, 3], so selectedIndex becomes 1. If type 2 is not offered, the first
                        // entry is selected.
                        override fun onSuccess(data: ArrayList<InAccountTypeBean>?) {
                            inAccountList.clear()
                            inAccountStrList.clear()
                            if (data != null) {
                                inAccountList = data
                                // keep the previously chosen target account selected when it is still offered
                                var selectedIndex = 0
                                for (i in inAccountList.indices) {
                                    inAccountStrList.add(inAccountList[i].value)
                                    if (lastInType == inAccountList[i].type) {
                                        selectedIndex = i
                                        selectInType = inAccountList[i].type

                                    }
                                }
                                if (inAccountStrList.isNotEmpty()) {

                                    tvIn.text = inAccountStrList[selectedIndex]
                                    selectInType = inAccountList[selectedIndex].type
                                } else {
                                    // An empty target label disables the confirm button through
                                    // the tvIn watcher.
                                    tvIn.text = ""
                                }
                            }
                        }
                    })
        }

    }

    private fun getAccountCurrencyBalance(outAccountType: Int) {
        RetrofitClient.get().retrofit.create(ApiService::class.java)
                .getCanTransfer(currency, outAccountType.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        if (data != null) {
                            // Reads "balance" from the JSON text of the response and uses 0.0 when
                            // the field is absent.
                            val job = JSONObject(data.toString())
                            enableNumber = job.optDouble("balance", 0.0)
                            tvNum.text = "$enableNumber $currency"
                        }
                    }
                })
    }

    private fun toSubmit() {
        val outStr = tvOut.text.toString()
        val inStr = tvIn.text.toString()
        // Compares the displayed account names, not the type codes.
        if (outStr == inStr) {
            MyToast.showToast(R.string.wallet_transfer_0010)
            return
        }
        val inputNumber = etContent.text.toString()
        if (TextUtils.isEmpty(inputNumber) || inputNumber.toDoubleOrNull() == null) {
            MyToast.showToast(R.string.wallet_transfer_0004)
            return
        }
        // enableNumber is the balance last fetched for the current source, 0.0 until it arrives.
        // Input that does not parse as a number has already been rejected above with a toast.
        if (inputNumber.toDouble() > enableNumber) {
            MyToast.showToast(R.string.wallet_transfer_0007)
            return
        }
        // For target type 1003, isCanTrance is called first, and the transfer goes ahead only if
        // it returns non-null data. Otherwise nothing more happens here.
        if (selectInType == 1003) {
            RetrofitClient.get().retrofit.create(ApiService::class.java).isCanTrance(currency)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : BaseObserver<Any>() {
                        override fun onSuccess(data: Any?) {
                            if (data != null) {
                                toTrance(inputNumber)
                            }
                        }
                    })
        } else {
            toTrance(inputNumber)
        }


    }

    private fun toTrance(inputNumber: String) {
        // The amount is sent as the raw text the user typed, and the type codes are sent as
        // decimal strings.
        val params = HashMap<String, Any>()
        params.put("currency",currency)
        params.put("transferCount",inputNumber)
        params.put("transferFrom",selectOutType.toString())
        params.put("transferTo",selectInType.toString())
        params.put("bizId",serialNumber)
        // The dialog is dismissed in onNext once a response is delivered to the observer.
        showLoadingDialog()
        RetrofitClient.get().retrofit.create(ApiService::class.java)
                .sendFundTransfer(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onNext(response: BaseResponse<Any>) {
                        super.onNext(response)
                        dismissLoadingDialog()
                    }

                    override fun onSuccess(data: Any?) {
                        // Events 8 and 7 are posted around the toast, and then the screen closes.
                        EventBusUtil.sendEvent(MessageEvent(8))
                        MyToast.showToast(R.string.Universal_0139)
                        EventBusUtil.sendEvent(MessageEvent(7))
                        finish()
                    }
                })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // AccountChooseActivity.RESULT_CODE is the result code it uses for a pick. index points
        // into the list that was shown, which matches the list order here.
        if (resultCode == AccountChooseActivity.RESULT_CODE && data != null) {
            val name = data.getStringExtra("name")
            // A missing "index" extra falls back to 0, the first entry of the matching list.
            val index = data.getIntExtra("index", 0)
            when (requestCode) {
                1000 -> {
                    // The type is set before the label so that the source watcher reloads targets
                    // and balance for the new source.
                    selectOutType = outAccountList[index].accountType
                    tvOut.text = name
                }
                1001 -> {
                    // A target pick triggers no reload. It only updates the type, the label and,
                    // through the watchers, the confirm button.
                    selectInType = inAccountList[index].type
                    tvIn.text = name
                }
            }

        }
    }

}
