/*
 * Plays the AdsMogo host around ChartboostInterstitialAdapter. A proxy for AdsMogoConfigInterface
 * supplies the activity and a config center, prints every other report and records the request
 * result. After handle and half a second, the interstitial is shown only if that result was true,
 * and finish runs in either case.
 */
package com.drateno.example;

import android.app.Activity;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.adapters.sdk.ChartboostInterstitialAdapter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;

import org.robolectric.Robolectric;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;

/**
 * AdsMogo's part: hands the Chartboost adapter its key and ad type, shows the interstitial when
 * it reports ready, and prints each report.
 */
class MogoHost {

    static void run() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array, because the proxy lambda can't assign a local;
        // onInterstitialRequestResult writes it and the check below reads it.
        final boolean[] ready = new boolean[1];
        AdsMogoConfigInterface host = (AdsMogoConfigInterface) Proxy.newProxyInstance(MogoHost.class.getClassLoader(),
                new Class<?>[]{AdsMogoConfigInterface.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getActivityReference")) {
                        return new WeakReference<Activity>(activity);
                    }
                    if (method.getName().equals("getAdsMogoConfigCenter")) {
                        return new AdsMogoConfigCenter(128);
                    }
                    // The last argument is printed only when it is a Boolean, e.g. a result of
                    // true prints as " true"; reports without arguments print their name alone.
                    Launcher.print("adsmogo: " + method.getName() + (args != null && args[args.length - 1] instanceof Boolean ? " " + args[args.length - 1] : ""));
                    if (method.getName().equals("onInterstitialRequestResult")) {
                        // The second argument is taken as the ready flag and must be a Boolean for
                        // the cast.
                        ready[0] = (Boolean) args[1];
                    }
                    return null;
                });
        Ration ration = new Ration();
        ration.key = "{\"AppID\":\"example-app\",\"AppSignature\":\"example-signature\"}";
        AdsMogoAdapter adapter = new ChartboostInterstitialAdapter(host, ration);
        adapter.handle();
        Launcher.runFor(500);
        // If no true result arrived within the 500 ms, nothing is shown.
        if (ready[0]) {
            adapter.showInterstitialAd();
            Launcher.runFor(500);
        }
        adapter.finish();
    }
}
