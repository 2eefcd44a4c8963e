package com.drateno.advert;

import android.app.Activity;
import android.app.Application;

/**
 * The app and activity lifecycle steps an adapter takes part in.
 */
public interface AdvertLifecycle {

    void onCreateApplication(Application application);

    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);

}
