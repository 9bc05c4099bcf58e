package com.valsalio.didi.avchat.call.impl;

import java.util.List;

/**
 * Receives incoming call signaling events, each keyed by the call id they belong to.
 */
public interface AudioIMSignalingListener {
    /**
     * 收到对方发起呼叫
     * @param callId  呼叫ID
     * @param sponsorId 发起方ID
     * @param callType  呼叫类型
     * @param userIds   被呼叫方列表
     * @param extra     自定义透传信息
     */
    void onReceiveCall(String callId,String sponsorId,String callType,List<String> userIds,String extra);

    /**
     * 呼叫被取消
     * @param callId 被取消 呼叫ID
     * @param sponsorId 发起方ID
     * @param userId 取消方ID
     */
    void onCallCancelled(String callId,String sponsorId,String userId);

    /**
     * 呼叫被接受
     * @param callId 被接受方呼叫ID
     * @param sponsorId 发起方ID
     * @param userId 接受方ID
     */
    void onCallAccepted(String callId,String sponsorId,String userId);


    /**
     * 超时未处理
     * @param callId 超时呼叫的Id
     * @param userIds 未处理的用户列表
     */
    void onCallTimeout(String callId,List<String> userIds);

    /**
     * 呼叫被拒绝
     * @param callId 被拒绝 呼叫ID
     * @param sponsorId 发起方ID
     * @param userId 拒绝方ID
     */
    void onCallRejected(String callId,String sponsorId,String userId);



}
