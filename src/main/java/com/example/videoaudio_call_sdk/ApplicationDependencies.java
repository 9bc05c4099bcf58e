/*
 * Holds the process-wide call SDK objects behind static getters. init stores the application
 * context and a Provider. Each getter builds its object on its first call and returns that same
 * instance afterwards: CommunicationActions is built directly, the others through the provider.
 * Those provider-built getters throw IllegalStateException if their first call comes before init.
 * onDastroy ends the call inside the managers that exist but leaves the fields set, so the next
 * call reuses the same managers.
 */
package com.example.videoaudio_call_sdk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.example.videoaudio_call_sdk.webrtc.SignalCallManager;
import com.example.videoaudio_call_sdk.webrtc.message.calls.SignalServiceMessageSender;

import org.signal.ringrtc.CallId;

/**
 * The long-lived objects of the call SDK. {@link #init} may run again for a new call; the
 * managers made so far are kept.
 */
public class ApplicationDependencies {

    /**
     * Guards init and the first creation of each manager, so two threads racing through a getter
     * build a single instance.
     */
    private static final Object LOCK = new Object();

    private static Context application;
    private static Provider provider;

    /**
     * Volatile so the unlocked null check in each getter sees a manager that another thread
     * finished building under LOCK.
     */
    private static volatile SignalCallManager signalCallManager;
    private static volatile VoiceMessageManager voiceMessageManager;
    private static volatile SignalServiceMessageSender messageSender;
    private static volatile CommunicationActions communicationActions;

    public static void init(Context context, Provider provider) {
        synchronized (LOCK) {
            Context applicationContext = context.getApplicationContext();
            // Falls back to the passed context when getApplicationContext returns null.
            ApplicationDependencies.application = applicationContext != null ? applicationContext : context;
            // A new provider does not rebuild managers that already exist; it affects only those
            // not yet created.
            ApplicationDependencies.provider = provider;
        }
    }

    public static Context getApplication() {
        return application;
    }

    public static @NonNull SignalServiceMessageSender getSignalServiceMessageSender() {
        if (messageSender == null) {
            synchronized (LOCK) {
                // Checked again inside the lock because a thread that waited here while another
                // created the sender must not create a second one.
                if (messageSender == null) messageSender = requireProvider().provideSignalServiceMessageSender();
            }
        }
        return messageSender;
    }

    public static @NonNull SignalCallManager getSignalCallManager() {
        if (signalCallManager == null) {
            synchronized (LOCK) {
                if (signalCallManager == null) signalCallManager = requireProvider().provideSignalCallManager();
            }
        }
        return signalCallManager;
    }

    public static @NonNull VoiceMessageManager getVoiceMessageManager() {
        if (voiceMessageManager == null) {
            synchronized (LOCK) {
                if (voiceMessageManager == null) voiceMessageManager = requireProvider().provideVoiceMessageManager();
            }
        }
        return voiceMessageManager;
    }

    public static @NonNull CommunicationActions getCommunicationActions() {
        if (communicationActions == null) {
            synchronized (LOCK) {
                if (communicationActions == null) communicationActions = new CommunicationActions();
            }
        }
        return communicationActions;
    }

    /**
     * Ends what is left of the given call and the messages still waiting for it.
     */
    public static void onDastroy(CallId callId) {
        // Each manager is touched only if it has been created, so calling this before any getter
        // does nothing.
        if (signalCallManager != null) {
            signalCallManager.destroy(callId);
        }
        if (voiceMessageManager != null) {
            voiceMessageManager.clear();
        }
    }

    /**
     * Reached only while a manager is being created, so a missing init surfaces at the first
     * getter call, not earlier.
     */
    private static Provider requireProvider() {
        if (provider == null) {
            throw new IllegalStateException("ApplicationDependencies.init() was not called");
        }
        return provider;
    }

    public interface Provider {
        @NonNull SignalCallManager provideSignalCallManager();

        @NonNull VoiceMessageManager provideVoiceMessageManager();

        @NonNull SignalServiceMessageSender provideSignalServiceMessageSender();
    }
}
