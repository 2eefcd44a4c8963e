// Stand-in for the AppLovin SDK's ad (an ad service that is not rebuilt here): a loaded ad of the
// size it was asked for.
package com.applovin.sdk;

public class AppLovinAd {

    private final AppLovinAdSize size;

    AppLovinAd(AppLovinAdSize size) {
        this.size = size;
    }
}
