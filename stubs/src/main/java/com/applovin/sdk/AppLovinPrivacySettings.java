// Stand-in for the AppLovin SDK's privacy settings (an ad service that is not rebuilt here): the
// consent and age-restricted flags that the app sets.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {

    private static boolean hasUserConsent;
    private static boolean isAgeRestrictedUser;

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }

    public static void setIsAgeRestrictedUser(boolean ageRestricted, Context context) {
        isAgeRestrictedUser = ageRestricted;
    }
}
