/*
 * Implements libsignal's combined identity, pre-key, signed pre-key and session store over
 * database tables reached through DatabaseFactory. The identity key pair and registration id come
 * from preferences. Instances keep only an application context and no cached data, so every
 * instance sees the same rows. A static lock shared by all instances serialises most reads and
 * writes, including deleteAll. Identities are looked up by a recipient id made from the address
 * name, while sessions are keyed by name and device id.
 */
package com.valsalio.didi.services.crypto.storage;

import android.content.Context;

import androidx.annotation.NonNull;

import com.valsalio.didi.app.MainAppBase;
import com.valsalio.didi.services.crypto.IdentityKeyUtil;
import com.valsalio.didi.services.database.DatabaseFactory;
import com.valsalio.didi.services.database.IdentityDatabase;
import com.valsalio.didi.services.database.SessionDatabase;
import com.valsalio.didi.services.logging.Log;
import com.valsalio.didi.services.recipients.RecipientId;
import com.valsalio.didi.services.util.TextSecurePreferences;

import org.whispersystems.libsignal.IdentityKey;
import org.whispersystems.libsignal.IdentityKeyPair;
import org.whispersystems.libsignal.InvalidKeyIdException;
import org.whispersystems.libsignal.SignalProtocolAddress;
import org.whispersystems.libsignal.state.PreKeyRecord;
import org.whispersystems.libsignal.state.SessionRecord;
import org.whispersystems.libsignal.state.SignalProtocolStore;
import org.whispersystems.libsignal.state.SignedPreKeyRecord;
import org.whispersystems.libsignal.util.guava.Optional;

import java.util.List;

/**
 * The libsignal store over the account's signal database and this install's preferences.
 */
public class SignalProtocolStoreImpl implements SignalProtocolStore {

    private static final String TAG = Log.tag(SignalProtocolStoreImpl.class);
    /**
     * Because the lock is static, it orders work across every instance, not per store.
     */
    private static final Object LOCK = new Object();

    private final Context context;

