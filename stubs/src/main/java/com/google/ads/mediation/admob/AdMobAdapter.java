// Stand-in for Google Mobile Ads' AdMob mediation adapter class (an ad service that is not rebuilt
// here): only the class itself, the key under which an AdRequest keeps the AdMob extras bundle.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
