package com.valsalio.didi.services.recipients;

import android.content.Context;

import androidx.annotation.NonNull;

import org.whispersystems.libsignal.util.guava.Optional;
import org.whispersystems.signalservice.api.push.SignalServiceAddress;

public final class RecipientUtil {

    private RecipientUtil() {
    }

    /**
     * The service address of a recipient: the app's user id stands in the "number" slot.
     */
    public static @NonNull SignalServiceAddress toSignalServiceAddress(@NonNull Context context, @NonNull Recipient recipient) {
        return new SignalServiceAddress(Optional.absent(), Optional.of(recipient.getId().serialize()));
    }
}
