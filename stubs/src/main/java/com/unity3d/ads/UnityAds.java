// Stand-in for the Unity Ads SDK's entry point (an ad service that is not rebuilt here): its version
// and the finish states that a shown ad reports.
package com.unity3d.ads;

public class UnityAds {

    private static final String VERSION = "stand-in";

    public enum FinishState {
        ERROR, COMPLETED
    }

    public static String getVersion() {
        return VERSION;
    }
}
