/*
 * Reports whether the device has a connected active network, and shows long toasts with either the
 * fixed "No Internet Connection" text or a caller's message. All three methods are static and keep
 * no state.
 */
package com.valrerex.almustafatraders.storage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * This class checks the network state and shows network related messages.
 */
public class NetworkUtils {

    /**
     * Checks whether the device has a connected network.
     *
     * @param context the context
     * @return true if the active network is connected
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network, so both a null network
        // and a present but unconnected one count as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Shows the no internet message.
     *
     * @param context the context
     */
    public static void showNoNetworkMessage(Context context) {
        Toast.makeText(context, "No Internet Connection", Toast.LENGTH_LONG).show();
    }

    /**
     * Shows an error message.
     *
     * @param context the context
     * @param message the message to show
     */
    public static void showErrorMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
