// Stand-in for the Chartboost SDK's registry of the views it builds (an ad service's internals, not
// rebuilt here): register gives a view a fresh id, so that layout rules can align other views to it.
package com.chartboost.sdk;

import android.view.View;

public final class SdkRegistry {

    private static final SdkRegistry INSTANCE = new SdkRegistry();

    public static SdkRegistry getInstance() {
        return INSTANCE;
    }

    public <T extends View> T register(T view) {
        view.setId(View.generateViewId());
        return view;
    }
}
