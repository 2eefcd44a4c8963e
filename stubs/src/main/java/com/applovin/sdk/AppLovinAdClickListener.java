// Stand-in for the AppLovin SDK's ad click listener (an ad service that is not rebuilt here).
package com.applovin.sdk;

public interface AppLovinAdClickListener {

    void adClicked(AppLovinAd ad);
}
