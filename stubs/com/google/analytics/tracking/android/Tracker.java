// Stand-in for Google Analytics v3 for Android (libGoogleAnalyticsServices), which no Maven
// registry serves. A tracker takes one hit as a map of parameters.
package com.google.analytics.tracking.android;

import java.util.Map;

public interface Tracker {
    void send(Map<String, String> params);
}
