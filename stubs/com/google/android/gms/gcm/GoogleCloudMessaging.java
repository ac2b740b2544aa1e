// Stand-in for Google Cloud Messaging (com.google.android.gms:play-services-gcm), which no Maven
// registry reachable here serves. GCM itself cannot exist here: register() always fails with an
// IOException, as it does on a device without the service. getMessageType() reads the
// "message_type" extra of a received intent; a message without one is a plain "gcm" message.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public class GoogleCloudMessaging {
    private static GoogleCloudMessaging sInstance;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleCloudMessaging();
        }
        return sInstance;
    }

    public String register(String... senderIds) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }

    public String getMessageType(Intent intent) {
        if (intent == null) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return type != null ? type : "gcm";
    }
}
