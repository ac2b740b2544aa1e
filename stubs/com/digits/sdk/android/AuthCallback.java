// Stand-in for Twitter Digits phone sign-in (com.digits.sdk.android:digits), which no Maven
// registry serves. Receives the outcome of Digits.authenticate().
package com.digits.sdk.android;

public interface AuthCallback {
    void success(DigitsSession session, String phoneNumber);

    void failure(DigitsException error);
}
