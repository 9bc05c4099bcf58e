package com.valsalio.didi.services.recipients;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A user messages go to, with the profile key that gives sealed-sender access (when known).
 */
public class Recipient {

    private final RecipientId id;
    private final byte[] profileKey;

    public Recipient(@NonNull RecipientId id, @Nullable byte[] profileKey) {
        this.id = id;
        this.profileKey = profileKey;
    }

    public @NonNull RecipientId getId() {
        return id;
    }

    public @Nullable byte[] getProfileKey() {
        return profileKey;
    }

    public @NonNull LiveRecipient live() {
        return new LiveRecipient(this);
    }
}
