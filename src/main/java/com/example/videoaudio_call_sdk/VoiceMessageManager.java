/*
 * Tracks signalling messages handed to the app's socket layer. sendMessage tags each message with
 * a random request id, gives it to the listener's onSendMessage and keeps it pending. A single
 * scheduled thread checks each pending message three seconds after each send and hands it over
 * again, until removeSendMessageValue reports its ack or three sends have gone out. markReadIfNew
 * remembers recent received messages so repeats can be dropped, and clear drops every pending
 * send.
 */
package com.example.videoaudio_call_sdk;

import androidx.annotation.NonNull;

import com.example.videoaudio_call_sdk.Interface.VoiceCallManager;
import com.example.videoaudio_call_sdk.Interface.ViewListener;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Signalling messages through the app's socket: each sent message waits for its ack and is sent
 * again until acked or out of tries; each received message is handled only once.
 */
public class VoiceMessageManager {

    private static final int MAX_SENDS = 3;
    private static final long RESEND_DELAY_SECONDS = 3;
    /**
     * Once more than this many messages are remembered, the oldest is forgotten, and a later
     * repeat of it is reported as new again.
     */
    private static final int MAX_REMEMBERED = 500;

    private final Map<String, PendingMessage> sendMessageMap = new ConcurrentHashMap<>();
    /**
     * Insertion order plus removeEldestEntry makes this a bounded first-in first-out set.
     * LinkedHashMap is not thread-safe, hence the synchronized block in markReadIfNew.
     */
    private final Map<String, Boolean> readMessageMap = new LinkedHashMap<String, Boolean>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
            return size() > MAX_REMEMBERED;
        }
    };
    private final ScheduledExecutorService resendExecutor = Executors.newSingleThreadScheduledExecutor();

    /**
     * True the first time a message is seen, false for repeats.
     */
    public boolean markReadIfNew(@NonNull String message) {
        synchronized (readMessageMap) {
            if (readMessageMap.containsKey(message)) {
                return false;
            }
            readMessageMap.put(message, Boolean.TRUE);
            return true;
        }
    }

    /**
     * Sends one signalling message to the peer; identifier is its kind (1 offer .. 6 opaque).
     */
    public void sendMessage(@NonNull String message, @NonNull String callId, @NonNull String remoteId, int identifier) {
        // The random request id, not the message text, keys the pending entry, so identical text
        // sent twice gives two entries, each with its own ack.
        String reqId = UUID.randomUUID().toString();
        PendingMessage pending = new PendingMessage(message, callId, remoteId, identifier, reqId);
        // Put before sending so an ack that comes back while onSendMessage is still running
        // removes the entry instead of being missed.
        sendMessageMap.put(reqId, pending);
        send(pending);
    }

    /**
     * The ack of a sent message arrived: it is not sent again.
     */
    public void removeSendMessageValue(@NonNull String reqId) {
        sendMessageMap.remove(reqId);
    }

    /**
     * Checks that are still scheduled find no entry after this and end without resending.
     */
    public void clear() {
        sendMessageMap.clear();
    }

    private void send(PendingMessage pending) {
        ViewListener.IEventListener listener = VoiceCallManager.iEventListener;
        if (listener == null) {
            // With no listener the message cannot go out, so it is dropped at once, with no retry
            // and no warning.
            sendMessageMap.remove(pending.reqId);
            return;
        }
        pending.sends++;
        listener.onSendMessage(pending.message, pending.callId, pending.remoteId, pending.identifier, pending.reqId);
        // Timeline with no ack: send at 0 s (sends 1), resend at 3 s (2), resend at 6 s (3), and
        // at 9 s sends is 3, so the entry is dropped with a warning. An ack at any point makes the
        // next check find nothing and stop.
        resendExecutor.schedule(() -> {
            PendingMessage waiting = sendMessageMap.get(pending.reqId);
            if (waiting == null) return;
            if (waiting.sends >= MAX_SENDS) {
                sendMessageMap.remove(pending.reqId);
                Logging.Log.w("VoiceMessageManager", "No ack for " + pending.reqId);
            } else {
                send(waiting);
            }
        }, RESEND_DELAY_SECONDS, TimeUnit.SECONDS);
    }

    private static final class PendingMessage {
        final String message;
        final String callId;
        final String remoteId;
        final int identifier;
        final String reqId;
        int sends;

        PendingMessage(String message, String callId, String remoteId, int identifier, String reqId) {
            this.message = message;
            this.callId = callId;
            this.remoteId = remoteId;
            this.identifier = identifier;
            this.reqId = reqId;
        }
    }
}
