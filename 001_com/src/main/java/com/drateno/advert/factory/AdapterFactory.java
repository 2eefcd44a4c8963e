package com.drateno.advert.factory;

import sdk.base.util.common.Logger;

import android.content.Context;

import com.drateno.advert.AdvertAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * The adapter registry: one instance of each adapter class that this build holds, keyed by its
 * lower-cased ad code.
 */
public class AdapterFactory {
    // class names are this prefix plus the network's name
    private static final String ADAPTER_PREFIX = "com.drateno.advert.adapter.AdvertAdapter";
    private static final String[] ADAPTER_NAMES = {"admob", "applovin", "applovinmax", "chartboost",
            "facebook", "supersonic", "tapjoy", "unityads", "vungle", "yodo1"};

    private static final AdapterFactory INSTANCE = new AdapterFactory();
    private final Map<String, AdvertAdapter> adapters = new HashMap<String, AdvertAdapter>();

    private AdapterFactory() {
    }

    public static AdapterFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Creates each adapter whose class is on the class path. A class missing from the build, or
     * one whose network SDK is missing, is skipped.
     */
    public void init(Context context) {
        for (String name : ADAPTER_NAMES) {
            try {
                AdvertAdapter adapter = (AdvertAdapter) Class.forName(ADAPTER_PREFIX + name).newInstance();
                adapters.put(adapter.getAdvertCode().toLowerCase(), adapter);
            } catch (Exception | LinkageError e) {
                Logger.debug("[AdapterFactory] AdvertAdapter" + name + " is not available: " + e);
            }
        }
        Logger.debug("[AdapterFactory] adapters: " + adapters.keySet());
    }

    public Map<String, AdvertAdapter> getAdapters() {
        return adapters;
    }
}
