// Stand-in for the Chartboost SDK's callback of an impression's transitions (an ad service's
// internals, not rebuilt here): told when an impression has no view to animate.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.Impression;

public interface ImpressionCallback {

    void onViewMissing(Impression impression);
}
