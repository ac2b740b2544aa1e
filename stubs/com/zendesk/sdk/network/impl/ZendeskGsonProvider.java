// Stand-in for the Zendesk Support SDK 1.x (com.zendesk:sdk), which no Maven registry reachable here
// serves. Hands out the one Gson used to read and write SDK models.
package com.zendesk.sdk.network.impl;

import com.google.gson.Gson;

public enum ZendeskGsonProvider {
    INSTANCE;

    private final Gson gson = new Gson();

    public Gson getZendeskGson() {
        return gson;
    }
}
