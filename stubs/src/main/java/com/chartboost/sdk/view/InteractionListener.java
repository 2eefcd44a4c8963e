// Stand-in for the Chartboost SDK's content view of an impression (an ad service's internals, not
// rebuilt here): a real, empty View that is told when its container has added it.
package com.chartboost.sdk.view;

import android.content.Context;
import android.widget.RelativeLayout;

public class InteractionListener extends RelativeLayout {

    public InteractionListener(Context context) {
        super(context);
    }

    public void onAttached() {
        // the SDK fills the view with the ad's content here; the stand-in has none
    }
}
