/*
 * Per-user tile state for the call layout: the user, whether their audio is available, a loading
 * flag and a volume level; toString leaves out isAudioAvailable.
 */
package com.valsalio.didi.avchat.model;

/**
 * Module: TRTC通话画面布局实体
 */
public class TRTCLayoutEntity {
    public CallUser userModel;
    public boolean isAudioAvailable  = true;//语音通话是否可用
    public boolean isLoading;
    public int audioVolume;

    @Override
    public String toString() {
        return "TRTCLayoutEntity{" +
                "userModel=" + userModel +
                ", isLoading=" + isLoading +
                ", audioVolume=" + audioVolume +
                '}';
    }
}
