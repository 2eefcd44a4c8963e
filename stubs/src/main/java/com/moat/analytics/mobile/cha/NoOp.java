// Stand-in for the viewability analytics' do-nothing variants (an ad service's internals, not rebuilt
// here): NoOp.MoatAnalytics, kept when the working one can't be made, ignores every call.
package com.moat.analytics.mobile.cha;

import android.app.Application;

final class NoOp {

    static class MoatAnalytics extends com.moat.analytics.mobile.cha.MoatAnalytics {

        @Override
        public void prepareNativeDisplayTracking(String adId) {
        }

        @Override
        public void start(Application application) {
        }

        @Override
        public void start(MoatOptions moatOptions, Application application) {
        }
    }
}
