// Stand-in for the AdsMogo SDK's adapter base class (an ad service that is not rebuilt here): it
// holds the host's core (weakly) and the ration, runs the request timer that calls requestTimeOut
// when the network has not answered in time, and passes the adapter's reports to the host's core.
// A request's result stops its timer.
package com.adsmogo.adapters;

import android.os.Handler;
import android.os.Looper;

import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.L;

import java.lang.ref.WeakReference;

public abstract class AdsMogoAdapter {

    // full-screen ads get longer to load than others
    public static final long FULL_TIMEOUT_MS = 30000;
    public static final long TIMEOUT_MS = 15000;

    protected WeakReference<AdsMogoConfigInterface> adsMogoConfigInterfaceReference;
    private final Ration ration;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        public void run() {
            requestTimeOut();
        }
    };

    public AdsMogoAdapter(AdsMogoConfigInterface adsMogoConfigInterface, Ration ration) {
        this.adsMogoConfigInterfaceReference = new WeakReference<AdsMogoConfigInterface>(adsMogoConfigInterface);
        this.ration = ration;
    }

    public abstract void handle();

    public abstract Ration click();

    public abstract void finish();

    public abstract void requestTimeOut();

    public Ration getRation() {
        return ration;
    }

    public void showInterstitialAd() {
        L.d("AdsMOGO SDK", getClass().getSimpleName() + " show");
    }

    protected void startFullTimer() {
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, FULL_TIMEOUT_MS);
    }

    protected void startTimer() {
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, TIMEOUT_MS);
    }

    protected void sendInterstitialRequestResult(boolean success) {
        handler.removeCallbacks(timeout);
        AdsMogoConfigInterface host = adsMogoConfigInterfaceReference.get();
        if (host != null) {
            host.onInterstitialRequestResult(this, success);
        }
    }

    protected void sendInterstitialShowSucceed() {
        AdsMogoConfigInterface host = adsMogoConfigInterfaceReference.get();
        if (host != null) {
            host.onInterstitialShowSucceed(this);
        }
    }

    protected void sendInterstitialClickCount() {
        AdsMogoConfigInterface host = adsMogoConfigInterfaceReference.get();
        if (host != null) {
            host.onInterstitialClick(this);
        }
    }

    protected void sendInterstitialCloseed(boolean flag) {
        AdsMogoConfigInterface host = adsMogoConfigInterfaceReference.get();
        if (host != null) {
            host.onInterstitialClosed(this, flag);
        }
    }
}
