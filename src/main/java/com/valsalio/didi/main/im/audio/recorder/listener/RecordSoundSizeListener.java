package com.valsalio.didi.main.im.audio.recorder.listener;

/** Receives the loudness of the recorded sound, in decibels. */
public interface RecordSoundSizeListener {
    void onSoundSize(int soundSize);
}
