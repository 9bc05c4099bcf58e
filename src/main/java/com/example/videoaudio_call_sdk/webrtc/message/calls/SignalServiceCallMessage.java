/*
 * A tagged union of call signalling parts, built only through the static factories because the
 * constructor is private. Each for… factory fills one part with Optional.of, leaves the other five
 * absent, and records the multi-ring flag and the target device. empty() fills no part at all. The
 * kind of a message shows only in which getter returns a present value. forIceUpdate is a shortcut
 * that wraps a single update in a list and reuses forIceUpdates.
 */
package com.example.videoaudio_call_sdk.webrtc.message.calls;

import com.example.videoaudio_call_sdk.util.Optional;

import java.util.LinkedList;
import java.util.List;

/**
 * One call signalling message: exactly one of its parts is present.
 */
public class SignalServiceCallMessage {

    private final Optional<OfferMessage> offerMessage;
    private final Optional<AnswerMessage> answerMessage;
    private final Optional<HangupMessage> hangupMessage;
    private final Optional<BusyMessage> busyMessage;
    private final Optional<List<IceUpdateMessage>> iceUpdateMessages;
    private final Optional<OpaqueMessage> opaqueMessage;
    /**
     * Target device of the message, built from the factory's nullable Integer; it is absent for
     * empty().
     */
    private final Optional<Integer> destinationDeviceId;
    /**
     * The multi-ring flag as given to the factory; empty() sets it to false.
     */
    private final boolean isMultiRing;

    /**
     * Parameters run offer, answer, ICE list, hangup, busy, opaque, multi-ring, device, which is
     * not the field order. A present part put in the wrong slot fails to compile, because each
     * slot has its own Optional type. Optional.absent() fits any slot, though, so each factory
     * must still put its one part in the right place.
     */
    private SignalServiceCallMessage(Optional<OfferMessage> offerMessage,
                                     Optional<AnswerMessage> answerMessage,
                                     Optional<List<IceUpdateMessage>> iceUpdateMessages,
                                     Optional<HangupMessage> hangupMessage,
                                     Optional<BusyMessage> busyMessage,
                                     Optional<OpaqueMessage> opaqueMessage,
                                     boolean isMultiRing,
                                     Optional<Integer> destinationDeviceId) {
        this.offerMessage = offerMessage;
        this.answerMessage = answerMessage;
        this.iceUpdateMessages = iceUpdateMessages;
        this.hangupMessage = hangupMessage;
        this.busyMessage = busyMessage;
        this.opaqueMessage = opaqueMessage;
        this.isMultiRing = isMultiRing;
        this.destinationDeviceId = destinationDeviceId;
    }

    /**
     * The offer is the only present part; the multi-ring flag and the device id are stored
     * unchanged.
     */
    public static SignalServiceCallMessage forOffer(OfferMessage offerMessage, boolean isMultiRing, Integer destinationDeviceId) {
        return new SignalServiceCallMessage(Optional.of(offerMessage), Optional.absent(), Optional.absent(),
                Optional.absent(), Optional.absent(), Optional.absent(), isMultiRing, Optional.fromNullable(destinationDeviceId));
    }

    public static SignalServiceCallMessage forAnswer(AnswerMessage answerMessage, boolean isMultiRing, Integer destinationDeviceId) {
        return new SignalServiceCallMessage(Optional.absent(), Optional.of(answerMessage), Optional.absent(),
                Optional.absent(), Optional.absent(), Optional.absent(), isMultiRing, Optional.fromNullable(destinationDeviceId));
    }

    public static SignalServiceCallMessage forIceUpdates(List<IceUpdateMessage> iceUpdateMessages, boolean isMultiRing, Integer destinationDeviceId) {
        return new SignalServiceCallMessage(Optional.absent(), Optional.absent(), Optional.of(iceUpdateMessages),
                Optional.absent(), Optional.absent(), Optional.absent(), isMultiRing, Optional.fromNullable(destinationDeviceId));
    }

    public static SignalServiceCallMessage forIceUpdate(IceUpdateMessage iceUpdateMessage, boolean isMultiRing, Integer destinationDeviceId) {
        // Builds a new one-element list, so a single update travels in the same list form as a
        // batch.
        List<IceUpdateMessage> iceUpdateMessages = new LinkedList<>();
        iceUpdateMessages.add(iceUpdateMessage);
        return forIceUpdates(iceUpdateMessages, isMultiRing, destinationDeviceId);
    }

    public static SignalServiceCallMessage forHangup(HangupMessage hangupMessage, boolean isMultiRing, Integer destinationDeviceId) {
        return new SignalServiceCallMessage(Optional.absent(), Optional.absent(), Optional.absent(),
                Optional.of(hangupMessage), Optional.absent(), Optional.absent(), isMultiRing, Optional.fromNullable(destinationDeviceId));
    }

    public static SignalServiceCallMessage forBusy(BusyMessage busyMessage, boolean isMultiRing, Integer destinationDeviceId) {
        return new SignalServiceCallMessage(Optional.absent(), Optional.absent(), Optional.absent(),
                Optional.absent(), Optional.of(busyMessage), Optional.absent(), isMultiRing, Optional.fromNullable(destinationDeviceId));
    }

    public static SignalServiceCallMessage forOpaque(OpaqueMessage opaqueMessage, boolean isMultiRing, Integer destinationDeviceId) {
        return new SignalServiceCallMessage(Optional.absent(), Optional.absent(), Optional.absent(),
                Optional.absent(), Optional.absent(), Optional.of(opaqueMessage), isMultiRing, Optional.fromNullable(destinationDeviceId));
    }

    /**
     * No part present, multi-ring false and no device: the only form here whose six part getters
     * are all absent.
     */
    public static SignalServiceCallMessage empty() {
        return new SignalServiceCallMessage(Optional.absent(), Optional.absent(), Optional.absent(),
                Optional.absent(), Optional.absent(), Optional.absent(), false, Optional.absent());
    }

    /**
     * Present only for messages built by forIceUpdates or forIceUpdate. The list inside may hold
     * one update, many updates, or none if an empty list was passed.
     */
    public Optional<List<IceUpdateMessage>> getIceUpdateMessages() {
        return iceUpdateMessages;
    }

    public Optional<AnswerMessage> getAnswerMessage() {
        return answerMessage;
    }

    public Optional<OfferMessage> getOfferMessage() {
        return offerMessage;
    }

    public Optional<HangupMessage> getHangupMessage() {
        return hangupMessage;
    }

    public Optional<BusyMessage> getBusyMessage() {
        return busyMessage;
    }

    public Optional<OpaqueMessage> getOpaqueMessage() {
        return opaqueMessage;
    }

    public boolean isMultiRing() {
        return isMultiRing;
    }

    public Optional<Integer> getDestinationDeviceId() {
        return destinationDeviceId;
    }
}
