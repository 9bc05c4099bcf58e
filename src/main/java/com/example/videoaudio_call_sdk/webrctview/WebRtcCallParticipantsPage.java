/*
 * Immutable description of one call-screen page, built only through its two factories.
 * forMultipleParticipants makes a grid page with a chosen focused participant and isSpeaker false.
 * forSingleParticipant uses one participant as both the whole list and the focus, sets isSpeaker
 * true, and never marks the page as an incoming ring. The picture-in-picture, portrait and
 * landscape flags are stored as given.
 */
package com.example.videoaudio_call_sdk.webrctview;

import androidx.annotation.NonNull;

import com.example.videoaudio_call_sdk.recipient.CallParticipant;

import java.util.Collections;
import java.util.List;

/**
 * One page of the call screen: a grid of participants or one participant large.
 */
public final class WebRtcCallParticipantsPage {

    /**
     * For a single-participant page this is an immutable one-element list; a multi-participant
     * list is kept as passed, with no copy made here.
     */
    private final List<CallParticipant> callParticipants;
    /**
     * On a single-participant page this is the same object as the list's only element.
     */
    private final CallParticipant focusedParticipant;
    private final boolean isSpeaker;
    private final boolean isRenderInPip;
    private final boolean isPortrait;
    private final boolean isLandscapeEnabled;
    /**
     * Always false for single-participant pages.
     */
    private final boolean isIncomingRing;

    public static WebRtcCallParticipantsPage forMultipleParticipants(@NonNull List<CallParticipant> callParticipants,
                                                                     @NonNull CallParticipant focusedParticipant,
                                                                     boolean isRenderInPip,
                                                                     boolean isPortrait,
                                                                     boolean isLandscapeEnabled,
                                                                     boolean isIncomingRing) {
        // isSpeaker is false here even when the list holds one participant, because the page kind
        // comes from the factory, not from the list size.
        return new WebRtcCallParticipantsPage(callParticipants, focusedParticipant, false, isRenderInPip, isPortrait, isLandscapeEnabled, isIncomingRing);
    }

    public static WebRtcCallParticipantsPage forSingleParticipant(@NonNull CallParticipant singleParticipant,
                                                                  boolean isRenderInPip,
                                                                  boolean isPortrait,
                                                                  boolean isLandscapeEnabled) {
        // Passes false for isIncomingRing, so an incoming ring can be set only through
        // forMultipleParticipants.
        return new WebRtcCallParticipantsPage(Collections.singletonList(singleParticipant), singleParticipant, true, isRenderInPip, isPortrait, isLandscapeEnabled, false);
    }

    private WebRtcCallParticipantsPage(@NonNull List<CallParticipant> callParticipants,
                                       @NonNull CallParticipant focusedParticipant,
                                       boolean isSpeaker,
                                       boolean isRenderInPip,
                                       boolean isPortrait,
                                       boolean isLandscapeEnabled,
                                       boolean isIncomingRing) {
        this.callParticipants = callParticipants;
        this.focusedParticipant = focusedParticipant;
        this.isSpeaker = isSpeaker;
        this.isRenderInPip = isRenderInPip;
        this.isPortrait = isPortrait;
        this.isLandscapeEnabled = isLandscapeEnabled;
        this.isIncomingRing = isIncomingRing;
    }

    public @NonNull List<CallParticipant> getCallParticipants() {
        return callParticipants;
    }

    public @NonNull CallParticipant getFocusedParticipant() {
        return focusedParticipant;
    }

    public boolean isRenderInPip() {
        return isRenderInPip;
    }

    public boolean isSpeaker() {
        return isSpeaker;
    }

    public boolean isPortrait() {
        return isPortrait;
    }

    public boolean isLandscapeEnabled() {
        return isLandscapeEnabled;
    }

    public boolean isIncomingRing() {
        return isIncomingRing;
    }
}
