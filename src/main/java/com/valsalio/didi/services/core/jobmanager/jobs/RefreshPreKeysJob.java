/*
 * A job that asks the server how many one-time pre-keys remain. Below the minimum, it makes a new
 * batch and a new active signed pre-key, then uploads them with the identity public key and device
 * details. scheduleIfNecessary decides whether to queue it, using a last-check time kept as a
 * string preference. run writes that time only after a successful check or upload, so failed runs
 * leave later schedule calls free to queue again. Fetch, network and server problems return RETRY
 * within the job's attempt limit, while an unreadable count returns FAILURE at once.
 */
package com.valsalio.didi.services.core.jobmanager.jobs;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.valsalio.didi.api.ApiService;
import com.valsalio.didi.base.BaseResponse;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.services.core.dependencies.ApplicationDependencies;
import com.valsalio.didi.services.crypto.IdentityKeyUtil;
import com.valsalio.didi.services.crypto.PreKeyUtil;
import com.valsalio.didi.services.jobmanager.Data;
import com.valsalio.didi.services.jobmanager.Job;
import com.valsalio.didi.services.logging.Log;
import com.valsalio.didi.services.model.DeviceData;
import com.valsalio.didi.services.util.Base64;
import com.valsalio.didi.services.util.TextSecurePreferences;
import com.valsalio.didi.utils.DataUtil;
import com.valsalio.didi.utils.GetKeysUtils;
import com.valsalio.didi.utils.SpUtil;

