package com.valsalio.didi.main.im.message

import androidx.lifecycle.MutableLiveData

// 是不是群员
private val mIsGroupMemberLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData() }
