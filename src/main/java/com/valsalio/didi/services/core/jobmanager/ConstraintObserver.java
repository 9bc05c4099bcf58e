package com.valsalio.didi.services.core.jobmanager;

import androidx.annotation.NonNull;

/**
 * Watches a condition and tells its notifier when the condition may now be met.
 */
public interface ConstraintObserver {

    void register(@NonNull Notifier notifier);

    interface Notifier {
        void onConstraintMet(@NonNull String reason);
    }
}
