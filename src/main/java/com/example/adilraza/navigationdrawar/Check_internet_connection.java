package com.example.adilraza.navigationdrawar;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network. The service is looked up on each check, so
 * the object can be made before its Context is ready.
 */
public class Check_internet_connection {
    Context context;

    public Check_internet_connection(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active; that case counts as offline
        // rather than throwing.
        return info != null && info.isConnected();
    }
}
