// Stand-in for the Zendesk Support SDK 1.x (com.zendesk:sdk), which no Maven registry reachable here
// serves. Describes why a call to the Zendesk server failed.
package com.zendesk.service;

public interface ErrorResponse {
    String getReason();

    int getStatus();
}
