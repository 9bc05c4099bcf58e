/*
 * Acts as a process-wide registry. init stores the application and provider, and each getter first
 * checks that both are set, throwing IllegalStateException otherwise. The job manager and message
 * sender are created lazily on first use, and the same instance is handed back afterwards. One
 * lock guards init and both lazy creations.
 */
package com.valsalio.didi.services.core.dependencies;

import android.app.Application;

import androidx.annotation.NonNull;

import com.valsalio.didi.services.jobmanager.JobManager;

import org.whispersystems.signalservice.api.SignalServiceMessageSender;

/**
 * Holds the long-lived objects of the signal services. Set up once for a logged-in user; the
 * callers test {@link #application} and {@link #provider} for null to know whether that happened.
 */
public class ApplicationDependencies {

    private static final Object LOCK = new Object();

    public static Application application;
    public static Provider provider;

    private static volatile JobManager jobManager;
    private static volatile SignalServiceMessageSender messageSender;

    /**
     * Once both fields are non-null, later calls return at once, so a second provider never
     * replaces the first. A call that left either field null can still be followed by one that
     * sets both.
     */
    public static void init(Application application, Provider provider) {
        synchronized (LOCK) {
            if (ApplicationDependencies.application != null && ApplicationDependencies.provider != null) {
                return;
            }
            ApplicationDependencies.application = application;
            ApplicationDependencies.provider = provider;
        }
    }

    public static @NonNull Application getApplication() {
        assertInitialization();
        return application;
    }

    public static @NonNull JobManager getJobManager() {
        assertInitialization();
        // Double-checked locking: the volatile field lets later calls skip the lock. The second
        // check inside the lock keeps two racing threads from both asking the provider.
        if (jobManager == null) {
            synchronized (LOCK) {
                if (jobManager == null) {
                    jobManager = provider.provideJobManager();
                }
            }
        }
        return jobManager;
    }

    public static @NonNull SignalServiceMessageSender getSignalServiceMessageSender() {
        assertInitialization();
        // Built the same way. The provider reads the user id and token when it builds the sender,
        // so this cached instance keeps the values it saw first.
        if (messageSender == null) {
            synchronized (LOCK) {
                if (messageSender == null) {
                    messageSender = provider.provideSignalServiceMessageSender();
                }
            }
        }
        return messageSender;
    }

    private static void assertInitialization() {
        if (application == null || provider == null) {
            throw new IllegalStateException("ApplicationDependencies.init() was not called");
        }
    }

    public interface Provider {
        @NonNull JobManager provideJobManager();

        @NonNull SignalServiceMessageSender provideSignalServiceMessageSender();
    }
}
