// Stand-in for the Chartboost SDK's error model (an ad service that is not rebuilt here): the
// reasons that its load/show failure and click-record callbacks carry.
package com.chartboost.sdk.Model;

public final class CBError {

    public enum CBImpressionError {
        // a load or show before a session was started with an app id and signature
        SESSION_NOT_STARTED,
        // a show with nothing cached for the location
        NO_AD_FOUND
    }

    // carried by ChartboostDelegate.didFailToRecordClick, which this stand-in never raises
    public enum CBClickError {
    }
}
