// Stand-in for Twitter Digits phone sign-in (com.digits.sdk.android:digits), which no Maven
// registry serves. Holds what one Digits.authenticate() call needs: its callback and the phone
// number to verify.
package com.digits.sdk.android;

public class AuthConfig {
    final AuthCallback authCallback;
    final String phoneNumber;

    private AuthConfig(Builder builder) {
        this.authCallback = builder.authCallback;
        this.phoneNumber = builder.phoneNumber;
    }

    public static class Builder {
        private AuthCallback authCallback;
        private String phoneNumber;

        public Builder withAuthCallBack(AuthCallback authCallback) {
            this.authCallback = authCallback;
            return this;
        }

        public Builder withPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public AuthConfig build() {
            if (authCallback == null) {
                throw new IllegalArgumentException("AuthCallback must not be null");
            }
            return new AuthConfig(this);
        }
    }
}
