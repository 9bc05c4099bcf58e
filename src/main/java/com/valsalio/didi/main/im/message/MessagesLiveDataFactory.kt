/*
 * Supplies a new, empty MutableLiveData holding a list of UiMessage on every invocation.
 */
package com.valsalio.didi.main.im.message

import androidx.lifecycle.MutableLiveData

import com.valsalio.didi.model.UiMessage

internal object MessagesLiveDataFactory : () -> MutableLiveData<List<UiMessage>> {
    override fun invoke() = MutableLiveData<List<UiMessage>>()
}
