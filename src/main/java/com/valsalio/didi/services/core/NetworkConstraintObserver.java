/*
 * Turns the platform's connectivity-change broadcast into constraint notifications. register
 * attaches a receiver to the application. On each broadcast the receiver re-checks the active
 * network through isMet and passes the class's simple name as the reason, but only when a
 * connected network exists. isMet is static, so callers can also test the condition directly
 * without registering.
 */
package com.valsalio.didi.services.core;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

import com.valsalio.didi.services.core.jobmanager.ConstraintObserver;

/**
 * Tells the notifier when the device regains a network connection.
 */
public class NetworkConstraintObserver implements ConstraintObserver {

    private static final String REASON = NetworkConstraintObserver.class.getSimpleName();

    private final Application application;

    public NetworkConstraintObserver(Application application) {
        this.application = application;
    }

    @Override
    public void register(@NonNull Notifier notifier) {
        // Each call adds another receiver that stays registered on the application, so registering
        // twice gives two notifications per broadcast.
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast also fires when connectivity is lost, so the state is read again
                // and the notifier only hears of connected networks.
                if (isMet(context)) {
                    notifier.onConstraintMet(REASON);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static boolean isMet(@NonNull Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        // With no active network this is null, which counts as not met.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
