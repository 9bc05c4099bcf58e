/*
 * Takes decoded call signalling and passes each kind to the matching method of the call manager
 * from ApplicationDependencies.getSignalCallManager(). Every handler logs the message, starts the
 * call manager's work, which returns a Future, and blocks in await until that work finishes, so a
 * failure there reaches the caller as an IOException. The offer and answer handlers also pass two
 * 32-byte keys made by identityKey, the sender's first and the local user's second. The ICE,
 * hangup, busy and opaque handlers pass only the content and the message.
 */
package com.example.videoaudio_call_sdk.webrtc.message.calls;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.videoaudio_call_sdk.ApplicationDependencies;
import com.example.videoaudio_call_sdk.Interface.VoiceCallManager;
import com.example.videoaudio_call_sdk.Interface.VoiceCallUrl;
import com.example.videoaudio_call_sdk.Logging.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Hands the peer's call signalling to the call manager. Both sides key a call with the SHA-256 of
 * each user's id, so the caller's and the callee's keys agree.
 */
public class HandleHttpMessage {

    private static final String TAG = VoiceCallUrl.logHandle + "HandleHttpMessage";

    private final Context context;

    public HandleHttpMessage(Context context) {
        this.context = context;
    }

    public void handleCallOfferMessage(@NonNull SignalServiceContent content, @NonNull OfferMessage message,
                                       @Nullable Long serverDeliveredTimestamp) throws IOException, NoSuchAlgorithmException, InterruptedException {
        Log.i(TAG, "handleCallOfferMessage " + SignalServiceMessageSender.readUnsignedLong(message.getId()));
        // Key order matters: the remote sender's key comes first and the local user's key second,
        // and both are computed again on every call.
        await(ApplicationDependencies.getSignalCallManager().receivedOffer(content, message,
                identityKey(content.getSender().getIdentifier()), identityKey(VoiceCallManager.localid)));
    }

    public void handleCallAnswerMessage(@NonNull SignalServiceContent content, @NonNull AnswerMessage message)
            throws IOException, NoSuchAlgorithmException, InterruptedException {
        Log.i(TAG, "handleCallAnswerMessage " + SignalServiceMessageSender.readUnsignedLong(message.getId()));
        await(ApplicationDependencies.getSignalCallManager().receivedAnswer(content, message,
                identityKey(content.getSender().getIdentifier()), identityKey(VoiceCallManager.localid)));
    }

    public void handleCallIceUpdateMessage(@NonNull SignalServiceContent content, @NonNull List<IceUpdateMessage> updateMessages)
            throws IOException, NoSuchAlgorithmException, InterruptedException {
        // Only the batch size is logged; the whole list goes to the call manager in one call, so
        // all candidates of one message are passed on together.
        Log.i(TAG, "handleCallIceUpdateMessage " + updateMessages.size());
        await(ApplicationDependencies.getSignalCallManager().receivedIceCandidates(content, updateMessages));
    }

    public void handleCallHangupMessage(@NonNull SignalServiceContent content, @NonNull HangupMessage message,
                                        @Nullable Long serverDeliveredTimestamp) throws IOException, NoSuchAlgorithmException, InterruptedException {
        Log.i(TAG, "handleCallHangupMessage " + SignalServiceMessageSender.readUnsignedLong(message.getId()));
        await(ApplicationDependencies.getSignalCallManager().receivedHangup(content, message));
    }

    public void handleCallBusyMessage(@NonNull SignalServiceContent content, @NonNull BusyMessage message)
            throws IOException, NoSuchAlgorithmException, InterruptedException {
        Log.i(TAG, "handleCallBusyMessage " + SignalServiceMessageSender.readUnsignedLong(message.getId()));
        await(ApplicationDependencies.getSignalCallManager().receivedBusy(content, message));
    }

    public void handleCallOpaqueMessage(@NonNull SignalServiceContent content, @NonNull OpaqueMessage message)
            throws IOException, NoSuchAlgorithmException, InterruptedException {
        Log.i(TAG, "handleCallOpaqueMessage");
        await(ApplicationDependencies.getSignalCallManager().receivedOpaque(content, message));
    }

    /**
     * Waits until the call manager has taken the message, so messages are handled in order.
     */
    private static void await(Future<?> handled) throws InterruptedException, IOException {
        // get() blocks this thread until the Future completes; InterruptedException is not caught
        // here and passes straight to the caller.
        try {
            handled.get();
        } catch (ExecutionException e) {
            // The work's own failure is unwrapped with getCause and rewrapped as an IOException,
            // so callers deal with one checked type for processing errors.
            throw new IOException(e.getCause());
        }
    }

    /**
     * A new MessageDigest is made on each call, so no digest state is shared between threads.
     * String.valueOf turns a null id into the text "null" before hashing. The result is always 32
     * bytes, whether the id is one character long or very long.
     */
    private static byte[] identityKey(String userId) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-256").digest(String.valueOf(userId).getBytes(StandardCharsets.UTF_8));
    }
}
