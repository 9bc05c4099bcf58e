package com.valsalio.didi.main.im.message

import androidx.lifecycle.MutableLiveData
import com.valsalio.didi.model.GroupDataBean

// 群信息
private val mGroupInfoLiveData: MutableLiveData<GroupDataBean> by lazy { MutableLiveData<GroupDataBean>() }