    public SignalProtocolStoreImpl(@NonNull Context context) {
        // Only the application context is kept, so a store made from an activity does not hold on
        // to that activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Drops every session, pre-key, signed pre-key, identity and device of the logged-in account.
     */
    public static void deleteAll() {
        synchronized (LOCK) {
            // Uses the app-wide context rather than an instance's, which lets this method be
            // static.
            DatabaseFactory.getInstance(MainAppBase.getContext()).clearAll();
        }
    }

    // IdentityKeyStore

    @Override
    public IdentityKeyPair getIdentityKeyPair() {
        return IdentityKeyUtil.getIdentityKeyPair(context);
    }

    @Override
    public int getLocalRegistrationId() {
        return TextSecurePreferences.getLocalRegistrationId(context);
    }

    @Override
    public boolean saveIdentity(SignalProtocolAddress address, IdentityKey identityKey) {
        synchronized (LOCK) {
            IdentityDatabase identityDatabase = DatabaseFactory.getIdentityDatabase(context);
            RecipientId recipientId = RecipientId.from(address.getName());
            Optional<IdentityDatabase.IdentityRecord> identityRecord = identityDatabase.getIdentity(recipientId);

            // On first sight of an address, the key is saved and false is returned, since nothing
            // was replaced.
            if (!identityRecord.isPresent()) {
                Log.i(TAG, "Saving new identity for " + address);
                identityDatabase.saveIdentity(recipientId, identityKey, IdentityDatabase.VerifiedStatus.DEFAULT,
                        true, System.currentTimeMillis(), true);
                return false;
            }

            // A different key for a known address replaces the stored one and resets its verified
            // status to DEFAULT. It also deletes every session for that name so none keeps using
            // the old identity, and returns true. The same key changes nothing.
            if (!identityRecord.get().getIdentityKey().equals(identityKey)) {
                Log.i(TAG, "Replacing identity for " + address);
                identityDatabase.saveIdentity(recipientId, identityKey, IdentityDatabase.VerifiedStatus.DEFAULT,
                        false, System.currentTimeMillis(), true);
                DatabaseFactory.getSessionDatabase(context).deleteAllFor(address.getName());
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean isTrustedIdentity(SignalProtocolAddress address, IdentityKey identityKey, Direction direction) {
        synchronized (LOCK) {
            // Incoming messages are always accepted; only sending is checked against the stored
            // record.
            if (direction == Direction.RECEIVING) {
                return true;
            }
            Optional<IdentityDatabase.IdentityRecord> identityRecord =
                    DatabaseFactory.getIdentityDatabase(context).getIdentity(RecipientId.from(address.getName()));
            // An address with no stored identity is trusted for sending.
            if (!identityRecord.isPresent()) {
                return true;
            }
            if (!identityKey.equals(identityRecord.get().getIdentityKey())) {
                Log.w(TAG, "Identity keys don't match for " + address);
                return false;
            }
            // Example: a matching key with status DEFAULT is trusted, while the same key marked
            // UNVERIFIED is refused.
            return identityRecord.get().getVerifiedStatus() != IdentityDatabase.VerifiedStatus.UNVERIFIED;
        }
    }

    @Override
    public IdentityKey getIdentity(SignalProtocolAddress address) {
        Optional<IdentityDatabase.IdentityRecord> record =
                DatabaseFactory.getIdentityDatabase(context).getIdentity(RecipientId.from(address.getName()));
        // Returns null for an unknown address.
        return record.isPresent() ? record.get().getIdentityKey() : null;
    }

    // PreKeyStore

    @Override
    public PreKeyRecord loadPreKey(int preKeyId) throws InvalidKeyIdException {
        synchronized (LOCK) {
            PreKeyRecord record = DatabaseFactory.getPreKeyDatabase(context).getPreKey(preKeyId);
            // libsignal expects a missing pre-key to be reported by this exception, not by a null
            // return.
            if (record == null) throw new InvalidKeyIdException("No such key: " + preKeyId);
            return record;
        }
    }

    @Override
    public void storePreKey(int preKeyId, PreKeyRecord record) {
        synchronized (LOCK) {
            DatabaseFactory.getPreKeyDatabase(context).insertPreKey(preKeyId, record);
        }
    }

    @Override
    public boolean containsPreKey(int preKeyId) {
        // Any stored record counts as present; this lookup runs without the shared lock.
        return DatabaseFactory.getPreKeyDatabase(context).getPreKey(preKeyId) != null;
    }

    @Override
    public void removePreKey(int preKeyId) {
        DatabaseFactory.getPreKeyDatabase(context).removePreKey(preKeyId);
    }

    // SignedPreKeyStore

    @Override
    public SignedPreKeyRecord loadSignedPreKey(int signedPreKeyId) throws InvalidKeyIdException {
        synchronized (LOCK) {
            SignedPreKeyRecord record = DatabaseFactory.getSignedPreKeyDatabase(context).getSignedPreKey(signedPreKeyId);
            if (record == null) throw new InvalidKeyIdException("No such signed prekey: " + signedPreKeyId);
            return record;
        }
    }

    @Override
    public List<SignedPreKeyRecord> loadSignedPreKeys() {
        synchronized (LOCK) {
            return DatabaseFactory.getSignedPreKeyDatabase(context).getAllSignedPreKeys();
        }
    }

    @Override
    public void storeSignedPreKey(int signedPreKeyId, SignedPreKeyRecord record) {
        synchronized (LOCK) {
            DatabaseFactory.getSignedPreKeyDatabase(context).insertSignedPreKey(signedPreKeyId, record);
        }
    }

    @Override
    public boolean containsSignedPreKey(int signedPreKeyId) {
        return DatabaseFactory.getSignedPreKeyDatabase(context).getSignedPreKey(signedPreKeyId) != null;
    }

    @Override
    public void removeSignedPreKey(int signedPreKeyId) {
        DatabaseFactory.getSignedPreKeyDatabase(context).removeSignedPreKey(signedPreKeyId);
    }

    // SessionStore

    @Override
    public SessionRecord loadSession(SignalProtocolAddress address) {
        synchronized (LOCK) {
            SessionRecord sessionRecord = DatabaseFactory.getSessionDatabase(context).load(address.getName(), address.getDeviceId());
            // An unknown address gets a new empty record rather than null, as libsignal's session
            // code expects; nothing is stored until storeSession runs.
            return sessionRecord != null ? sessionRecord : new SessionRecord();
        }
    }

    @Override
    public List<Integer> getSubDeviceSessions(String name) {
        synchronized (LOCK) {
            return DatabaseFactory.getSessionDatabase(context).getSubDevices(name);
        }
    }

    @Override
    public void storeSession(SignalProtocolAddress address, SessionRecord record) {
        synchronized (LOCK) {
            DatabaseFactory.getSessionDatabase(context).store(address.getName(), address.getDeviceId(), record);
        }
    }

    @Override
    public boolean containsSession(SignalProtocolAddress address) {
        synchronized (LOCK) {
            SessionDatabase sessionDatabase = DatabaseFactory.getSessionDatabase(context);
            SessionRecord sessionRecord = sessionDatabase.load(address.getName(), address.getDeviceId());
            // Counts only a session that can send now: it must exist, have a sender chain, and use
            // the current ciphertext version. An older-version record, or one without a sender
            // chain, reads as no session.
            return sessionRecord != null
                    && sessionRecord.getSessionState().hasSenderChain()
                    && sessionRecord.getSessionState().getSessionVersion() == org.whispersystems.libsignal.protocol.CiphertextMessage.CURRENT_VERSION;
        }
    }

    @Override
    public void deleteSession(SignalProtocolAddress address) {
        synchronized (LOCK) {
            DatabaseFactory.getSessionDatabase(context).delete(address.getName(), address.getDeviceId());
        }
    }

    @Override
    public void deleteAllSessions(String name) {
        synchronized (LOCK) {
            // Removes the sessions of every device under this name, the same call saveIdentity
            // makes when a key changes.
            DatabaseFactory.getSessionDatabase(context).deleteAllFor(name);
        }
    }
}
