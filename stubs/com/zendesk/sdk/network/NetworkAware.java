// Stand-in for the Zendesk Support SDK 1.x (com.zendesk:sdk), which no Maven registry reachable here
// serves. Implemented by screens that react to the network coming and going.
package com.zendesk.sdk.network;

public interface NetworkAware {
    void onNetworkAvailable();

    void onNetworkUnavailable();
}
