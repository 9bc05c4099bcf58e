/*
 * Tests the one-to-one encryption path end to end on a single Robolectric install by switching the
 * stored identity, registration id and user id between two users. The peer's keys are generated
 * first and served by a local getKeys endpoint in the JSON shape the sender fetches. After the
 * preferences are cleared, the sender makes its own identity and encrypts a text. Then the peer's
 * identity is written back and the envelope built from the result is decrypted. A second test runs
 * the application's onCreate with a user id set, checks the dependencies it leaves behind, and
 * clears those static fields afterwards.
 */
package com.valsalio.didi.services.didimessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.services.core.IncomingMessageObserver;
import com.valsalio.didi.services.core.dependencies.ApplicationDependencies;
import com.valsalio.didi.services.crypto.IdentityKeyUtil;
import com.valsalio.didi.services.crypto.PreKeyUtil;
import com.valsalio.didi.services.database.DatabaseFactory;
import com.valsalio.didi.services.util.Base64;
import com.valsalio.didi.services.util.TextSecurePreferences;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.whispersystems.libsignal.IdentityKeyPair;
import org.whispersystems.libsignal.state.PreKeyRecord;
import org.whispersystems.libsignal.state.SignedPreKeyRecord;
import org.whispersystems.libsignal.util.KeyHelper;
import org.whispersystems.signalservice.internal.push.OutgoingPushMessage;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 1:1 encryption (host S4): what the sender's store encrypts for a peer, the peer's store decrypts to the same text;
 * a start with a user logged in sets up the encryption dependencies.
 */
@RunWith(RobolectricTestRunner.class)
public class DiDiSignalSendManagerTest {

    /**
     * Preference keys that hold the identity public and private keys. Reading them right after
     * generation lets the peer's identity be written back after clearAll wipes it.
     */
    private static final String PUB = "pref_identity_public_v3", PRIV = "pref_identity_private_v3";

    /**
     * Sets the user id and clears the static database instance along with it, so the two users in
     * one test don't share the instance made for the other.
     */
    private static void login(String userId) {
        SpUtil.setUserId(userId);
        DatabaseFactory.instance = null;
    }

    @Test
    public void textEncryptedForThePeerIsDecryptedByThePeerOnce() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Bob (2002) makes his keys as RegisterPresenter.setKey does; the key server will hand them out.
        login("2002");
        IdentityKeyUtil.generateFirstIdentityKeys(ctx);
        IdentityKeyPair bob = IdentityKeyUtil.getIdentityKeyPair(ctx);
        // Only the first pre key is served; together with the signed pre key and the identity key
        // it forms the bundle the sender needs.
        PreKeyRecord preKey = PreKeyUtil.generatePreKeys(ctx).get(0);
        SignedPreKeyRecord signed = PreKeyUtil.generateSignedPreKey(ctx, bob, true);
        int bobRegId = KeyHelper.generateRegistrationId(false);
        TextSecurePreferences.setLocalRegistrationId(ctx, bobRegId);
        String bobPub = TextSecurePreferences.getStringPreference(ctx, PUB, null);
        String bobPriv = TextSecurePreferences.getStringPreference(ctx, PRIV, null);
        // The getKeys answer: code "0", one device with deviceId 1, the registration id, the key
        // ids and the Base64 public keys and signature.
        byte[] keys = String.format("{\"code\":\"0\",\"data\":{\"identityKey\":\"%s\",\"devices\":[{\"userId\":\"2002\","
                        + "\"deviceId\":\"1\",\"udid\":\"bob-phone\",\"registrationId\":%d,\"preKey\":{\"keyId\":%d,\"publicKey\":\"%s\"},"
                        + "\"signedPreKey\":{\"keyId\":%d,\"publicKey\":\"%s\",\"signature\":\"%s\"}}]}}",
                Base64.encodeBytes(bob.getPublicKey().serialize()), bobRegId, preKey.getId(),
                Base64.encodeBytes(preKey.getKeyPair().getPublicKey().serialize()), signed.getId(),
                Base64.encodeBytes(signed.getKeyPair().getPublicKey().serialize()),
                Base64.encodeBytes(signed.getSignature())).getBytes(StandardCharsets.UTF_8);

