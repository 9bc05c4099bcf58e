/*
 * Answers connectivity questions through the ConnectivityManager of the application context.
 * isConnected and isWifi read the legacy active NetworkInfo. isConnectedEnable uses network
 * capabilities from Android M and falls back to isConnected on older versions.
 */
package com.valsalio.didi.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.valsalio.didi.app.MainApp;

/** Connectivity checks on the application context. */
public class NetUtil {

    private static ConnectivityManager manager(Context context) {
        return (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Whether a network is connected. */
    public static boolean isConnected() {
        ConnectivityManager cm = manager(MainApp.getContext());
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network.
        return info != null && info.isConnected();
    }

    /** Whether the active network can reach the internet (validated when the system can tell). */
    public static boolean isConnectedEnable() {
        ConnectivityManager cm = manager(MainApp.getContext());
        if (cm == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = cm.getActiveNetwork();
            NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
            // True only when the active network has NET_CAPABILITY_INTERNET; no active network, or
            // no capabilities for it, gives false.
            return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        return isConnected();
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = manager(context);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only the active network is checked: when Wi-Fi is connected but mobile data is the
        // active network, this returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
