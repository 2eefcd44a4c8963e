// Stand-in for the viewability analytics' working entry point (an ad service's internals, not rebuilt
// here): it keeps what start and prepareNativeDisplayTracking are given. Its work runs on the thread
// that makes it, which needs a Looper, so making it on another thread throws.
package com.moat.analytics.mobile.cha;

import android.app.Application;
import android.os.Handler;

class MoatAnalyticsImpl extends MoatAnalytics {

    @SuppressWarnings("deprecation") // the making thread's Looper; without one this throws
    final Handler handler = new Handler();
    Application application;
    MoatOptions options;
    String nativeDisplayAdId;

    @Override
    public void prepareNativeDisplayTracking(String adId) {
        nativeDisplayAdId = adId;
    }

    @Override
    public void start(Application application) {
        start(new MoatOptions(), application);
    }

    @Override
    public void start(MoatOptions moatOptions, Application application) {
        options = moatOptions;
        this.application = application;
    }
}
