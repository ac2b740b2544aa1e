// Stand-in for Google Analytics v3 for Android (libGoogleAnalyticsServices), which no Maven
// registry serves. Builds the parameter map of one event hit; null values are left out.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    private final Map<String, String> params = new HashMap<>();

    private MapBuilder() {
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        builder.put("hitType", "event");
        builder.put("eventCategory", category);
        builder.put("eventAction", action);
        builder.put("eventLabel", label);
        builder.put("eventValue", value == null ? null : value.toString());
        return builder;
    }

    private void put(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    public Map<String, String> build() {
        return new HashMap<>(params);
    }
}
