package com.valsalio.didi.main.im.message

import androidx.lifecycle.MutableLiveData
import com.valsalio.didi.model.GroupDataBean

// 我在群的信息
private val mGroupMyInfoLiveData: MutableLiveData<GroupDataBean> by lazy { MutableLiveData<GroupDataBean>() }
