/*
 * Loads the group-expansion package, shows its size and price, and lets the user pay for it with a
 * transaction password. initView reads groupId and maxPeople from the intent and starts
 * queryGroupPackage. When that query succeeds it fills id, currency and upgradeAmount and asks
 * PayViewModel for balances in that currency. The commit button reads those fields and the
 * balances: it sends the user to password setup, opens PayPasswordFragment or shows a shortage
 * dialog. GroupViewModel.upgradeGroup reports back through the IPayResultView callbacks at the
 * end, which close the screen on success or react to specific error codes.
 */
package com.valsalio.didi.main.im.groupchat

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.ApiException
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.im.fragments.PayPasswordFragment
import com.valsalio.didi.main.im.message.IPayResultView
import com.valsalio.didi.main.im.message.PayViewModel
import com.valsalio.didi.main.me.assets.AssetsCollectionActivity1
import com.valsalio.didi.main.me.transactionPwd.FirstSetTransactionPwdActivity
import com.valsalio.didi.model.UpgradeGroupBean
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ToastUtil
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UpgradeGroupActivity : BaseActivity(), IPayResultView {

    /**
     * Assigned in initView after the package query has started. The query's result is observed on
     * the main thread, so its callback cannot run before initView returns and this is set.
     */
    private var payViewModel: PayViewModel? = null
    override fun getLayoutResId() = R.layout.activity_upgrade_group
    override fun initView() {
        val title = getString(R.string.chat_comm_set_0041)
        initToolbar(false, title, R.drawable.ic_back)

        // A missing groupId becomes an empty string. maxPeople defaults to 300 and is only used in
        // the first rule text.
        groupId = intent.getStringExtra("groupId") ?: ""
        maxPeople = intent.getIntExtra("maxPeople", 300)
        queryGroupPackage()

        // Kept local and captured by the onPay closure below. Both view models are scoped to this
        // activity.
        val groupViewModel = ViewModelProvider(this)[GroupViewModel::class.java]
        payViewModel = ViewModelProvider(this)[PayViewModel::class.java]


        val tv_commit = findViewById<TextView>(R.id.tv_commit)
        tv_commit.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Read from the locally stored user bean on every tap, not fetched from the
                // server.
                if (!SpUtil.readUserBean().existFundPassWord) {
                    QMUIDialog.MessageDialogBuilder(mContext)
                        .setMessage(getString(R.string.my_safety_0044))
                        .addAction(0, R.string.set_now, QMUIDialogAction.ACTION_PROP_POSITIVE) { dialog, index ->
                            dialog?.dismiss()
                            startActivity(Intent(mContext, FirstSetTransactionPwdActivity::class.java))
                        }
                        .addAction(R.string.Universal_0063) { dialog, index ->
                            dialog?.dismiss()
                        }
                        .create().show()
                } else {
                    // Filled by the getAccountBalance(currency) request made after the package
                    // loads. While it is null or empty, a tap shows nothing.
                    val allCurrencyAccounts = payViewModel?.accountBalances?.value
                    if (!allCurrencyAccounts.isNullOrEmpty()) {
                        // set once any balance could be parsed but none covers the amount
                        var having = false
                        // The first balance that parses and is at least upgradeAmount wins.
                        // Example with upgradeAmount 50.0 and balances "20", "abc", "80": "20"
                        // sets having, "abc" is skipped and "80" opens the password sheet.
                        for (currencyBalance in allCurrencyAccounts) {
                            val amountDouble = currencyBalance.amount.toDoubleOrNull()
                            if (amountDouble != null) {
                                if (amountDouble >= upgradeAmount) {
                                    val passwordFragment = PayPasswordFragment()
                                    passwordFragment.show(
                                        supportFragmentManager, getString(R.string.chat_comm_set_0041),
                                        upgradeAmount, currency, 4,
                                        object : PayPasswordFragment.OnPayListener {
                                            // Uses the account type passed back by the sheet
                                            // rather than the currency field.
                                            override fun onPay(
                                                passwordFragment: PayPasswordFragment,
                                                password: String,
                                                sendAmount: Double,
                                                currencyAccountType: String
                                            ) {
                                                    // id is the package id set by queryGroupPackage. The
                                                    // activity and the sheet are passed along, so the
                                                    // result returns through paySuccess or showError
                                                    // with the sheet available.
                                                    groupViewModel.upgradeGroup(
                                                        currencyAccountType,
                                                        groupId,
                                                        id,
                                                        password,
                                                        this@UpgradeGroupActivity,
                                                        passwordFragment
                                                    )
                                            }
                                        }
                                    )
                                    // Leaving here opens at most one sheet per tap and skips the
                                    // shortage dialog.
                                    return
                                }
                                having = true
                            }
                        }

                        // Reached only when some balance parsed and none covered the amount. If no
                        // balance parses, the tap does nothing.
                        if (having) {
                            //余额不足
                            QMUIDialog.MessageDialogBuilder(mContext)
                                .setMessage(getString(R.string.Universal_0222))
                                .addAction(R.string.Universal_0063, { dialog, _ ->
                                    dialog?.dismiss()
                                })
                                .addAction(0, R.string.wallet_list_0027, QMUIDialogAction.ACTION_PROP_POSITIVE) { dialog, _ ->
                                    dialog?.dismiss()
                                    // Offers the assets screen so the user can top up before
                                    // tapping again.
                                    startActivity(AssetsCollectionActivity1::class.java)
                                }
                                .create().show()
                        }
                    }
                }
            }
        })
    }
    /**
     * groupId, id and currency stay empty until initView and a successful package query set them.
     */
    var groupId = ""
    var id = ""
    var currency = ""
    var maxPeople = 300

    /**
     * 扩容套餐列表
     */
    private fun queryGroupPackage() {
        // The loading dialog is dismissed once the query terminates, whatever its result.
        showLoadingDialog()
        // Subscribes on the io scheduler and delivers on the main thread, so the views can be
        // touched in onSuccess.
        val call = RetrofitClient.get().retrofit.create(ApiService::class.java).queryGroupPackage()
        call.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnTerminate { dismissLoadingDialog() }
            .subscribeWith(object : BaseObserver<ArrayList<UpgradeGroupBean>>() {
                // A null, empty or one-element list leaves id, currency and upgradeAmount at their
                // defaults.
                override fun onSuccess(data: ArrayList<UpgradeGroupBean>?) {
                    if (!data.isNullOrEmpty() && data.size > 1) {
                        // Closes the dialog before the views are filled; doOnTerminate also
                        // dismisses it.
                        dismissLoadingDialog()
                        // Only the second package returned is offered; a list with fewer than two
                        // entries leaves the screen unfilled.
                        val upgradeGroupBean = data[1]
                        id = upgradeGroupBean.id
                        findViewById<TextView>(R.id.tv_group_num).text = upgradeGroupBean.number.toString()
                        currency = upgradeGroupBean.currency
                        payViewModel?.getAccountBalance(currency)
                        // A null or unparseable amount becomes 0.0. For example, "12.5" becomes
                        // 12.5 and is shown as "12.5", while "10" is shown as "10.0".
                        upgradeAmount = upgradeGroupBean.amount?.toDoubleOrNull() ?: 0.0
                        findViewById<TextView>(R.id.tv_cash_money).text = upgradeAmount.toString()
                        findViewById<TextView>(R.id.tv_cash_type).text = currency

                        // The format string's placeholder gets the current member limit from the
                        // intent.
                        findViewById<TextView>(R.id.tv_update_group_rule_1).text = String.format(
                            mContext.resources.getString(R.string.chat_comm_set_0013), maxPeople.toString()
                        )
                        // The same pattern with the package's member count.
                        findViewById<TextView>(R.id.tv_update_group_rule_2).text = String.format(
                            mContext.resources.getString(R.string.chat_comm_set_0014), upgradeGroupBean.number.toString()
                        )
                    }
                }
            })
    }

    /**
     * Set by the package query and compared with each parsed balance on tap.
     */
    var upgradeAmount = 0.0

    //扩容群成功
    override fun paySuccess(data: Any?) {
        MyToast.showToast(R.string.chat_comm_set_0018)
        finish()
    }






    /**
     * Only the three codes below are handled; any other code leaves the sheet open without
     * feedback from here.
     */
    override fun showError(e: ApiException, passwordFragment: PayPasswordFragment) {
        when (e.errCode) {

            "010401" -> {
                //您尚未设置交易密码
                QMUIDialog.MessageDialogBuilder(mContext).setMessage(e.errMsg)
                    .addAction(0, R.string.set_now, QMUIDialogAction.ACTION_PROP_POSITIVE) { dialog, index ->
                        dialog?.dismiss()
                        // The sheet is dismissed before the setup screen is launched, so it is not
                        // left showing on return.
                        passwordFragment.dismissAllowingStateLoss()
                        startActivity(Intent(mContext, FirstSetTransactionPwdActivity::class.java))
                    }
                    .addAction(R.string.Universal_0063) { dialog, index ->
                        dialog?.dismiss()
                    }
                    .create().show()
            }

            "010310" -> {
                //支付密码错误
                ToastUtil.show(mContext, e.errMsg)
                // Clears the entered digits so the user can retry in the same sheet.
                passwordFragment.clearPassword()
            }

            "010307" -> {
                //余额不足
                QMUIDialog.MessageDialogBuilder(mContext)
                    .setMessage(e.errMsg)
                    .addAction(0, R.string.Universal_0062, QMUIDialogAction.ACTION_PROP_POSITIVE) { dialog, index ->
                        dialog?.dismiss()
                    }
                    .addAction(0, "", QMUIDialogAction.ACTION_PROP_POSITIVE) { dialog, index ->
                        dialog?.dismiss()
                    }
                    .create().show()
            }
        }
    }

    /**
     * Reuses the loading dialog that the package query shows.
     */
    override fun showLoading() {
        showLoadingDialog()
    }

    /**
     * Hides the same loading dialog.
     */
    override fun dismissLoading() {
        dismissLoadingDialog()
    }
}
