// Stand-in for the Chartboost SDK's impression model (an ad service's internals, not rebuilt here):
// its display settings, its ad type, the container view the SDK shows it in, and the content view it
// makes for that container.
package com.chartboost.sdk.Model;

import android.content.Context;

import com.chartboost.sdk.impl.ImpressionContainer;
import com.chartboost.sdk.view.InteractionListener;

public class Impression {

    public final DisplaySettings settings;
    public final int adType;
    public ImpressionContainer container;
    private final Context context;

    public Impression(Context context, DisplaySettings settings, int adType) {
        this.context = context;
        this.settings = settings;
        this.adType = adType;
    }

    public InteractionListener createContentView() {
        return new InteractionListener(context);
    }
}
