/*
 * Lets the user move one coin between two of their own account types. On start, the coin from the
 * launching intent and the current from/to pair are sent to getTransferCurrencyList. The first
 * coin in the reply fills the balance, minimum, maximum, decimal scale and the labels. The swap
 * button and the coin picker's result also reload through that same method, so the state fields
 * hold the values from the last successful reply. Confirming checks the amount, fetches a serial
 * number in getBizId, builds a pay body and opens PayPasswordFragment. GroupViewModel then submits
 * the transfer and reports back through paySuccess or showError.
 */
package com.valsalio.didi.main.me.assets

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.coorchice.library.utils.LogUtils
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.api.ChatService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.ApiException
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.im.fragments.PayPasswordFragment
import com.valsalio.didi.main.im.groupchat.GroupViewModel
import com.valsalio.didi.main.im.message.IPayResultView
import com.valsalio.didi.main.me.safeSet.SafeSetActivity
import com.valsalio.didi.model.TransferAccountBean
import com.valsalio.didi.model.TransferPayBodyBean
import com.valsalio.didi.model.TransferSelectCoinBean
import com.valsalio.didi.utils.AndroidDes3Util
import com.valsalio.didi.utils.BigDecimalUtl
import com.valsalio.didi.utils.DecimalDigitsInputFilter
import com.valsalio.didi.utils.DialogUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.utils.ViewUtil
import com.valsalio.didi.view.dialog.TransferBottomListDialog
import com.lxj.xpopup.XPopup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Implements IPayResultView so that GroupViewModel.toTransferDeal can report the outcome of the
 * transfer back to this screen.
 */
class AssetsTransferActivity : BaseActivity(), View.OnClickListener, IPayResultView {
    //请求码
    private val SELECT_CURRENCY_REQUEST_CODE = 1001

    /**
     * mCurrency is the key sent to the server and used to load the icon, while mSymbol is the text
     * shown to the user; both are overwritten by each successful coin-list reply.
     */
    private var mCurrency = "USDT"
    private var mSymbol = "USDT"

    // 转出账户类型
    private var mFromCode = 1004

    // 转入账户类型
    private var mToCode = 1001

    //余额
    private var mBalance = "0"
    /**
     * Minimum and maximum are kept as decimal strings and compared through BigDecimalUtl, so no
     * precision is lost; both stay at "0" until a coin list arrives.
     */
    private var mMinNum = "0"
    private var mMaxNum = "0"

    //输入的转账数量
    private var mInputNum = "0"

    private var groupViewModel: GroupViewModel? = null

    private var mAccountTypeList = ArrayList<TransferAccountBean>()

    override fun initView() {
        initToolbar(
            false, R.string.wallet_list_0012, obtainStyledAttributes(
                intArrayOf(
                    R.attr.ic_back_white
                )
            ).getResourceId(0, R.drawable.ic_back)
        )
        findViewById<ImageView>(R.id.iv_title_right).visibility = View.VISIBLE
        // Resolves the record icon from the current theme attribute, falling back to the black
        // mipmap when the theme does not define it.
        var resourceId = theme.obtainStyledAttributes(intArrayOf(R.attr.icon_assets_record))
            .getResourceId(0, R.mipmap.icon_assets_record_black)
        findViewById<ImageView>(R.id.iv_title_right).setImageResource(resourceId)
        findViewById<ImageView>(R.id.iv_title_right).setOnClickListener {
            // Reuses this activity's own launch intent, so its original extras travel along with
            // type and currency; setClass retargets it to the record list.
            intent.putExtra("type", 2)
            intent.putExtra("currency", mCurrency)
            intent.setClass(mContext, AssetsTransferRecordListActivity::class.java)
            startActivity(intent)
        }
        initEvent()
        groupViewModel = ViewModelProvider(this).get(GroupViewModel::class.java)
    }

