// Stand-in for AppLovin MAX's ad (an ad service that is not rebuilt here): an ad of an ad unit.
package com.applovin.mediation;

public class MaxAd {

    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
