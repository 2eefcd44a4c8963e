package com.drateno.analytics.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Test code in the place of an app's analytics helper, which AppsflyerUtils finds by this name: it
 * keeps the events handed to it, or fails when told to.
 */
public class Yodo1AnalyticsHelper {
    public static final List<String> events = new ArrayList<String>();
    public static boolean fails;

    public void onEventAppsflyer(String event, Map<String, Object> params) {
        if (fails) {
            throw new IllegalStateException("analytics not started");
        }
        events.add(event + " " + new TreeMap<String, Object>(params));
    }
}
