package com.example.videoaudio_call_sdk.recipient;

/**
 * What is known of a call peer: its user id, which also serves as its service number.
 */
public class RecipientDetails {

    private final long userId;

    public RecipientDetails(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public String getE164() {
        return String.valueOf(userId);
    }
}
