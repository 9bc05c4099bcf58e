/*
 * Callback that hands a loaded RedoubleInfoBean to the caller once the request succeeds.
 */
package com.valsalio.didi.interface_

import com.valsalio.didi.model.RedoubleInfoBean

interface ActivityInfoCallBack {
    /**
     * 请求成功
     */
    fun onSuccess(info:RedoubleInfoBean)

}
