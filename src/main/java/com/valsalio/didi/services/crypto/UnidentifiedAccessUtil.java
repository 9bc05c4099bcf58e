/*
 * Builds the pair of unidentified-access values used when sending to a recipient, and stores this
 * account's sender certificate as Base64 in preferences. Three inputs are required: our
 * certificate, the recipient's profile key, and our own profile key. A missing, null or badly
 * encoded input gives an absent result instead of an exception, and so does a certificate that
 * fails to parse.
 */
package com.valsalio.didi.services.crypto;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valsalio.didi.services.logging.Log;
import com.valsalio.didi.services.recipients.Recipient;
import com.valsalio.didi.services.util.Base64;
import com.valsalio.didi.services.util.TextSecurePreferences;

import org.signal.libsignal.metadata.certificate.InvalidCertificateException;
import org.whispersystems.libsignal.util.guava.Optional;
import org.whispersystems.signalservice.api.crypto.UnidentifiedAccess;
import org.whispersystems.signalservice.api.crypto.UnidentifiedAccessPair;

import java.io.IOException;

/**
 * Sealed-sender access: needs this account's sender certificate and the recipient's profile key.
 * Without either the message goes with the sender shown.
 */
public class UnidentifiedAccessUtil {

    private static final String TAG = Log.tag(UnidentifiedAccessUtil.class);

    private static final String UNIDENTIFIED_ACCESS_CERTIFICATE_PREF = "pref_unidentified_access_certificate";
    private static final String SELF_PROFILE_KEY_PREF = "pref_profile_key";

    public static @NonNull Optional<UnidentifiedAccessPair> getAccessFor(@NonNull Context context, @Nullable Recipient recipient) {
        try {
            byte[] ourCertificate = getUnidentifiedAccessCertificate(context);
            // A null recipient yields no profile key and so an absent result.
            byte[] theirProfileKey = recipient != null ? recipient.getProfileKey() : null;
            byte[] ourProfileKey = decode(TextSecurePreferences.getStringPreference(context, SELF_PROFILE_KEY_PREF, null));

            if (ourCertificate == null || theirProfileKey == null || ourProfileKey == null) {
                return Optional.absent();
            }
            // The first entry uses an access key derived from the recipient's profile key, the
            // second one derived from our own; both carry our certificate.
            return Optional.of(new UnidentifiedAccessPair(
                    new UnidentifiedAccess(UnidentifiedAccess.deriveAccessKeyFrom(theirProfileKey), ourCertificate),
                    new UnidentifiedAccess(UnidentifiedAccess.deriveAccessKeyFrom(ourProfileKey), ourCertificate)));
        } catch (InvalidCertificateException e) {
            Log.w(TAG, "Bad sender certificate", e);
            return Optional.absent();
        }
    }

    public static void setUnidentifiedAccessCertificate(@NonNull Context context, @Nullable byte[] certificate) {
        TextSecurePreferences.setStringPreference(context, UNIDENTIFIED_ACCESS_CERTIFICATE_PREF,
                certificate == null ? null : Base64.encodeBytes(certificate));
    }

    private static @Nullable byte[] getUnidentifiedAccessCertificate(@NonNull Context context) {
        return decode(TextSecurePreferences.getStringPreference(context, UNIDENTIFIED_ACCESS_CERTIFICATE_PREF, null));
    }

    /**
     * Bad Base64 is logged and becomes null, so callers treat it like a missing value.
     */
    private static @Nullable byte[] decode(@Nullable String value) {
        if (value == null) return null;
        try {
            return Base64.decode(value);
        } catch (IOException e) {
            Log.w(TAG, e);
            return null;
        }
    }
}
