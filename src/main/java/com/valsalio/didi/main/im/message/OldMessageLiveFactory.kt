/*
 * Each call builds a new, empty MutableLiveData holding a UiMessage list.
 */
package com.valsalio.didi.main.im.message

import androidx.lifecycle.MutableLiveData

import com.valsalio.didi.model.UiMessage

internal object OldMessageLiveFactory : () -> MutableLiveData<List<UiMessage>> {
    override fun invoke() = MutableLiveData<List<UiMessage>>()
}
