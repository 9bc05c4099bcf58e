/*
 * Keeps one shared, app-wide list of scroll messages and publishes it through a LiveData. A caller
 * passes a batch to newScrollMsgBeanLiveDataChange, which appends each entry of type 110 to
 * toaList, copies that entry's profile fields into SpUtil, and then posts the whole list.
 * Observers get the list from getNewScrollMsgBeanLiveData.
 */
package com.valsalio.didi.main.inviteEvent;

import androidx.lifecycle.MutableLiveData;

import com.valsalio.didi.model.NewScrollMsgBean;
import com.valsalio.didi.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class NewInviteMsgTypeList {
    private static MutableLiveData<List<NewScrollMsgBean>> newScrollMsgBeanLiveData = new MutableLiveData<>();
    public static List<NewScrollMsgBean> toaList = new ArrayList<>();
    public static MutableLiveData<List<NewScrollMsgBean>> getNewScrollMsgBeanLiveData() {
        return newScrollMsgBeanLiveData;
    }


    public static void newScrollMsgBeanLiveDataChange(List<NewScrollMsgBean> value) {
        for(int i=0;i<value.size();i++){
            // A null or non-numeric type throws NumberFormatException here, so the batch stops and
            // nothing is posted.
            if(110 == (Integer.parseInt(value.get(i).type))){
                toaList.add(value.get(i));
                SpUtil.setNickName(value.get(i).nickName);
                SpUtil.setCurrencyAmount(value.get(i).currencyAmount);
                SpUtil.setCurrency(value.get(i).currency);
                SpUtil.setUserLevel(value.get(i).userLevel);
                SpUtil.setHeadImg(value.get(i).headImg);
            }
        }


        // Posts the same shared list instance, including matches from earlier calls, because this
        // method only appends to it.
        newScrollMsgBeanLiveData.postValue(toaList);
    }
}