    private fun initEvent() {
        findViewById<LinearLayout>(R.id.ll_coin_type_select).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_transfer_exchange).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_transfer_all).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_sure).setOnClickListener(this)

        // 路由过来的币种
        mCurrency = intent.getStringExtra("currency") ?: "USDT"
        mSymbol = intent.getStringExtra("symbol") ?: "USDT"
        // First load, using the default from/to pair and the coin from the intent.
        getTransferCurrencyList(mCurrency, mFromCode, mToCode)
    }

    //点击事件
    override fun onClick(view: View?) {
        when (view?.id) {
            // "All" copies the current mBalance into the amount field and moves the cursor to the
            // end.
            R.id.tv_transfer_all -> {
                findViewById<EditText>(R.id.et_transfer_num).setText(mBalance)
                findViewById<EditText>(R.id.et_transfer_num).setSelection(
                    findViewById<EditText>(
                        R.id.et_transfer_num
                    ).text.length
                )
                LogUtils.d("=====AndroidDes3Util===" + AndroidDes3Util.encode("pc-testuser"))
            }
            R.id.iv_transfer_exchange -> {
                // Swaps the two accounts and their labels, then loads the coins for the new pair.
                val code = mFromCode
                mFromCode = mToCode
                mToCode = code
                // The account labels swap along with the codes, so the text keeps matching
                // mFromCode and mToCode.
                var temp = findViewById<TextView>(R.id.tv_transfer_from_account).text
                findViewById<TextView>(R.id.tv_transfer_from_account).text =
                    findViewById<TextView>(R.id.tv_transfer_to_account).text
                findViewById<TextView>(R.id.tv_transfer_to_account).text = temp
                // The amount is cleared because the balance and limits for the new direction are
                // not known until the reload finishes.
                findViewById<EditText>(R.id.et_transfer_num).setText("")
                getTransferCurrencyList(mCurrency, mFromCode, mToCode)
            }
            R.id.ll_coin_type_select -> {
                var bundle = Bundle()
                // Sends the current pair so the picker lists coins valid for this direction; the
                // chosen coin comes back in onActivityResult under SELECT_CURRENCY_REQUEST_CODE.
                bundle.putInt("fromType", mFromCode)
                bundle.putInt("toType", mToCode)
                startActivityForResult(
                    AssetsTransferSelectCoinActivity::class.java,
                    bundle,
                    SELECT_CURRENCY_REQUEST_CODE
                )
            }
            R.id.tv_sure -> {
                // Checks run in order: coin loaded, amount present, fund password set, within
                // balance, within limits, and only then getBizId. Example: with balance "10", min
                // "1", max "100", input "20" stops at the balance check, while "0.5" stops at the
                // range check.
                mInputNum = findViewById<EditText>(R.id.et_transfer_num).text.toString()
                var mac = findViewById<TextView>(R.id.tv_transfer_balance)
                // An empty balance label means the last coin load failed, because showErrorCoin
                // blanks it; confirming is blocked until a load succeeds.
                if (TextUtils.isEmpty(mac.text)) {
                    showErrorCoin()
                    return
                }
                // An empty amount shows the same symbol/min/max hint that the range check uses.
                if (TextUtils.isEmpty(mInputNum)) {
                    ToastUtil.showToast(
                        mContext.getString(
                            R.string.wallet_transfer_0009,
                            mSymbol,
                            mMinNum,
                            mMaxNum
                        )
                    )
                    return
                }
                // Without a fund password the transfer cannot be authorised, so the dialog offers
                // to open SafeSetActivity and the flow stops here.
                if (!SpUtil.readUserBean().existFundPassWord) {
                    DialogUtil.showDialog(
                        mContext,
                        getString(R.string.Universal_0059),
                        getString(R.string.my_safety_0044),
                        true,
                        getString(R.string.Universal_0063),
                        getString(R.string.Universal_0073),
                        false,
                        object : DialogUtil.OnBtnListener {
                            override fun onBtnConfirm(`object`: Any?) {
                                startActivity(
                                    Intent(
                                        mContext,
                                        SafeSetActivity::class.java
                                    )
                                )
                            }

                            override fun onBtnCancel(`object`: Any?) {}
                        })
                    return
                }
                // 判断超过余额
                if (BigDecimalUtl.leftGreaterRight(mInputNum, mBalance)) {
                    ToastUtil.showToast(getResourcesString(R.string.wallet_send_0037))
                    findViewById<EditText>(R.id.et_transfer_num).setText("")
                    return
                }
                // Both bounds are inclusive: an amount equal to mMinNum or mMaxNum passes and goes
                // on to getBizId.
                if (BigDecimalUtl.leftLessRight(mInputNum, mMinNum) ||
                    BigDecimalUtl.leftGreaterRight(mInputNum, mMaxNum)
                ) {

                    ToastUtil.showToast(
                        mContext.getString(
                            R.string.wallet_transfer_0009,
                            mSymbol,
                            mMinNum,
                            mMaxNum
                        )
                    )
                    findViewById<EditText>(R.id.et_transfer_num).setText("")
                } else {
                    getBizId()
                }


            }
        }
    }

    private fun showSelectAccount() {
        if (mAccountTypeList.size > 0) {
            var dialog = TransferBottomListDialog(
                mContext,
                mAccountTypeList,
                AdapterView.OnItemClickListener { parent, view, position, id ->

                })
            XPopup.Builder(mContext).asCustom(dialog).show()
        }
    }

    /**
     * 获取划转账户列表
     *
     */
    private fun getTransferAccount() {
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .getTransferAccount()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<ArrayList<TransferAccountBean>>() {
                override fun onSuccess(transferAccountBeans: ArrayList<TransferAccountBean>?) {
                    if (transferAccountBeans != null && transferAccountBeans.size > 0) {
                        mAccountTypeList.clear()
                        mAccountTypeList.addAll(transferAccountBeans)
                        mToCode = mAccountTypeList[0].toAccountType

                        findViewById<TextView>(R.id.tv_transfer_to_account).text =
                            mAccountTypeList[0].toAccountDesc
                        var temp = findViewById<TextView>(R.id.tv_transfer_from_account).text
                        findViewById<TextView>(R.id.tv_transfer_from_account).text =
                            findViewById<TextView>(R.id.tv_transfer_to_account).text
                        findViewById<TextView>(R.id.tv_transfer_to_account).text = temp
                        findViewById<EditText>(R.id.et_transfer_num).setText("")
                    }
                }

            })
    }

    //获取当前划转币列表
    private fun getTransferCurrencyList(currency: String, fromTypee: Int, toTyp: Int) {
        // The loading dialog is dismissed in both onSuccess and onError, so a failed request does
        // not leave it showing.
        showLoadingDialog()
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .getTransferCurrecyList(currency, fromTypee, toTyp)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<ArrayList<TransferSelectCoinBean>>() {
                override fun onSuccess(datas: ArrayList<TransferSelectCoinBean>?) {
                    dismissLoadingDialog()
                    // Only the first coin in the reply is used.
                    if (datas != null && datas.size > 0) {
                        mBalance = datas[0].balance ?: "0"
                        mMinNum = datas[0].minNum ?: "0"
                        mMaxNum = datas[0].maxNum ?: "0"
                        // Replaces any filters already on the amount field with one built from
                        // this coin's scale, so the input rules follow the coin that is currently
                        // selected.
                        findViewById<EditText>(R.id.et_transfer_num).filters =
                            arrayOf(DecimalDigitsInputFilter(100, datas[0].scale))
                        mSymbol = datas[0].symbol.toString()
                        mCurrency = datas[0].currency.toString()
                        findViewById<TextView>(R.id.tv_coin_type).text = mSymbol
                        findViewById<TextView>(R.id.tv_input_coin).text = mSymbol
                        // Filling this label is what lets the confirm check at tv_sure pass.
                        findViewById<TextView>(R.id.tv_transfer_balance).text =

                            String.format(mContext.getString(R.string.wallet_list_0017), datas[0].balance)
                        ViewUtil.loadCurrencyIcon(
                            mContext as Activity,
                            findViewById<View>(R.id.iv_coin_type) as ImageView,
                            datas[0].currency.toString()
                        )
                    } else {
                        // A reply with no coins is handled the same as a coin that cannot be
                        // transferred for this pair.
                        showErrorCoin()
                    }
                }

                // After the base handling runs, only the dialog is dismissed; balance, limits and
                // labels keep the values from the previous successful load.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissLoadingDialog()
                }
            })
    }

    /**
     * Keeps the labels and icon on the current mSymbol and mCurrency, blanks the balance label so
     * confirm stays blocked, and shows a dialog whose buttons only close it.
     */
    private fun showErrorCoin() {
        findViewById<TextView>(R.id.tv_coin_type).text = mSymbol
        findViewById<TextView>(R.id.tv_input_coin).text = mSymbol
        findViewById<TextView>(R.id.tv_transfer_balance).text = ""
        ViewUtil.loadCurrencyIcon(
            mContext as Activity,
            findViewById<View>(R.id.iv_coin_type) as ImageView,
            mCurrency
        )
        DialogUtil.showDialog(
            mContext, getString(R.string.Universal_0059),
            String.format(getResourcesString(R.string.wallet_transfer_0008), mSymbol), true,
            getString(R.string.Universal_0063),
            getString(R.string.Universal_0062),
            true,
            object : DialogUtil.OnBtnListener {
                override fun onBtnConfirm(`object`: Any?) {}
                override fun onBtnCancel(`object`: Any?) {}
            })
    }

    /**
     * 获取流水号
     */
    private fun getBizId() {
        // Each transfer gets a serial number from the server, which becomes the body's sourceId;
        // an empty reply ends the flow without any message.
        RetrofitClient.get().retrofit.create(ChatService::class.java)
            .getBizId()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>() {
                override fun onSuccess(s: String?) {
                    if (!TextUtils.isEmpty(s)) {
                        var payBody = TransferPayBodyBean.PayBody()
                        payBody.userId = SpUtil.getUserId()
                        payBody.currency = mCurrency
                        // The account codes are sent as strings, taken from the pair that is
                        // current when the serial number arrives.
                        payBody.fromAccountType = mFromCode.toString()
                        payBody.toAccountType = mToCode.toString()
                        payBody.amount = mInputNum
                        payBody.sourceId = s
                        commitDeal(payBody)
                    }
                }
            })
    }

    /**
     * 确定转账
     */
    private fun commitDeal(data: TransferPayBodyBean.PayBody) {
        var payFragment = PayPasswordFragment()
        var payType = getString(R.string.wallet_list_0011)
        // The amount shown in the password sheet comes from mInputNum; it parses because confirm
        // already required a non-empty value that passed the decimal comparisons.
        payFragment.showAssets(
            supportFragmentManager,
            2,
            payType,
            mInputNum.toDouble(),
            "",
            4,
            object : PayPasswordFragment.OnPayListener {
                override fun onPay(
                    fragment: PayPasswordFragment,
                    password: String,
                    sendAmount: Double,
                    currencyAccountType: String
                ) {
                    // Hands the password and the prepared body to the view model, passing the
                    // fragment as well so that showError can clear the entered password.
                    groupViewModel?.toTransferDeal(
                        password,
                        data,
                        this@AssetsTransferActivity as IPayResultView,
                        fragment
                    )
                }
            })
    }

    //选择币种成功 重新获取数据
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked; any returned data with this request code is used, and the
        // picker must put a TransferSelectCoinBean under "currency" or the non-null assertion
        // throws.
        if (requestCode == SELECT_CURRENCY_REQUEST_CODE && data != null) {
            var selectCoinBean: TransferSelectCoinBean? =
                data.getParcelableExtra<TransferSelectCoinBean>("currency")
            findViewById<EditText>(R.id.et_transfer_num).setText("")
            mCurrency = selectCoinBean!!.currency.toString()
            mSymbol = selectCoinBean.symbol.toString()
            // Reloads balance, limits and scale for the newly chosen coin, using the current
            // direction.
            getTransferCurrencyList(mCurrency, mFromCode, mToCode)
        }
    }

    /**
     * Opens the success screen with the amount and coin, then finishes this screen so that Back
     * does not return to the filled-in form.
     */
    override fun paySuccess(`object`: Any?) {
        //划转成功
        val intent = Intent(mContext, AssetsPaySuccessActivity::class.java)
        intent.putExtra("pay_money", mInputNum)
        intent.putExtra("currency", mCurrency)
        intent.putExtra("symbols", mSymbol)
        intent.putExtra("pay_type", true)
        intent.putExtra("address", "transfer")
        startActivity(intent)
        finish()
    }

    override fun showError(exception: ApiException, passwordFragment: PayPasswordFragment) {
        // A wrong fund password clears the entered digits so the user can retry in the same sheet.
        // No available balance offers to open AssetsCollectionActivity1 for this coin. Any other
        // code shows the server's message.
        when (exception.errCode) {
            "isv.fund_pwd_error" -> {
                ToastUtil.showToast(mContext.resources.getString(R.string.my_safety_0043))
                passwordFragment!!.clearPassword()
            }
            "isv.no_available_balance" -> {
                DialogUtil.showDialog(
                    mContext,
                    getString(R.string.Universal_0279),
                    String.format(mContext.resources.getString(R.string.wallet_send_0035),mSymbol),
                    true,
                    getString(R.string.Universal_0063),
                    getString(R.string.wallet_search_0011),
                    false,
                    object : DialogUtil.OnBtnListener {
                        override fun onBtnCancel(`object`: Any?) {}
                        override fun onBtnConfirm(`object`: Any?) {
                            var intent = Intent(mContext, AssetsCollectionActivity1::class.java)
                            intent.putExtra("currency", mCurrency)
                            startActivity(intent)
                        }
                    })
            }
            else -> {
                ToastUtil.showToast(exception.errMsg)
            }
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_assets_transfer
    /**
     * Left empty; this screen shows progress through showLoadingDialog and dismissLoadingDialog
     * around the coin-list request instead.
     */
    override fun showLoading() {
    }

    override fun dismissLoading() {
    }
}
