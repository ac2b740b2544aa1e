// Stand-in for Twitter Digits phone sign-in (com.digits.sdk.android:digits), which no Maven
// registry serves. A verified phone session; this stand-in never creates one.
package com.digits.sdk.android;

public class DigitsSession {
}