import org.whispersystems.libsignal.IdentityKeyPair;
import org.whispersystems.libsignal.state.PreKeyRecord;
import org.whispersystems.libsignal.state.SignedPreKeyRecord;
import org.whispersystems.signalservice.api.push.SignedPreKeyEntity_Di;
import org.whispersystems.signalservice.internal.push.PreKeyEntity_Di;
import org.whispersystems.signalservice.internal.push.PreKeyState_Di;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Tops up the one-time pre-keys on the key server when fewer than {@link #PREKEY_MINIMUM} are left.
 */
public class RefreshPreKeysJob extends Job {

    public static final String KEY = "RefreshPreKeysJob";

    private static final String TAG = Log.tag(RefreshPreKeysJob.class);

    private static final int PREKEY_MINIMUM = 10;
    private static final long REFRESH_INTERVAL = TimeUnit.HOURS.toMillis(12);
    private static final String LAST_CHECK_PREF = "pref_last_prekey_refresh_time";

    public RefreshPreKeysJob() {
        super(new Job.Parameters.Builder()
                .setQueue("RefreshPreKeysJob")
                .setMaxAttempts(3)
                .setLifespan(TimeUnit.DAYS.toMillis(30))
                .build());
    }

    /**
     * Queues a refresh when keys were registered and the last check is older than the interval.
     */
    public static void scheduleIfNecessary() {
        // Reads the public fields directly because getApplication would throw before init; before
        // login the call is simply a no-op.
        if (ApplicationDependencies.application == null || ApplicationDependencies.provider == null) {
            return;
        }
        Context context = ApplicationDependencies.getApplication();
        // Requires a logged-in user and a signed pre-key that was registered earlier; a successful
        // run sets that flag.
        if (TextUtils.isEmpty(SpUtil.getUserId()) || !TextSecurePreferences.isSignedPreKeyRegistered(context)) {
            return;
        }
        long lastCheck = getLastCheckTime(context);
        long now = System.currentTimeMillis();
        // Example: a time never stored reads as 0, so any current time is more than 12 hours past
        // it and a job is queued. A check 5 hours ago queues nothing. A stored time in the future,
        // such as after the clock was set back, also queues a job rather than waiting for the
        // clock to catch up.
        if (now - lastCheck > REFRESH_INTERVAL || lastCheck > now) {
            Log.i(TAG, "Scheduling a pre-key refresh");
            // The check time is not written here, so calls made while this job is pending can add
            // further jobs.
            ApplicationDependencies.getJobManager().add(new RefreshPreKeysJob());
        }
    }

    @Override
    public @NonNull Result run() {
        Context context = ApplicationDependencies.getApplication();
        String count = GetKeysUtils.getKeysCount();
        // An empty answer means no count could be fetched, so the job retries.
        if (TextUtils.isEmpty(count)) {
            Log.w(TAG, "No pre-key count from the server");
            return Result.RETRY;
        }
        int availableKeys;
        try {
            // Trimming lets a padded count such as " 7" parse. Any other non-numeric text is
            // treated as permanent and fails without a retry.
            availableKeys = Integer.parseInt(count.trim());
        } catch (NumberFormatException e) {
            Log.w(TAG, "Bad pre-key count: " + count);
            return Result.FAILURE;
        }

        Log.i(TAG, "Available keys: " + availableKeys);
        // With 10 or more keys left, nothing is generated. For example, 12 records the time and
        // succeeds, while 9 goes on to upload a batch.
        if (availableKeys >= PREKEY_MINIMUM) {
            setLastCheckTime(context, System.currentTimeMillis());
            return Result.SUCCESS;
        }

        try {
            IdentityKeyPair identityKey = IdentityKeyUtil.getIdentityKeyPair(context);
            // Both helpers store the new keys locally before anything is sent. A failed upload
            // leaves them stored, and a retry makes another batch with the next ids.
            List<PreKeyRecord> records = PreKeyUtil.generatePreKeys(context);
            // Passing true makes the new signed pre-key the active one immediately, before the
            // server has answered.
            SignedPreKeyRecord signedPreKey = PreKeyUtil.generateSignedPreKey(context, identityKey, true);

            List<PreKeyEntity_Di> keyRecords = new LinkedList<>();
            for (PreKeyRecord record : records) {
                keyRecords.add(new PreKeyEntity_Di(record.getId(), Base64.encodeBytes(record.getKeyPair().getPublicKey().serialize())));
            }
            SignedPreKeyEntity_Di signedPreKeyEntity = new SignedPreKeyEntity_Di(signedPreKey.getId(),
                    Base64.encodeBytes(signedPreKey.getKeyPair().getPublicKey().serialize()),
                    Base64.encodeBytes(signedPreKey.getSignature()));
            // Public keys, the signature and the identity public key are all sent as Base64 of
            // their serialised bytes.
            PreKeyState_Di preKeyState = new PreKeyState_Di(keyRecords, signedPreKeyEntity,
                    Base64.encodeBytes(identityKey.getPublicKey().serialize()));

            HashMap<String, Object> map = new HashMap<>();
            map.put("preKeys", preKeyState);
            map.put("registrationId", TextSecurePreferences.getLocalRegistrationId(context));
            map.put("udid", SpUtil.getDeviceId());
            map.put("userId", SpUtil.getUserId());

            // blockingFirst waits on this worker thread for the first response; network errors
            // thrown here end in the catch below.
            BaseResponse<DeviceData> response = RetrofitClient.get().getRetrofit().create(ApiService.class)
                    .setKeys(DataUtil.creatRequestBody(map)).blockingFirst();
            // Both "0" and "200" count as accepted; any other code or a null response is retried.
            if (response == null || !("0".equals(response.getCode()) || "200".equals(response.getCode()))) {
                Log.w(TAG, "Pre-key upload refused");
                return Result.RETRY;
            }
            // Keeping the registered flag set lets scheduleIfNecessary queue later refreshes.
            TextSecurePreferences.setSignedPreKeyRegistered(context, true);
            setLastCheckTime(context, System.currentTimeMillis());
            return Result.SUCCESS;
        } catch (Exception e) {
            Log.w(TAG, "Pre-key upload failed", e);
            return Result.RETRY;
        }
    }

    @Override
    public void onFailure() {
        Log.w(TAG, "Pre-key refresh failed for good");
    }

    @Override
    public Data serialize() {
        // Nothing needs saving, because every run reads its inputs afresh from preferences and the
        // server.
        return Data.EMPTY;
    }

    @Override
    public String getFactoryKey() {
        return KEY;
    }

    private static long getLastCheckTime(Context context) {
        // A missing value reads as "0", which makes the job due at once; an unparsable value is
        // treated the same way.
        String value = TextSecurePreferences.getStringPreference(context, LAST_CHECK_PREF, "0");
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void setLastCheckTime(Context context, long time) {
        TextSecurePreferences.setStringPreference(context, LAST_CHECK_PREF, String.valueOf(time));
    }
}
