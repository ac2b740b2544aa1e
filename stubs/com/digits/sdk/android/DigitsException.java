// Stand-in for Twitter Digits phone sign-in (com.digits.sdk.android:digits), which no Maven
// registry serves. The error handed to AuthCallback.failure().
package com.digits.sdk.android;

public class DigitsException extends RuntimeException {
    public DigitsException(String message) {
        super(message);
    }
}
