/*
 * Holds two LiveData values for a message-list screen: the latest list of NewScrollMsgBean items
 * and the socket connection status. The constructor registers the model with the shared
 * JWebSocketStatusListenerFactory, so each status change arrives through onChange and is posted
 * into connectionStatusLiveData. The message list is pushed in from outside through
 * newScrollMsgBeanLiveDataChange.
 */
package com.valsalio.didi.main.personal;

import androidx.lifecycle.MutableLiveData;

import com.valsalio.didi.base.BaseViewModel;
import com.valsalio.didi.main.im.service.JWebSocketStatusListener;
import com.valsalio.didi.main.im.service.JWebSocketStatusListenerFactory;
import com.valsalio.didi.model.NewScrollMsgBean;

import java.util.List;

public class NewScrollMsgListViewModel extends BaseViewModel implements JWebSocketStatusListener {
    private MutableLiveData<List<NewScrollMsgBean>> newScrollMsgBeanLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> connectionStatusLiveData = new MutableLiveData<>();

    public NewScrollMsgListViewModel(){
        JWebSocketStatusListenerFactory.getInstance().addListener(this);
    }
    public MutableLiveData<List<NewScrollMsgBean>> getNewScrollMsgBeanLiveData() {
        return newScrollMsgBeanLiveData;
    }

    public void newScrollMsgBeanLiveDataChange(List<NewScrollMsgBean> newScrollMsgBean) {
        // postValue accepts calls from any thread; observers receive the value on the main thread,
        // and several posts made before delivery collapse to the last one.
        newScrollMsgBeanLiveData.postValue(newScrollMsgBean);
    }

    public MutableLiveData<Integer> connectionStatusLiveData() {
        return connectionStatusLiveData;
    }
    @Override
    public void onChange(int connectionStatus) {
        connectionStatusLiveData().postValue(connectionStatus);
    }

    /** Asks the socket again for the rolling titles, e.g. once the app language has changed. */
    public void reStart() {
        com.valsalio.didi.main.im.message.ChatManager.Instance().subscribeDiAddNoticeMessage();
    }
}
