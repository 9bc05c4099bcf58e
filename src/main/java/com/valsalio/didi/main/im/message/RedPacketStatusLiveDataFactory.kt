package com.valsalio.didi.main.im.message

import androidx.lifecycle.MutableLiveData

import com.valsalio.didi.model.RedPacketStatus

/**
 * Each call returns a new holder with no status set.
 */
internal object RedPacketStatusLiveDataFactory : () -> MutableLiveData<RedPacketStatus> {
    override fun invoke() = MutableLiveData<RedPacketStatus>()
}
