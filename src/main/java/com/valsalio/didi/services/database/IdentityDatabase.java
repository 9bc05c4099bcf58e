/*
 * Stores one identity-key row per recipient, keyed by RecipientId.serialize(). saveIdentity writes
 * a whole row as Base64 key text plus integer flags, and getIdentity reads it back into an
 * IdentityRecord. setApproval changes only the approval flag of an existing row, and delete
 * removes the row. VerifiedStatus maps between its constants and the stored integers 0, 1 and 2.
 */
package com.valsalio.didi.services.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.valsalio.didi.services.recipients.RecipientId;
import com.valsalio.didi.services.util.Base64;

import org.whispersystems.libsignal.IdentityKey;
import org.whispersystems.libsignal.InvalidKeyException;
import org.whispersystems.libsignal.util.guava.Optional;

import java.io.IOException;

/**
 * The identity keys of the people this account talks with (and its own public key).
 */
public class IdentityDatabase {

    static final String TABLE_NAME = "identities";
    private static final String ADDRESS = "address";
    private static final String IDENTITY_KEY = "identity_key";
    private static final String FIRST_USE = "first_use";
    private static final String TIMESTAMP = "timestamp";
    private static final String VERIFIED = "verified";
    private static final String NONBLOCKING_APPROVAL = "nonblocking_approval";

    /**
     * Because address is UNIQUE, replace() for a known recipient drops the old row and inserts a
     * new one; the flag columns default to 0, which reads back as false and DEFAULT.
     */
    static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ADDRESS + " TEXT UNIQUE NOT NULL, " + IDENTITY_KEY + " TEXT, " + FIRST_USE + " INTEGER DEFAULT 0, "
            + TIMESTAMP + " INTEGER DEFAULT 0, " + VERIFIED + " INTEGER DEFAULT 0, " + NONBLOCKING_APPROVAL + " INTEGER DEFAULT 0)";

    private final SignalDatabaseHelper helper;

    IdentityDatabase(SignalDatabaseHelper helper) {
        this.helper = helper;
    }

    /**
     * Reads the row matching the serialized recipient and returns absent when there is none. A
     * stored key that cannot be decoded or parsed is turned into an AssertionError, so the call
     * throws instead of returning a partial record.
     */
    public Optional<IdentityRecord> getIdentity(@NonNull RecipientId recipientId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        try (Cursor cursor = db.query(TABLE_NAME, null, ADDRESS + " = ?", new String[]{recipientId.serialize()}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String serializedIdentity = cursor.getString(cursor.getColumnIndexOrThrow(IDENTITY_KEY));
                long timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(TIMESTAMP));
                int verifiedStatus = cursor.getInt(cursor.getColumnIndexOrThrow(VERIFIED));
                // The flags are stored as 0 or 1, and any value other than 1 reads as false.
                boolean nonblockingApproval = cursor.getInt(cursor.getColumnIndexOrThrow(NONBLOCKING_APPROVAL)) == 1;
                boolean firstUse = cursor.getInt(cursor.getColumnIndexOrThrow(FIRST_USE)) == 1;
                // The text is the Base64 of IdentityKey.serialize(), and the key is parsed from
                // offset 0 of the decoded bytes.
                IdentityKey identity = new IdentityKey(Base64.decode(serializedIdentity), 0);
                return Optional.of(new IdentityRecord(recipientId, identity, VerifiedStatus.forState(verifiedStatus),
                        firstUse, timestamp, nonblockingApproval));
            }
        } catch (InvalidKeyException | IOException e) {
            throw new AssertionError(e);
        }
        return Optional.absent();
    }

    /**
     * Writes every column in one replace, so an existing row for the recipient is overwritten
     * whole, including first_use and approval; the caller must pass every value it wants to keep.
     */
    public void saveIdentity(@NonNull RecipientId recipientId, IdentityKey identityKey, VerifiedStatus verifiedStatus,
                             boolean firstUse, long timestamp, boolean nonBlockingApproval) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ADDRESS, recipientId.serialize());
        // The key is dereferenced here, so a null identityKey throws NullPointerException; the
        // Base64 text matches the decoding in getIdentity.
        contentValues.put(IDENTITY_KEY, Base64.encodeBytes(identityKey.serialize()));
        contentValues.put(TIMESTAMP, timestamp);
        contentValues.put(VERIFIED, verifiedStatus.toInt());
        contentValues.put(NONBLOCKING_APPROVAL, nonBlockingApproval ? 1 : 0);
        contentValues.put(FIRST_USE, firstUse ? 1 : 0);
        helper.getWritableDatabase().replace(TABLE_NAME, null, contentValues);
    }

    /**
     * Updates only the approval column; when no row exists for the recipient nothing is written,
     * so approval can be set only after saveIdentity.
     */
    public void setApproval(@NonNull RecipientId recipientId, boolean nonBlockingApproval) {
        ContentValues contentValues = new ContentValues(1);
        contentValues.put(NONBLOCKING_APPROVAL, nonBlockingApproval ? 1 : 0);
        helper.getWritableDatabase().update(TABLE_NAME, contentValues, ADDRESS + " = ?", new String[]{recipientId.serialize()});
    }

    public void delete(@NonNull RecipientId recipientId) {
        helper.getWritableDatabase().delete(TABLE_NAME, ADDRESS + " = ?", new String[]{recipientId.serialize()});
    }

    /**
     * A snapshot of one row with no setters; its constructor is private, so only getIdentity
     * creates records.
     */
    public static class IdentityRecord {

        private final RecipientId recipientId;
        private final IdentityKey identitykey;
        private final VerifiedStatus verifiedStatus;
        private final boolean firstUse;
        private final long timestamp;
        private final boolean nonblockingApproval;

        private IdentityRecord(RecipientId recipientId, IdentityKey identitykey, VerifiedStatus verifiedStatus,
                               boolean firstUse, long timestamp, boolean nonblockingApproval) {
            this.recipientId = recipientId;
            this.identitykey = identitykey;
            this.verifiedStatus = verifiedStatus;
            this.firstUse = firstUse;
            this.timestamp = timestamp;
            this.nonblockingApproval = nonblockingApproval;
        }

        public RecipientId getRecipientId() {
            return recipientId;
        }

        public IdentityKey getIdentityKey() {
            return identitykey;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public VerifiedStatus getVerifiedStatus() {
            return verifiedStatus;
        }

        public boolean isApprovedNonBlocking() {
            return nonblockingApproval;
        }

        public boolean isFirstUse() {
            return firstUse;
        }
    }

    /**
     * The constants are stored as integers, so toInt and forState must stay in step and existing
     * numbers must not change.
     */
    public enum VerifiedStatus {
        DEFAULT, VERIFIED, UNVERIFIED;

        public int toInt() {
            if (this == DEFAULT) return 0;
            else if (this == VERIFIED) return 1;
            else return 2;
        }

        /**
         * The inverse of toInt: 0, 1 and 2 map back to the three constants, and any other stored
         * value, such as 3, throws AssertionError.
         */
        public static VerifiedStatus forState(int state) {
            if (state == 0) return DEFAULT;
            else if (state == 1) return VERIFIED;
            else if (state == 2) return UNVERIFIED;
            else throw new AssertionError("No such state: " + state);
        }
    }
}
