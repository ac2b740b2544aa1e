/*
 * Declares a listener contract. Fourteen void methods take no parameters and each signals a single
 * event, one UI update takes two boolean flags, and one accessor returns the Global application
 * object.
 */
package br.com.talvotec.appmobilemotorista.utils;

import br.com.talvotec.appmobilemotorista.components.Global;

public interface PubNubCallback {

    void pubNubConnected();

    void rideCall();

    void auctionWinner();

    void auctionLoser();

    void rideCompleted();

    void onRide();

    void auctionCancelled();

    void rideCancelled();

    void destinationChanged();

    void updateUIScreenMapPubNub(boolean isConnected, boolean sendInfo);

    Global getAppApplication();

    void disconnect();

    void payment();

    void directMessage();

    void statusChanged();

    void driverSessionState();
}
