// Stand-in for the AdsMogo SDK's interstitial core as an adapter sees it (an ad service that is
// not rebuilt here): the host's activity and config, and the host side of the adapter's reports
// (AdsMogoAdapter's send... calls and its request timer end up here).
package com.adsmogo.interstitial;

import android.app.Activity;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;

import java.lang.ref.WeakReference;

public interface AdsMogoConfigInterface {

    WeakReference<Activity> getActivityReference();

    AdsMogoConfigCenter getAdsMogoConfigCenter();

    void onInterstitialRequestResult(AdsMogoAdapter adapter, boolean success);

    void onInterstitialShowSucceed(AdsMogoAdapter adapter);

    void onInterstitialClick(AdsMogoAdapter adapter);

    void onInterstitialClosed(AdsMogoAdapter adapter, boolean flag);
}
