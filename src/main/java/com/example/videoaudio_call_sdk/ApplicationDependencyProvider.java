/*
 * Default Provider for ApplicationDependencies: each provide method builds a new object, passing
 * the stored context to the two that take one. ApplicationDependencies caches what they return.
 */
package com.example.videoaudio_call_sdk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.example.videoaudio_call_sdk.webrtc.SignalCallManager;
import com.example.videoaudio_call_sdk.webrtc.message.calls.SignalServiceMessageSender;

public class ApplicationDependencyProvider implements ApplicationDependencies.Provider {

    private final Context context;

    public ApplicationDependencyProvider(Context context) {
        // Keeps the application context when there is one, so the managers built from it do not
        // hold on to whatever context was passed in.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public @NonNull SignalCallManager provideSignalCallManager() {
        return new SignalCallManager(context);
    }

    @Override
    public @NonNull VoiceMessageManager provideVoiceMessageManager() {
        return new VoiceMessageManager();
    }

    @Override
    public @NonNull SignalServiceMessageSender provideSignalServiceMessageSender() {
        return new SignalServiceMessageSender(context);
    }
}