        // Bodies of the getKeys requests are added from the server's thread, hence a copy-on-write
        // list.
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/signal/api/keys/getKeys", exchange -> {
            asked.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, keys.length);
            exchange.getResponseBody().write(keys);
            exchange.close();
        });
        server.start();
        // The old values are kept so the finally block can put them back even when an assertion
        // fails.
        String oldHttps = HttpUrl.HTTPS_M, oldBase = SpUtil.getNDBaseUrl();
        try {
            HttpUrl.HTTPS_M = "http://";
            SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());

            // Alice (1001) on her own install encrypts a text message for Bob's first device.
            TextSecurePreferences.clearAll(ctx);
            // The preferences were cleared just before, so the identity generated next is the
            // sender's own and not the peer's.
            login("1001");
            IdentityKeyUtil.generateFirstIdentityKeys(ctx);
            TextSecurePreferences.setLocalRegistrationId(ctx, KeyHelper.generateRegistrationId(false));
            Message message = new Message();
            message.msgUuid = "req-1";
            message.serverTime = System.currentTimeMillis();
            message.response = new MessageResponse();
            message.response.setTargetId(2002L);
            message.response.setMsgType(1);
            MessageResponse.MsgBodyBean body = new MessageResponse.MsgBodyBean();
            body.setText("hello Bob");
            message.response.setMsgBody(body);
            // Fetches the peer's bundle from the local server and encrypts; a null result means
            // encryption failed.
            OutgoingPushMessage out = DiDiSignalSendManager.getDiDiEncryptedMessage(ctx, message, 1, false);
            assertNotNull("encryption failed", out);
            // Exactly one key request, for userId 2002. The destination registration id must equal
            // the one served, which shows the bundle in use is the one built above.
            assertTrue(asked.toString(), asked.size() == 1 && asked.get(0).contains("userId=2002"));
            assertEquals(bobRegId, out.getDestinationRegistrationId());

            // Bob's install gets the envelope with the md the sender built, and decrypts it with his store.
            TextSecurePreferences.setStringPreference(ctx, PUB, bobPub);
            // The peer's identity strings and registration id are written back before the user
            // switch, so decryption runs with the peer's store.
            TextSecurePreferences.setStringPreference(ctx, PRIV, bobPriv);
            TextSecurePreferences.setLocalRegistrationId(ctx, bobRegId);
            login("2002");
            // The envelope puts the outgoing message's type and Base64 content under md, with the
            // sender's id and device 1.
            String envelope = String.format("{\"msgId\":7,\"md\":{\"fromId\":\"1001\",\"deviceId\":1,\"type\":%d,\"data\":\"%s\"}}",
                    out.getType(), out.getContent());
            String received = IncomingMessageObserver.decryptIfEncrypted(ctx, envelope);
            assertNotNull("decryption failed", received);
            JsonObject json = JsonParser.parseString(received).getAsJsonObject();
            // fromId comes from the envelope and targetId from the sent message.
            assertEquals("1001", json.get("fromId").getAsString());
            assertEquals("2002", json.get("targetId").getAsString());
            assertEquals("hello Bob", json.getAsJsonObject("msgBody").get("text").getAsString());
            // A replayed copy is refused; a plain message passes unchanged.
            assertNull(IncomingMessageObserver.decryptIfEncrypted(ctx, envelope));
            // A text with no md part comes back unchanged.
            assertEquals("{\"msgId\":8}", IncomingMessageObserver.decryptIfEncrypted(ctx, "{\"msgId\":8}"));
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl(oldBase);
            // Clears the identity and registration id that both users left in the preferences.
            TextSecurePreferences.clearAll(ctx);
            login("");
        }
    }

    @Test
    public void loggedInStartSetsUpTheEncryptionDependencies() {
        MainApp app = (MainApp) RuntimeEnvironment.getApplication();
        ApplicationDependencies.application = null; // a fresh process
        login("1001");
        try {
            // onCreate with a user id set must leave the application registered and the job
            // manager running.
            app.onCreate();
            assertSame(app, ApplicationDependencies.getApplication());
            assertTrue(ApplicationDependencies.getJobManager().isRunning());
        } finally {
            // Both static fields are cleared so later tests start with no dependencies set up.
            ApplicationDependencies.application = null;
            ApplicationDependencies.provider = null;
            login("");
        }
    }
}
