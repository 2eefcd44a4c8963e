// Stand-in for Unity Monetization's show listener (an ad service that is not rebuilt here).
package com.unity3d.services.monetization.placementcontent.ads;

import com.unity3d.ads.UnityAds;

public interface IShowAdListener {

    void onAdFinished(String placementId, UnityAds.FinishState finishState);

    void onAdStarted(String placementId);
}
