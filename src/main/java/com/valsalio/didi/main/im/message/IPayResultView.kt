package com.valsalio.didi.main.im.message

import com.valsalio.didi.base.mvp.IView
import com.valsalio.didi.http.ApiException
import com.valsalio.didi.main.im.fragments.PayPasswordFragment

/**
 * A screen that pays with the fund password (red packets, transfers, group upgrades): told of the
 * success, or of the error while the password dialog is still open.
 */
interface IPayResultView : IView {
    fun paySuccess(data: Any?)

    fun showError(e: ApiException, passwordFragment: PayPasswordFragment)
}
