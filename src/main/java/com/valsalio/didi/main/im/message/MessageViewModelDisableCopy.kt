package com.valsalio.didi.main.im.message

import androidx.lifecycle.MutableLiveData

// 是否禁止复制
private val mDisableCopyLiveData: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
