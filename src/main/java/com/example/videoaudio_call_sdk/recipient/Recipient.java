/*
 * A call peer built from a RecipientId and RecipientDetails; the resolved flag is kept exactly as
 * passed.
 */
package com.example.videoaudio_call_sdk.recipient;

import androidx.annotation.NonNull;

import com.example.videoaudio_call_sdk.webrtc.message.push.SignalServiceAddress;

import java.util.UUID;

/**
 * A call peer.
 */
public class Recipient {

    private final RecipientId id;
    private final RecipientDetails details;
    private final boolean resolved;

    public Recipient(@NonNull RecipientId id, @NonNull RecipientDetails details, boolean resolved) {
        this.id = id;
        this.details = details;
        this.resolved = resolved;
    }

    public @NonNull RecipientId getId() {
        return id;
    }

    public boolean isResolved() {
        return resolved;
    }

    public @NonNull String getE164() {
        return details.getE164();
    }

    public @NonNull SignalServiceAddress requireServiceAddress() {
        // The numeric id fills both halves of the UUID, so id 42 gives
        // 00000000-0000-002a-0000-00000000002a; the number passed with it is the user id as
        // decimal text.
        return new SignalServiceAddress(new UUID(id.toLong(), id.toLong()), details.getE164());
    }
}
