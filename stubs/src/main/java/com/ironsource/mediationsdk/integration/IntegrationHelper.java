// Stand-in for the ironSource mediation SDK's integration check (an ad service that is not rebuilt
// here): it logs whether IronSource was initialised with an app key.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;

public class IntegrationHelper {

    public static void validateIntegration(Activity activity) {
        Log.i("IntegrationHelper", "IronSource app key for " + activity.getPackageName() + ": "
                + (IronSource.appKey == null ? "missing" : "set"));
    }
}
