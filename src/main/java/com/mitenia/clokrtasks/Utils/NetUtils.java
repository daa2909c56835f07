package com.mitenia.clokrtasks.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks made before a server call.
 */
public class NetUtils {

    /**
     * True while the active network is connected; false with no active network.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active. A network that is still
        // connecting counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
