package com.valsalio.didi.main.im.message

import androidx.lifecycle.MutableLiveData
import com.valsalio.didi.model.UiMessage

//通知界面刷新某条消息
private val mMessageUpdateLiveData: MutableLiveData<UiMessage> by lazy { MutableLiveData<UiMessage>() }
