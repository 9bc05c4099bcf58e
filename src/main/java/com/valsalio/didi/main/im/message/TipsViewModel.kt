/*
 * Shared LiveData holders for impeachment info and group member count warnings, which observers
 * watch.
 */
package com.valsalio.didi.main.im.message

import androidx.lifecycle.MutableLiveData

import com.valsalio.didi.base.BaseViewModel
import com.valsalio.didi.db.GroupNumberWarn
import com.valsalio.didi.model.ImpeachInfoBean

class TipsViewModel : BaseViewModel() {
    val impeachInfo = MutableLiveData<ImpeachInfoBean>()

    val groupNumberWarn = MutableLiveData<GroupNumberWarn>()
}
