// Stand-in for the AppLovin SDK's ad sizes (an ad service that is not rebuilt here): the full-screen
// interstitial size.
package com.applovin.sdk;

public final class AppLovinAdSize {

    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize("INTER");

    private final String label;

    private AppLovinAdSize(String label) {
        this.label = label;
    }
}
