/*
 * Each invocation yields a separate, empty MutableLiveData of Int.
 */
package com.valsalio.didi.main.im.message

import androidx.lifecycle.MutableLiveData

internal object MuteMemberLiveDataFactory : () -> MutableLiveData<Int> {
    override fun invoke() = MutableLiveData<Int>()
}
