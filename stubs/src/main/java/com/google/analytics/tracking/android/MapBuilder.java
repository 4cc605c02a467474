// Stand-in for Google Analytics v3: MapBuilder.
// Builds the hit fields; the tracker stand-in drops the hits.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    private final Map<String, String> map = new HashMap<String, String>();

    private MapBuilder set(String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
        return this;
    }

    /** MapBuilder.createAppView(). */
    public static MapBuilder createAppView() {
        return new MapBuilder().set("&t", "appview");
    }

    /** MapBuilder.createEvent(category, action, label, value). */
    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        return new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action).set("&el", label)
                .set("&ev", value != null ? value.toString() : null);
    }

    /** MapBuilder.build(). */
    public Map<String, String> build() {
        return new HashMap<String, String>(map);
    }
}
