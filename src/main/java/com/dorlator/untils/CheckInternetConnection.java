/*
 * Asks ConnectivityManager once, on the calling thread, and calls exactly one of the two callback
 * methods before returning. With no active network, NetworkInfo is null, which counts as
 * disconnected with the message "NO_INTERNET".
 */
package com.dorlator.untils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the callback at once whether the active network is connected.
 */
public class CheckInternetConnection {
    public void runToCheckInternet(Context context, InternetCallback callback) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            callback.onInernetAvailable();
        } else {
            callback.onInternetDisconnected("NO_INTERNET");
        }
    }

    public interface InternetCallback {
        void onInernetAvailable();

        void onInternetDisconnected(String message);
    }
}
