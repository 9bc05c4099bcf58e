/*
 * Gives the process one provider that, on first use, loads the attachment secret from private
 * preferences or else generates 64 random bytes and stores them there, then caches it in memory
 * for all later calls.
 */
package com.wl.vod.database;

import android.content.Context;
import android.content.SharedPreferences;

/** Creates the device's attachment secret once and keeps it in private preferences. */
public class AttachmentSecretProvider {
    private static final String PREFS = "vod_attachment";
    private static final String KEY_SECRET = "attachment_secret";

    private static AttachmentSecretProvider provider;

    private final Context context;
    private AttachmentSecret attachmentSecret;

    public static synchronized AttachmentSecretProvider getInstance(Context context) {
        // Keeps the application context when there is one, not the caller's own; once the instance
        // exists, later calls ignore their context argument.
        if (provider == null) provider = new AttachmentSecretProvider(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        return provider;
    }

    private AttachmentSecretProvider(Context context) {
        this.context = context;
    }

    /**
     * Synchronized on the single instance, so concurrent first calls create and store one secret,
     * not two.
     */
    public synchronized AttachmentSecret getOrCreateAttachmentSecret() {
        if (attachmentSecret != null) return attachmentSecret;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY_SECRET, null);
        if (stored != null) {
            attachmentSecret = AttachmentSecret.fromString(stored);
        } else {
            attachmentSecret = new AttachmentSecret(Util.getSecretBytes(64));
            // apply writes to disk asynchronously; the cached field already answers later calls in
            // this process.
            prefs.edit().putString(KEY_SECRET, attachmentSecret.serialize()).apply();
        }
        return attachmentSecret;
    }
}
