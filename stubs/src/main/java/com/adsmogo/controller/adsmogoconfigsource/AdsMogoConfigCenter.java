// Stand-in for the AdsMogo SDK's config center (an ad service that is not rebuilt here): the ad
// type that the host asks the adapter for.
package com.adsmogo.controller.adsmogoconfigsource;

public class AdsMogoConfigCenter {

    private final int adType;

    public AdsMogoConfigCenter(int adType) {
        this.adType = adType;
    }

    public int getAdType() {
        return adType;
    }
}
