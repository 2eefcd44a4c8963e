/*
 * Tests ChartboostInterstitialAdapter by standing in for the AdsMogo core with Host, which hands
 * out the test activity and a config center of a chosen ad type and records each callback as one
 * word. handle() builds a Ration whose key is the JSON with AppID and AppSignature, then starts
 * the adapter; its reports are posted to the main looper, so each test idles it before checking
 * them. The tests cover a good key that caches and shows once with a click, keys or ad types that
 * fail, and finish() leaving only the timeout to report.
 */
package com.adsmogo.adapters.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;
import com.chartboost.sdk.Chartboost;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChartboostInterstitialAdapterTest {

    /**
     * Both fields are present and non-empty, which the tests expect the adapter to accept.
     */
    private static final String KEY = "{\"AppID\":\"app-1\",\"AppSignature\":\"sig-1\"}";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** The AdsMogo core's side: its activity and config, and the reports that reach it. */
    private class Host implements AdsMogoConfigInterface {
        final List<String> reports = new ArrayList<>();
        /**
         * The tests expect type 128 to be accepted and 2 to be refused.
         */
        final int adType;

        Host(int adType) {
            this.adType = adType;
        }

        public WeakReference<Activity> getActivityReference() {
            // A new weak reference each call; the activity stays reachable because the test holds
            // it in a field.
            return new WeakReference<>(activity);
        }

        public AdsMogoConfigCenter getAdsMogoConfigCenter() {
            // A fresh config center per call, always of the host's ad type.
            return new AdsMogoConfigCenter(adType);
        }

        public void onInterstitialRequestResult(AdsMogoAdapter adapter, boolean success) {
            reports.add(success ? "ready" : "failed");
        }

        public void onInterstitialShowSucceed(AdsMogoAdapter adapter) {
            reports.add("shown");
        }

        public void onInterstitialClick(AdsMogoAdapter adapter) {
            reports.add("click");
        }

        public void onInterstitialClosed(AdsMogoAdapter adapter, boolean flag) {
            reports.add("closed");
        }
    }

    private static ChartboostInterstitialAdapter handle(Host host, String key) {
        Ration ration = new Ration();
        ration.key = key;
        ChartboostInterstitialAdapter adapter = new ChartboostInterstitialAdapter(host, ration);
        // Starts the request for an ad; its outcome reaches the host only once the main looper
        // runs.
        adapter.handle();
        return adapter;
    }

    @Test
    public void goodKeyCachesThenShowReportsShownClickAndClose() {
        Host host = new Host(128);
        ChartboostInterstitialAdapter adapter = handle(host, KEY);
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("ready"), host.reports);

        // Makes the next shown ad be clicked before it closes, which puts "click" between "shown"
        // and "closed".
        Chartboost.tapNextAd();
        adapter.showInterstitialAd();
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("ready", "shown", "click", "closed"), host.reports);

        // the cached ad was used up: the next show fails
        adapter.showInterstitialAd();
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("ready", "shown", "click", "closed", "failed"), host.reports);
    }

    @Test
    public void badKeyEmptyIdOrOtherAdTypeReportsFailure() {
        Host badKey = new Host(128);
        // The first key has no signature, the second an empty app ID, and the third host asks for
        // ad type 2.
        handle(badKey, "{\"AppID\":\"app-1\"}");
        Host emptyId = new Host(128);
        handle(emptyId, "{\"AppID\":\"\",\"AppSignature\":\"sig-1\"}");
        Host banner = new Host(2);
        handle(banner, KEY);
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("failed"), badKey.reports);
        assertEquals(List.of("failed"), emptyId.reports);
        assertEquals(List.of("failed"), banner.reports);
    }

    @Test
    public void finishEndsTheSessionSoTheOpenRequestTimesOut() {
        Host host = new Host(128);
        ChartboostInterstitialAdapter adapter = handle(host, KEY);
        // finish() right after the request: no ad is cached for the "Default" location and nothing
        // is reported at once.
        adapter.finish();
        assertFalse(Chartboost.hasInterstitial("Default"));
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of(), host.reports);

        // Only after the adapter's full timeout does the request report a single failure.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(AdsMogoAdapter.FULL_TIMEOUT_MS));
        assertEquals(List.of("failed"), host.reports);
    }
}
