package com.ixvoza.easyrider.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

/**
 * Pushes the connectivity state to NetworkStateManager: once on demand (checkNetworkState) and then
 * on every change reported by the registered network callback.
 */
public class NetworkMonitoringUtil extends ConnectivityManager.NetworkCallback {

    private final NetworkRequest mNetworkRequest;
    private final ConnectivityManager mConnectivityManager;
    private final NetworkStateManager mNetworkStateManager;

    public NetworkMonitoringUtil(Context context) {
        mNetworkRequest = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mNetworkStateManager = NetworkStateManager.getInstance();
    }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        mNetworkStateManager.setNetworkConnectivityStatus(true);
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        mNetworkStateManager.setNetworkConnectivityStatus(false);
    }

    /**
     * Registers this object for changes of networks that have internet capability.
     */
    public void registerNetworkCallbackEvents() {
        mConnectivityManager.registerNetworkCallback(mNetworkRequest, this);
    }

    /**
     * Publishes the current state once, so observers have a value before the first callback.
     */
    public void checkNetworkState() {
        try {
            NetworkInfo activeNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            mNetworkStateManager.setNetworkConnectivityStatus(activeNetworkInfo != null && activeNetworkInfo.isConnected());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
