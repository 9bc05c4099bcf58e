/*
 * Building an instance starts, at most once per process while it is alive, a daemon thread that
 * keeps calling JWebSocketManager.readMessage with a one-minute timeout. Each message handed to
 * its callback goes through decryptIfEncrypted: a JSON object whose md field holds a sender id and
 * data is decrypted with a Signal SessionCipher over SignalProtocolStoreImpl, and the decrypted
 * fields are copied onto the envelope in place of md. Messages that are not JSON objects or carry
 * no usable md pass through unchanged. A failed decryption yields null, and that message is
 * dropped instead of being passed to MessageProcessorFactory.
 */
package com.valsalio.didi.services.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valsalio.didi.log.LogMessage;
import com.valsalio.didi.main.im.service.JWebSocketManager;
import com.valsalio.didi.services.crypto.storage.SignalProtocolStoreImpl;
import com.valsalio.didi.services.didimessage.messagedata.SignalEncryptionMd;
import com.valsalio.didi.services.logging.Log;
import com.valsalio.didi.services.messages.MessageProcessorFactory;
import com.valsalio.didi.services.util.Base64;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.whispersystems.libsignal.SessionCipher;
import org.whispersystems.libsignal.SignalProtocolAddress;
import org.whispersystems.libsignal.protocol.CiphertextMessage;
import org.whispersystems.libsignal.protocol.PreKeySignalMessage;
import org.whispersystems.libsignal.protocol.SignalMessage;
import org.whispersystems.signalservice.internal.push.PushTransportDetails;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Takes the messages the socket queued, decrypts the Signal-encrypted ones and hands each to the
 * message processors. One retrieval thread runs per process, however often this is built.
 */
public class IncomingMessageObserver {

    private static final String TAG = Log.tag(IncomingMessageObserver.class);

    /**
     * Timeout handed to each readMessage call; a TimeoutException only starts the next wait.
     */
    private static final long REQUEST_TIMEOUT_MINUTES = 1;
    /**
     * Padding version given to PushTransportDetails to strip the padding from decrypted bodies.
     */
    private static final int PADDED_MESSAGE_VERSION = 3;

    /**
     * Shared by all instances and guarded by the class lock in the constructor.
     */
    private static MessageRetrievalThread retrievalThread;

    private final Context context;

    public IncomingMessageObserver(Context context) {
        // Application context, so the long-lived thread does not hold a short-lived context such
        // as an activity.
        this.context = context.getApplicationContext();
        synchronized (IncomingMessageObserver.class) {
            // A thread that has ended is replaced, so a new instance restarts retrieval after the
            // old loop stopped.
            if (retrievalThread == null || !retrievalThread.isAlive()) {
                retrievalThread = new MessageRetrievalThread(this.context);
                retrievalThread.start();
            }
        }
    }

    public interface MessageCallback {
        void onMessage(String message);
    }

    /**
     * Returns the message with its encrypted part replaced by the decrypted content, or the
     * message itself when it carries no Signal ciphertext. Null when decryption fails.
     */
    public static @Nullable String decryptIfEncrypted(@NonNull Context context, @NonNull String message) {
        JsonObject envelope;
        try {
            JsonElement element = JsonParser.parseString(message);
            // Arrays, primitives and unparseable text pass through unchanged instead of being
            // treated as errors.
            if (!element.isJsonObject()) return message;
            envelope = element.getAsJsonObject();
        } catch (Exception e) {
            return message;
        }

        SignalEncryptionMd.SignalEncryptionMdData mdData = readMdData(envelope);
        // Without a sender id and a payload there is nothing to decrypt, so the message passes
        // through.
        if (mdData == null || TextUtils.isEmpty(mdData.getFromId()) || TextUtils.isEmpty(mdData.getData())) {
            return message;
        }

        try {
            // The device id defaults to 1 when md gives none.
            int deviceId = mdData.getDeviceId() != null ? mdData.getDeviceId() : 1;
            byte[] plaintext = decrypt(context, mdData.getFromId(), deviceId, mdData.getType(), mdData.getData());
            JsonObject content = JsonParser.parseString(new String(plaintext, StandardCharsets.UTF_8)).getAsJsonObject();
            // md is removed and fromId set from it; the other fields are copied only when the
            // decrypted content has them. For example, content {"msgType":2,"msgBodyBean":{...}}
            // gives the envelope msgType 2 and msgBody set to that object, while targetId keeps
            // the envelope's own value.
            envelope.remove("md");
            envelope.addProperty("fromId", mdData.getFromId());
            if (content.has("targetType")) envelope.add("targetType", content.get("targetType"));
            if (content.has("targetId")) envelope.add("targetId", content.get("targetId"));
            if (content.has("fromType")) envelope.add("fromType", content.get("fromType"));
            // Read as an int, so a non-numeric msgType throws and the whole message comes back
            // null.
            if (content.has("msgType")) envelope.addProperty("msgType", content.get("msgType").getAsInt());
            if (content.has("msgBodyBean")) envelope.add("msgBody", content.get("msgBodyBean"));
            if (content.has("msgHeader")) envelope.add("msgHeader", content.get("msgHeader"));
            return envelope.toString();
        } catch (Exception e) {
            Log.w(TAG, "Decryption failed from " + mdData.getFromId(), e);
            LogMessage.log_signalMessage("消息解密失败：" + e);
            // Null tells the caller to drop the message; it is neither retried nor passed on.
            return null;
        }
    }

