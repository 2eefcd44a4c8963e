package com.drateno.advert;

import sdk.base.util.common.PrivacyInfo;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.drateno.advert.factory.AdapterFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The tests' own second network, registered as an app build would hold it: it shows interstitials
 * (shown, then closed) and banners (shown), or fails when told to, reporting on the main looper as
 * a network does. It keeps the privacy it was given.
 */
public class TestAdapter extends AdvertAdapter {
    /** The codes asked to show, in order, across adapters. */
    public static final List<String> shown = new ArrayList<String>();
    private final String code;
    public boolean fails;
    public PrivacyInfo privacy;

    private TestAdapter(String code) {
        this.code = code;
    }

    public static TestAdapter register(String code) {
        TestAdapter adapter = new TestAdapter(code);
        AdapterFactory.getInstance().getAdapters().put(code.toLowerCase(), adapter);
        return adapter;
    }

    @Override
    public String getAdvertCode() {
        return code;
    }

    @Override
    public void setPrivacy(PrivacyInfo privacy, Activity activity) {
        this.privacy = privacy;
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return true;
    }

    @Override
    public void showIntersititalAdvert(Activity activity, AdvertCallback callback) {
        show(callback, 4, 0);
    }

    @Override
    public boolean hasLoadBanner() {
        return true;
    }

    @Override
    public void showBanner(Activity activity, AdvertCallback callback) {
        show(callback, 4);
    }

    private void show(final AdvertCallback callback, final int... events) {
        shown.add(code);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fails) {
                callback.onAdError(1, "no fill", code);
            } else {
                for (int event : events) {
                    callback.onEvent(event, code);
                }
            }
        });
    }

    public void onCreateApplication(Application application) {
    }

    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
