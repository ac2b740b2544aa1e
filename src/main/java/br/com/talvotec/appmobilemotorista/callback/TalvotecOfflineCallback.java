package br.com.talvotec.appmobilemotorista.callback;

/**
 * CallBack class for TalvotecOfflineBroadcast
 */
public interface TalvotecOfflineCallback {

    /**
     * Invoked from TalvotecOfflineBroadcast when LOCATION_START_OFFLINE_PAYMENT is broadcast.
     */
    void startTimerOfflinePayment();

}
