/*
 * Answers whether the device has a usable or connected network, and waits for connectivity to
 * return. Both checks and the receiver read the active NetworkInfo through one helper, so a
 * missing service and no active network count as offline, just as a null context does. Each call
 * to registerNetworkListener adds its own receiver, which stays registered through every
 * disconnected broadcast.
 */
package com.obvirio.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvirio.sdk.unity.ad.INetworkListener;

/**
 * Network state of the device, read from the ConnectivityManager. A null context reads as no
 * network.
 */
public class BaseDeviceInfoHelper {

    /**
     * Returns null for a null context, a missing ConnectivityManager or no active network, and
     * each caller turns null into false.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // isAvailable says a connection is possible, which can be true while isNetworkConnected is
        // still false.
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * Tells the listener of each connectivity change until the network is connected again; the
     * receiver is then unregistered.
     */
    public static void registerNetworkListener(final Context context, final INetworkListener listener) {
        // Registering and unregistering on the application context uses one context for both, and
        // the receiver outlives the activity that was passed in.
        final Context appContext = context.getApplicationContext();
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                // The state is read fresh from the manager instead of from the broadcast's extras.
                NetworkInfo info = getActiveNetworkInfo(appContext);
                boolean isConnected = info != null && info.isConnected();
                // Only a connected state ends the listening; a disconnected event leaves the
                // receiver in place for the next change.
                if (isConnected) {
                    appContext.unregisterReceiver(this);
                }
                // The listener still hears the connected event after unregistering; isWifi is true
                // only when connected, and the short-circuit keeps getType from being called on
                // null info.
                listener.onNetworkChanged(isConnected, isConnected && info.getType() == ConnectivityManager.TYPE_WIFI);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
