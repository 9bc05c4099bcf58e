/*
 * Keeps the recording configuration and passes it to RecordHelper's single instance on each start.
 * Start, stop, state queries and all listener setters go straight through to that instance, so the
 * listeners set here are the ones RecordHelper posts to. Folder and format changes are read by
 * RecordHelper.start when it names the file, so they take effect at the next start.
 */
package com.valsalio.didi.main.im.audio.recorder;

import android.app.Application;

import com.valsalio.didi.main.im.audio.recorder.listener.RecordResultListener;
import com.valsalio.didi.main.im.audio.recorder.listener.RecordSoundSizeListener;
import com.valsalio.didi.main.im.audio.recorder.listener.RecordStateListener;

/**
 * Entry point of the voice recorder: holds the configuration and the listeners and starts and
 * stops the recording that RecordHelper runs.
 */
public class RecordManager {
    private static volatile RecordManager instance;

    /**
     * Stored by init and returned by getContext; this class does not use it itself.
     */
    private Application context;
    /**
     * Starts with default values. changeRecordConfig replaces this object, while changeFormat and
     * changeRecordDir edit it in place.
     */
    private RecordConfig recordConfig = new RecordConfig();

    private RecordManager() {
    }

    public static RecordManager getInstance() {
        if (instance == null) {
            synchronized (RecordManager.class) {
                if (instance == null) {
                    instance = new RecordManager();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        this.context = application;
    }

    public Application getContext() {
        return context;
    }

    public void start() {
        // Ignored with a warning while already recording, and may block while a previous recording
        // finishes its file.
        RecordHelper.getInstance().start(recordConfig);
    }

    public void stop() {
        RecordHelper.getInstance().stop();
    }

    public RecordHelper.RecordState getState() {
        return RecordHelper.getInstance().getState();
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        recordConfig.setFormat(format);
    }

    public RecordConfig getRecordConfig() {
        return recordConfig;
    }

    public void changeRecordConfig(RecordConfig recordConfig) {
        // A recording already running keeps the object it was started with; only the next start
        // uses this one.
        this.recordConfig = recordConfig;
    }

    public void changeRecordDir(String recordDir) {
        recordConfig.setRecordDir(recordDir);
    }

    public void setRecordStateListener(RecordStateListener listener) {
        RecordHelper.getInstance().setRecordStateListener(listener);
    }

    public void setRecordResultListener(RecordResultListener listener) {
        RecordHelper.getInstance().setRecordResultListener(listener);
    }

    public void removeRecordResultListener() {
        // A result already posted still reaches the old listener, because RecordHelper captures
        // the listener when posting.
        RecordHelper.getInstance().setRecordResultListener(null);
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        RecordHelper.getInstance().setRecordSoundSizeListener(listener);
    }
}
