package com.valsalio.didi.main.im.message

import androidx.lifecycle.MutableLiveData

//是否禁止发图片
private val mDisableSendIMGLiveData: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
