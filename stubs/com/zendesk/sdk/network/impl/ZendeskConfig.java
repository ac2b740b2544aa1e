// Stand-in for the Zendesk Support SDK 1.x (com.zendesk:sdk), which no Maven registry reachable here
// serves. The SDK's configuration; this app never sets a Zendesk identity, so no authentication is
// available.
package com.zendesk.sdk.network.impl;

public enum ZendeskConfig {
    INSTANCE;

    public boolean isAuthenticationAvailable() {
        return false;
    }
}
