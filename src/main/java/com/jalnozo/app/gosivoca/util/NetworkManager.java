/*
 * Checks connectivity through ConnectivityManager, using the global application context so no
 * Context is needed to construct it. It caches the last result in a field.
 */
package com.jalnozo.app.gosivoca.util;

import android.content.Context;
import android.net.ConnectivityManager;

import com.jalnozo.app.gosivoca.db.DatabaseManager;

public class NetworkManager {
    private ConnectivityManager m_connectivitymanager;
    private boolean network = false;

    public NetworkManager() {
        m_connectivitymanager = (ConnectivityManager) DatabaseManager.getGlobalApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void getState() {
        if (m_connectivitymanager.getActiveNetworkInfo() == null) {
            network = false;
        } else{
            network = m_connectivitymanager.getActiveNetworkInfo().isAvailable();
        }
    }

    /**
     * Queries a fresh manager from the given context and leaves the cached field unchanged.
     */
    public boolean isNetworkConneted(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null) {
            return connectivityManager.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }

    public boolean isNetworkConneted() {
        getState();

        return network;
    }

    /**
     * Refreshes the cached flag but always returns false.
     */
    public boolean is3GConneted() {
        getState();
        return false;
    }
    public void NetworkException() {
    }
}
