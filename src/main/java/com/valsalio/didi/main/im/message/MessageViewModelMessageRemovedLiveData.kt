package com.valsalio.didi.main.im.message

import androidx.lifecycle.MutableLiveData
import com.valsalio.didi.model.UiMessage

//通知界面移除某条消息
private val mMessageRemovedLiveData: MutableLiveData<UiMessage> by lazy { MutableLiveData<UiMessage>() }
