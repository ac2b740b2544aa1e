// Stand-in for the Zendesk Support SDK 1.x (com.zendesk:sdk), which no Maven registry reachable here
// serves. Zendesk's server cannot be reached from here, so every request
// fetch reports an error to its callback, on the main thread, after the call has returned.
package com.zendesk.sdk.network.impl;

import android.os.Handler;
import android.os.Looper;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.model.request.Request;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.util.List;

public class ZendeskRequestProvider {
    private static final String LOG_TAG = "ZendeskRequestProvider";

    public void getRequests(String status, final ZendeskCallback<List<Request>> callback) {
        Logger.w(LOG_TAG, "Zendesk is not available; requests with status " + status + " cannot be fetched");
        if (callback == null) {
            return;
        }
        final ErrorResponse error = new ErrorResponse() {
            @Override
            public String getReason() {
                return "Zendesk is not available";
            }

            @Override
            public int getStatus() {
                return 0;
            }
        };
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }
}
