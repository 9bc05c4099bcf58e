package com.valsalio.didi.main.im.message

import androidx.lifecycle.MutableLiveData

// 是否禁止单聊
private val isForbiddenSingleLiveData: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
