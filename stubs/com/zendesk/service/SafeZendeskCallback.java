// Stand-in for the Zendesk Support SDK 1.x (com.zendesk:sdk), which no Maven registry reachable here
// serves. Wraps a callback and passes each result on to it.
package com.zendesk.service;

public class SafeZendeskCallback<T> extends ZendeskCallback<T> {
    private final ZendeskCallback<T> callback;

    private SafeZendeskCallback(ZendeskCallback<T> callback) {
        this.callback = callback;
    }

    public static <T> SafeZendeskCallback<T> from(ZendeskCallback<T> callback) {
        return new SafeZendeskCallback<>(callback);
    }

    @Override
    public void onSuccess(T result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public void onError(ErrorResponse error) {
        if (callback != null) {
            callback.onError(error);
        }
    }
}
