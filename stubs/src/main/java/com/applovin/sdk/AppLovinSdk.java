// Stand-in for the AppLovin SDK's entry point (an ad service that is not rebuilt here): the version,
// the one SDK instance and its ad service, and initialisation, which reports the consent dialog
// state of the context's region. The result is posted to the main looper after the call.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

public class AppLovinSdk {

    /** The SDK line whose listener and MAX signatures this stand-in has. */
    public static final String VERSION = "9.14.0";

    /** The regions where the SDK's consent dialog applies: the EEA and the United Kingdom. */
    private static final List<String> CONSENT_REGIONS = Arrays.asList("AT", "BE", "BG", "CY", "CZ",
            "DE", "DK", "EE", "ES", "FI", "FR", "GB", "GR", "HR", "HU", "IE", "IS", "IT", "LI", "LT",
            "LU", "LV", "MT", "NL", "NO", "PL", "PT", "RO", "SE", "SI", "SK");

    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    /** True once an initialisation has completed; ads load only after that. */
    static boolean initialized;

    private final AppLovinAdService adService = new AppLovinAdService();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration config);
    }

    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        String country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        final AppLovinSdkConfiguration config = new AppLovinSdkConfiguration(CONSENT_REGIONS.contains(country)
                ? AppLovinSdkConfiguration.ConsentDialogState.APPLIES
                : AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY);
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            listener.onSdkInitialized(config);
        });
    }

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
