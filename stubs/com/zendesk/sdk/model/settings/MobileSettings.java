// Stand-in for the Zendesk Support SDK 1.x (com.zendesk:sdk), which no Maven registry reachable here
// serves. The helpdesk settings that SdkSettingsStorage keeps on the device; no
// settings are ever fetched here, so it carries no fields.
package com.zendesk.sdk.model.settings;

public class MobileSettings {
}
