/*
 * Process-wide singleton that holds message-related data so one screen can set it and another can
 * read it. The LazyHolder idiom builds the instance on the first getInstance() call, and class
 * initialisation ensures this happens once even if several threads call first at the same time.
 * The fields are plain unsynchronised references with no defaults except pwdMap, so a reader sees
 * null until someone has set a value.
 */
package com.valsalio.didi.utils;

import com.valsalio.didi.main.im.mergesend.model.MergeMessageModel;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.MessageResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Global {
    private List<MergeMessageModel> mergeList;
    private MessageResponse.MsgBodyBean msgBody;
    private MessageResponse mergeMessageResponse;
    private Message mergeMessage;
    private List<Message> messageList;
    private HashMap<String, HashMap<String, Integer>> pwdMap;

    private Global() { // 私有构造函数

    }

    /**
     * Loaded only when getInstance first refers to it, which is when the single Global is created.
     */
    private static class LazyHolder {
        private static final Global INSTANCE = new Global();
    }


    public static final Global getInstance() {
        return LazyHolder.INSTANCE;
    }

    public List<MergeMessageModel> getMergeList() {
        return mergeList;
    }

    public void setMergeList(List<MergeMessageModel> mergeList) {
        this.mergeList = mergeList;
    }

    public MessageResponse.MsgBodyBean getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(MessageResponse.MsgBodyBean msgBody) {
        this.msgBody = msgBody;
    }

    public MessageResponse getMergeMessageResponse() {
        return mergeMessageResponse;
    }

    public void setMergeMessageResponse(MessageResponse mergeMessageResponse) {
        this.mergeMessageResponse = mergeMessageResponse;
    }

    public Message getMergeMessage() {
        return mergeMessage;
    }

    public void setMergeMessage(Message mergeMessage) {
        this.mergeMessage = mergeMessage;
    }

    public List<Message> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<Message> messageList) {
        this.messageList = messageList;
    }

    public void setMessageListBy(final Message message){
        // Replaces the stored list instead of appending to it; a null message becomes a list with
        // one null element.
        List<Message> list = new ArrayList<>();
        list.add(message);
        this.messageList = list;
    }


    public HashMap<String, HashMap<String, Integer>> getPwdMap() {
        // Created on first access, so this never returns null, and every caller shares and changes
        // the same map.
        if (pwdMap ==null) pwdMap = new HashMap<>();
        return pwdMap;
    }
}
