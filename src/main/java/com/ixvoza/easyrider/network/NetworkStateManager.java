package com.ixvoza.easyrider.network;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Process-wide holder of the connectivity state. NetworkMonitoringUtil posts true or false here and
 * ParkApp observes it.
 */
public class NetworkStateManager {

    private static NetworkStateManager INSTANCE;

    private final MutableLiveData<Boolean> activeNetworkStatus = new MutableLiveData<>();

    private NetworkStateManager() {
    }

    public static synchronized NetworkStateManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NetworkStateManager();
        }
        return INSTANCE;
    }

    /**
     * postValue, so it may be called from the network callback threads; observers get the value on
     * the main thread.
     */
    public void setNetworkConnectivityStatus(boolean connectivityStatus) {
        activeNetworkStatus.postValue(connectivityStatus);
    }

    public LiveData<Boolean> getNetworkConnectivityStatus() {
        return activeNetworkStatus;
    }
}
