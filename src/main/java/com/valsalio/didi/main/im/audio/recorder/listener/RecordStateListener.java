package com.valsalio.didi.main.im.audio.recorder.listener;

import com.valsalio.didi.main.im.audio.recorder.RecordHelper;

/** Receives the recorder's state changes and errors. */
public interface RecordStateListener {
    void onStateChange(RecordHelper.RecordState state);

    void onError(String error);
}
