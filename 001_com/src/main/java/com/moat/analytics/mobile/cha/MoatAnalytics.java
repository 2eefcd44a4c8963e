/*
 * getInstance creates a single process-wide analytics instance on its first call and is
 * synchronized, so concurrent callers share one object. If construction throws, the exception is
 * reported and a no-op implementation is stored instead, so later calls get an object rather than
 * null.
 */
package com.moat.analytics.mobile.cha;

import android.app.Application;
import android.support.annotation.UiThread;

public abstract class MoatAnalytics {
    private static MoatAnalytics instance;

    @UiThread
    public abstract void prepareNativeDisplayTracking(String adId);

    public abstract void start(Application application);

    public abstract void start(MoatOptions moatOptions, Application application);

    public static synchronized MoatAnalytics getInstance() {
        if (instance == null) {
            try {
                instance = new MoatAnalyticsImpl();
            } catch (Exception exc) {
                ExceptionReporter.report(exc);
                instance = new NoOp.MoatAnalytics();
            }
        }
        return instance;
    }
}
