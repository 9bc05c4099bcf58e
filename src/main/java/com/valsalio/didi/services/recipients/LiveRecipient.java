/*
 * Mutable holder whose set swaps in a new Recipient. The field is volatile, so a get on another
 * thread sees the latest set without locking.
 */
package com.valsalio.didi.services.recipients;

import androidx.annotation.NonNull;

/**
 * Holder of the current state of a recipient.
 */
public final class LiveRecipient {

    private volatile Recipient recipient;

    public LiveRecipient(@NonNull Recipient recipient) {
        this.recipient = recipient;
    }

    public @NonNull Recipient get() {
        return recipient;
    }

    /**
     * Reads the current recipient, so the id follows whatever set last installed.
     */
    public @NonNull RecipientId getId() {
        return recipient.getId();
    }

    public void set(@NonNull Recipient recipient) {
        this.recipient = recipient;
    }
}
