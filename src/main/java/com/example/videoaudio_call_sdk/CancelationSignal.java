package com.example.videoaudio_call_sdk;

/**
 * Lets a sender learn that the work it is doing is no longer wanted.
 */
public interface CancelationSignal {
    boolean isCanceled();
}
