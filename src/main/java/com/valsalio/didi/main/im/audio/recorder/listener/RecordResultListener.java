package com.valsalio.didi.main.im.audio.recorder.listener;

import java.io.File;

/** Receives the finished recording. */
public interface RecordResultListener {
    void onResult(File result);
}
