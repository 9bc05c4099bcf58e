/*
 * Holds payment screen state in two LiveData holders: the account balances loaded for one
 * currency, and the account the user has selected. Observers read through the public getters,
 * which hand out the private holders themselves.
 */
package com.valsalio.didi.main.im.message

import androidx.lifecycle.MutableLiveData

import com.valsalio.didi.api.ChatService
import com.valsalio.didi.base.BaseViewModel
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.model.AccountBalance

class PayViewModel : BaseViewModel() {

    private val accountBalanceList by lazy { MutableLiveData<List<AccountBalance>>() }

    /**
     * Requests balances for the currency through ChatService; a successful response replaces the
     * list value, and a null body leaves the previous list unchanged.
     */
    fun getAccountBalance(currency: String) {
        addSubscribe(
            create(ChatService::class.java).getAccountBalance(currency),
            object : BaseObserver<List<AccountBalance>>() {
                override fun onSuccess(data: List<AccountBalance>?) {
                    data?.apply {
                        // Setting value must happen on the main thread, so this depends on
                        // BaseObserver delivering onSuccess there.
                        accountBalanceList.value = this
                    }
                }
            }
        )
    }

    val accountBalances: MutableLiveData<List<AccountBalance>>
        get() = accountBalanceList

    private val selectAccountBalance by lazy { MutableLiveData<AccountBalance>() }

    /**
     * Same main-thread rule as above, because it sets value directly.
     */
    fun setSelectAccount(accountBalance: AccountBalance) {
        selectAccountBalance.value = accountBalance
    }

    val selectAccount: MutableLiveData<AccountBalance>
        get() = selectAccountBalance
}