    /**
     * Decrypts one ciphertext of the given envelope type (1 whisper message, 3 pre-key message)
     * with the session of the sender's device.
     */
    public static byte[] decrypt(@NonNull Context context, @NonNull String fromId, int deviceId, int type, @NonNull String data) throws Exception {
        // A new store and cipher are built for each message, addressed by sender id and device id.
        SignalProtocolStoreImpl store = new SignalProtocolStoreImpl(context);
        SessionCipher sessionCipher = new SessionCipher(store, new SignalProtocolAddress(fromId, deviceId));
        byte[] ciphertext = Base64.decode(data);
        byte[] padded;
        // A pre-key message (type 3) can set up a new session from the sender's pre-key data; the
        // other accepted types need a session that already exists.
        if (type == CiphertextMessage.PREKEY_TYPE) {
            padded = sessionCipher.decrypt(new PreKeySignalMessage(ciphertext));
        } else if (type == CiphertextMessage.WHISPER_TYPE || type == 1) {
            padded = sessionCipher.decrypt(new SignalMessage(ciphertext));
        } else {
            throw new IllegalArgumentException("Unknown ciphertext type " + type);
        }
        // Removes the transport padding, leaving the UTF-8 JSON content the caller parses.
        return new PushTransportDetails(PADDED_MESSAGE_VERSION).getStrippedPaddingMessageBody(padded);
    }

    private static @Nullable SignalEncryptionMd.SignalEncryptionMdData readMdData(JsonObject envelope) {
        // A missing or JSON-null md means the message is treated as unencrypted.
        if (!envelope.has("md") || envelope.get("md").isJsonNull()) return null;
        try {
            JsonElement md = envelope.get("md");
            String json;
            if (md.isJsonObject()) {
                json = md.toString();
            } else {
                // md may be a JSON object, a string holding an object, or Base64 text of one: a
                // string starting with "{" is used as is, anything else is Base64-decoded first.
                String value = md.getAsString().trim();
                json = value.startsWith("{") ? value : new String(Base64.decode(value), StandardCharsets.UTF_8);
            }
            // If decoding did not give an object, the message is treated as unencrypted.
            if (!json.trim().startsWith("{")) return null;
            return new Gson().fromJson(json, SignalEncryptionMd.SignalEncryptionMdData.class);
        } catch (Exception e) {
            // Parse and Base64 errors also mean pass-through, not failure.
            return null;
        }
    }

    private static class MessageRetrievalThread extends Thread {

        private final Context context;

        MessageRetrievalThread(Context context) {
            super("MessageRetrievalService");
            this.context = context;
            // Daemon, so this thread does not keep the process alive on its own.
            setDaemon(true);
        }

        @Override
        public void run() {
            // Runs on this thread for each message read; a null from decryption skips processing
            // for that message.
            MessageCallback callback = message -> {
                String processed = decryptIfEncrypted(context, message);
                if (processed != null) {
                    MessageProcessorFactory.getInstance().process(context, processed);
                }
            };
            JWebSocketManager socketManager = JWebSocketManager.getInstance();
            // Loops until interrupted; catching Throwable keeps the thread alive after any error,
            // and the next read starts right away.
            while (!isInterrupted()) {
                try {
                    socketManager.readMessage(REQUEST_TIMEOUT_MINUTES, TimeUnit.MINUTES, callback);
                } catch (TimeoutException e) {
                    Log.d(TAG, "Read timed out, waiting again");
                } catch (Throwable e) {
                    Log.w(TAG, "Message retrieval failed", e);
                }
            }
        }
    }
}
