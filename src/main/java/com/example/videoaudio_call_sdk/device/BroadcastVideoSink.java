/*
 * Fans each video frame out to every attached VideoSink, and holds the EglBaseWrapper it was built
 * with.
 */
package com.example.videoaudio_call_sdk.device;

import androidx.annotation.NonNull;

import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Hands each video frame to every attached renderer.
 */
public class BroadcastVideoSink implements VideoSink {

    private final EglBaseWrapper eglBase;
    /**
     * Copy-on-write so sinks can be added or removed on another thread while onFrame iterates,
     * without a ConcurrentModificationException. A sink added twice is held once.
     */
    private final Set<VideoSink> sinks = new CopyOnWriteArraySet<>();

    public BroadcastVideoSink(@NonNull EglBaseWrapper eglBase) {
        this.eglBase = eglBase;
    }

    public @NonNull EglBaseWrapper getLockableEglBase() {
        return eglBase;
    }

    public void addSink(@NonNull VideoSink sink) {
        sinks.add(sink);
    }

    public void removeSink(@NonNull VideoSink sink) {
        sinks.remove(sink);
    }

    @Override
    public void onFrame(VideoFrame videoFrame) {
        for (VideoSink sink : sinks) {
            sink.onFrame(videoFrame);
        }
    }
}
