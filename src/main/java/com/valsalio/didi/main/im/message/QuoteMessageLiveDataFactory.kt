package com.valsalio.didi.main.im.message

import androidx.lifecycle.MutableLiveData

import com.valsalio.didi.model.Message

/**
 * Each call returns a new holder with no quoted message set.
 */
internal object QuoteMessageLiveDataFactory : () -> MutableLiveData<Message> {
    override fun invoke() = MutableLiveData<Message>()
}
