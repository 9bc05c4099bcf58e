/*
 * Identifies a call peer by an optional UUID and an optional number, and bases equality and
 * hashing on one identifier string derived from them.
 */
package com.example.videoaudio_call_sdk.webrtc.message.push;

import com.example.videoaudio_call_sdk.util.Optional;

import java.util.UUID;

/**
 * Where call messages go: the peer's user id is its "number".
 */
public class SignalServiceAddress {

    public static final int DEFAULT_DEVICE_ID = 1;

    private final Optional<UUID> uuid;
    private final Optional<String> e164;

    public SignalServiceAddress(UUID uuid, String e164) {
        this.uuid = Optional.fromNullable(uuid);
        this.e164 = Optional.fromNullable(e164);
    }

    public Optional<String> getNumber() {
        return e164;
    }

    public Optional<UUID> getUuid() {
        return uuid;
    }

    /**
     * Picks the number when present, otherwise the UUID's string form, otherwise an empty string,
     * so an address holding both yields its number.
     */
    public String getIdentifier() {
        return e164.isPresent() ? e164.get() : uuid.isPresent() ? uuid.get().toString() : "";
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without a separate null
        // check.
        if (!(o instanceof SignalServiceAddress)) return false;
        SignalServiceAddress that = (SignalServiceAddress) o;
        // The field that getIdentifier did not pick is ignored, so two addresses with the same
        // number but different UUIDs are equal; hashCode uses the same string to stay consistent
        // with this.
        return getIdentifier().equals(that.getIdentifier());
    }

    @Override
    public int hashCode() {
        return getIdentifier().hashCode();
    }
}
