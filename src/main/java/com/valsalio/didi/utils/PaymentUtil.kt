/*
 * Runs the paid purchase for a group order and then opens a success screen. pay stores the
 * caller's activity, amount, currency, request body, order id and business type in singleton
 * fields that every later callback reads, so pay must run before anything else. Orders already
 * marked as paid in map go straight to the group lookup. Other orders go through a confirm dialog
 * and then commitDeal, which either points the user to set up a fund password or collects the
 * password for GroupViewModel, with this object passed as the result view. paySuccess records the
 * order and fetches the group info, which is saved locally before some screens are closed and the
 * success activity is started.
 */
package com.valsalio.didi.utils

import android.content.Context
import android.content.Intent

import androidx.lifecycle.ViewModelProvider

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.http.ApiException
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.contact.DiscussiongGroupListActivity
import com.valsalio.didi.main.exchange.DialogCallBack
import com.valsalio.didi.main.exchange.OtcDialog
import com.valsalio.didi.main.im.ConfirmOrderActivity
import com.valsalio.didi.main.im.ConversationActivity
import com.valsalio.didi.main.im.fragments.PayPasswordFragment
import com.valsalio.didi.main.im.groupchat.GroupChatAddContactFriendsActivity
import com.valsalio.didi.main.im.groupchat.GroupChatSettingActivity
import com.valsalio.didi.main.im.groupchat.GroupViewModel
import com.valsalio.didi.main.im.message.IPayResultView
import com.valsalio.didi.main.me.assets.AssetsCollectionActivity1
import com.valsalio.didi.main.me.safeSet.SafeSetActivity
import com.valsalio.didi.main.me.vip.BuyVipSuccessActivity
import com.valsalio.didi.model.GroupInfoModel
import com.valsalio.didi.model.PayVipBodyBean
import com.valsalio.didi.model.SuccessResultBean
import com.valsalio.didi.view.BuyVipCommitDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object PaymentUtil : IPayResultView {
    /**
     * Activity from the latest pay call, used for dialogs, loading indicators, strings and
     * navigation; it stays uninitialized until pay runs.
     */
    private lateinit var context: BaseActivity
    private var currency: String = ""
    private var num: String? = ""
    private var orderId: String = ""
    private var businessType: Int = 0
    private lateinit var payBodyBen: PayVipBodyBean
    private lateinit var groupViewModel: GroupViewModel
    /**
     * Order ids that reached paySuccess. A repeat pay for such an id skips both the dialog and the
     * password step and only repeats the group lookup.
     */
    private val map = mutableMapOf<String, Boolean>()

    fun pay(
        context: BaseActivity,
        currency: String,
        num: String,
        payBodyBen: PayVipBodyBean,
        orderId: String,
        businessType: Int
    ) {
        this.context = context
        this.currency = currency
        this.num = num
        this.payBodyBen = payBodyBen
        this.orderId = orderId
        this.businessType = businessType
        // The ViewModel is scoped to the given activity, so a different activity gets its own
        // instance.
        groupViewModel = ViewModelProvider(context).get(GroupViewModel::class.java)

        // Unseen ids give null here, so only an explicit true skips payment.
        if (map[orderId] == true) {
            viewGroupInfoByOrderId()
        } else {
            val buyVipCommitDialog =
                BuyVipCommitDialog(context, currency, currency, num, "0", currency, object :
                    BuyVipCommitDialog.OnItemClick {
                    override fun setOnItemClick(position: Int) {
                        // Every item position confirms; the position value is not used.
                        commitDeal()
                    }
                })
            buyVipCommitDialog.show()
        }
    }

    /*
    *  Method: commitDeal
    *  Description： 交易
    */
    internal fun commitDeal() {
        // Without a fund password, no payment is attempted, and the dialog's confirm button opens
        // SafeSetActivity.
        if (!SpUtil.readUserBean().existFundPassWord) {
            OtcDialog.showGeneralDialog(
                context,
                context.getString(R.string.Universal_0059),
                context.getString(R.string.my_safety_0044),
                context.getString(R.string.Universal_0073), object : DialogCallBack {
                    override fun confirm() {
                        context.startActivity(Intent(context, SafeSetActivity::class.java))
                    }
                })
        } else {
            val passwordFragment = PayPasswordFragment()
            passwordFragment.showAssets(
                context.supportFragmentManager, 2,
                context.getString(R.string.wallet_list_0011),
                num!!.toDouble(),//发送数量
                currency,
                4,
                object : PayPasswordFragment.OnPayListener {
                    override fun onPay(
                        passwordFragment: PayPasswordFragment,
                        password: String,//密码
                        sendAmount: Double,
                        currencyAccountType: String
                    ) {
                        // The fragment is passed along so that showError can clear the entered
                        // password.
                        groupViewModel.payBuyVip(password, payBodyBen, this@PaymentUtil, passwordFragment)

                    }

                })
        }

    }

    override fun paySuccess(data: Any?) {
        // The order is marked before the lookup, so if the lookup fails, calling pay again retries
        // only the lookup and does not ask for payment a second time.
        map[orderId] = true

        viewGroupInfoByOrderId()
    }

    override fun showError(e: ApiException, passwordFragment: PayPasswordFragment) {
        // The loading dialog is closed for every error; codes not listed below show no message.
        context.dismissLoadingDialog()
        when (e.errCode) {
            "isv.fund_pwd_error" -> ToastUtil.showToast(context.getResourcesString(R.string.my_safety_0043))
            "010307" -> ToastUtil.showToast(e.errMsg)
            "010310" -> {
                ToastUtil.showToast(e.errMsg)
                // This is the only code that also clears the entered password so it can be typed
                // again.
                passwordFragment.clearPassword()
            }
            "010401" -> {
                ToastUtil.showToast(e.errMsg)
            }
            "isv.no_available_balance" -> {
                //余额不足
                DialogUtil.showDialog(
                    context as Context, context.getString(R.string.Universal_0279),
                    String.format(
                        context.resources.getString(R.string.wallet_send_0035),
                        currency
                    ),//币种
                    true,
                    context.getString(R.string.Universal_0063),
                    context.getString(R.string.wallet_search_0011),
                    false,
                    object : DialogUtil.OnBtnListener {
                        // Confirming opens the asset collection screen for the same currency.
                        override fun onBtnConfirm(any: Any?) {
                            //跳转到资金归集
                            val intent = Intent(
                                context as Context,
                                AssetsCollectionActivity1::class.java
                            )
                            intent.putExtra("currency", currency)
                            context.startActivity(intent)
                        }

                        override fun onBtnCancel(any: Any?) {
                        }

                    })
            }
        }
    }

    override fun showLoading() {
        context.showLoadingDialog()
    }

    /**
     * Left empty; the loading dialog is instead closed in showError and in the lookup callbacks.
     */
    override fun dismissLoading() {
    }

    /**
     * 根据订单ID查询群信息
     */
    fun viewGroupInfoByOrderId() {
        context.showLoadingDialog()
        // The request runs on the io scheduler and its callbacks run on the main thread, where the
        // toasts and activity starts must happen.
        RetrofitClient.get()
            .retrofit.create(ApiService::class.java)
            .viewGroupInfoByOrderId(SpUtil.getUserId(), orderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<SuccessResultBean>() {
                override fun onSuccess(groupSuccessResult: SuccessResultBean?) {
                    context.dismissLoadingDialog()
                    // Failures while saving, such as an empty groupBase or a null group id, are
                    // sent to onError so the user still gets a toast.
                    try {
                        saveOrUpdateGroup(groupSuccessResult)
                    } catch (e: Exception) {
                        onError(e)
                    }
                }

                override fun onError(e: Throwable) {
                    context.dismissLoadingDialog()
                    // ApiException shows the server message; other errors fall back to their
                    // message, then to toString.
                    ToastUtil.showToast(if (e is ApiException) e.errMsg else e.message ?: e.toString())
                }
            })
    }

    /**
     *   保存或更新群信息到本地数据库
     */
    internal fun saveOrUpdateGroup(
        groupSuccessResult: SuccessResultBean?
    ) {

        // A null result skips the database write, but the business-type check and the success
        // screen still run.
        if (groupSuccessResult != null) {
            val userId = SpUtil.getUserId()
            val messageDBDao = MessageDBDao()
            // Only the first group in groupBase is used. An empty list or a null id throws here,
            // and the caller catches it.
            ConfirmOrderActivity.groupId = (groupSuccessResult.groupBase[0] as GroupInfoModel?)?.id!!//赋值群id
            (groupSuccessResult.groupBase[0] as GroupInfoModel).groupType = 1
            messageDBDao.saveGroupInfo(
                userId,
                groupSuccessResult.gtn,
                groupSuccessResult.groupBase
            )//存到数据库
        }


        // For business type 3, each of these four activities is finished if ActivityUtil finds it
        // open; when it is not open, the null result skips that step.
        if (businessType == 3) {
            ActivityUtil.getInstance()
                .getActivity(GroupChatAddContactFriendsActivity::class.java)?.let {
                    ActivityUtil.getInstance().finishActivity(it)
                }
            ActivityUtil.getInstance()
                .getActivity(DiscussiongGroupListActivity::class.java)?.let {
                    ActivityUtil.getInstance().finishActivity(it)
                }
            ActivityUtil.getInstance().getActivity(GroupChatSettingActivity::class.java)?.let {
                ActivityUtil.getInstance().finishActivity(it)
            }
            ActivityUtil.getInstance().getActivity(ConversationActivity::class.java)?.let {
                ActivityUtil.getInstance().finishActivity(it)
            }
        }
        val intent = Intent(context as Context, BuyVipSuccessActivity::class.java)
        // The amount is passed on as the original string from pay, not as the parsed double.
        intent.putExtra("pay_money", num)
        intent.putExtra("currency", currency)
        context.startActivity(intent)
    }
}
