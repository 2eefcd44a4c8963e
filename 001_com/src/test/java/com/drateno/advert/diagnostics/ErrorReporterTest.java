/*
 * Checks how ErrorReporter keeps and sends ad load failures. A network whose loads always fail is
 * put into the adapter factory; each launch stores a backend config with a new identifier and the
 * feedback switch, sets the privacy flags and waits until both loads have failed. Failures are
 * stored under Yodo1ErrorUpdataMsg once per code and ad type, and are sent to the backend's
 * feedback upload at a later init only with consent, no age restriction and the switch on, after
 * which the store is emptied. The last recorded error is kept alone under Yodo1ErrorRecentMsg.
 */
package com.drateno.advert.diagnostics;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import backend.LocalBackend;
import sdk.base.util.common.MetaDataUtils;

import com.drateno.advert.AdvertAdapter;
import com.drateno.advert.AdvertLaunch;
import com.drateno.advert.ReloadCallback;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.factory.AdapterFactory;
import com.drateno.advert.open.Yodo1Advert;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ErrorReporterTest {
    /**
     * One control with the code 'failing', used for both the interstitial and the video section.
     */
    private static final String FAILING = "{'switch':'on','controls':[{'code':'failing','ratio':'1','max_show_times':'-1'}]}";

    /** A network whose loads fail, interstitials as a request failure (6), videos for missing parameters (5). */
    static class FailingNetwork extends AdvertAdapter {
        /**
         * Counts load calls so launch can wait until both have been made.
         */
        int loads;

        public String getAdvertCode() { return "Failing"; }
        public void reloadInterstitialAdvert(Activity activity, ReloadCallback callback) { fail(callback, 6, "no fill"); }
        public void reloadVideoAdvert(Activity activity, ReloadCallback callback) { fail(callback, 5, ""); }
        public void onCreateApplication(Application application) { }
        public void onCreate(Activity activity) { }
        public void onResume(Activity activity) { }
        public void onPause(Activity activity) { }
        public void onDestroy(Activity activity) { }

        private void fail(ReloadCallback callback, int kind, String message) {
            loads++;
            // Posted to the main looper, so the failure arrives after the call returns and only
            // once the looper runs; the second value is always 0 and the name "Failing".
            new Handler(Looper.getMainLooper()).post(() -> callback.onAdvertLoadFailed(kind, 0, message, "Failing"));
        }
    }

    /** What a new process starts with: nothing recorded. */
    @Before
    public void newProcess() throws Exception {
        // recordedErrors is static and gets a fresh empty array; pendingErrorKeys belongs to the
        // singleton and is emptied in place.
        Field recorded = ErrorReporter.class.getDeclaredField("recordedErrors");
        recorded.setAccessible(true);
        recorded.set(null, new JSONArray());
        Field keys = ErrorReporter.class.getDeclaredField("pendingErrorKeys");
        keys.setAccessible(true);
        ((List<?>) keys.get(ErrorReporter.getInstance())).clear();
    }

    /** A launch of the game with the failing network, a new config (identifier) and the user's privacy flags. */
    private static Activity launch(String identifier, String feedbackSwitch, boolean consent, boolean child) throws Exception {
        Activity activity = AdvertLaunch.launch("{}");
        LocalBackend.config(AdvertLaunch.KEY, ("{'data_identifer':'" + identifier + "','location_identifer':'',"
                + "'location_identifer_ttl':'24','is_test_model':false,'device_source':'','test_list':{},'data':{"
                + "'Platform_Feedback_SwitchAd':'" + feedbackSwitch + "','Platform_InterstitialAd':" + FAILING + ","
                + "'Platform_VideoAd':" + FAILING + "}}").replace('\'', '"'));
        FailingNetwork network = new FailingNetwork();
        // Put into the factory's map under the code the config names, before init, so init reaches
        // it.
        AdapterFactory.getInstance().getAdapters().put("failing", network);
        Yodo1Advert.setUserConsent(consent);
        // Set before init so it reads this launch's flags.
        Yodo1Advert.setTagForUnderAgeOfConsent(child);
        AdvertLaunch.init(activity);
        // Waits for the two load calls; idle() then delivers the posted failures.
        LocalBackend.await(() -> network.loads == 2);
        AdvertLaunch.idle();
        return activity;
    }

    private static String fields(JSONObject error) {
        // optString gives "" for a missing field, so absent fields show as empty words: "C
        // requestNativeAD   " has three.
        return error.optString("target") + " " + error.optString("step_id") + " " + error.optString("type_id") + " "
                + error.optString("type_des") + " " + error.optString("advice_solver");
    }

    @Test
    public void loadFailuresAreKeptOncePerCodeAndTypeAndSentAtTheNextInitWithConsentAndTheSwitchOn() throws Exception {
        Activity activity = launch("1", "on", true, false);
        // A further ready check starts another interstitial load, which fails again, yet the store
        // still holds 2 errors: the same code and type is kept once.
        Yodo1Advert.interstitialIsReady(activity);
        AdvertLaunch.idle();
        String stored = MetaDataUtils.getString(activity, "Yodo1ErrorUpdataMsg");
        JSONArray errors = new JSONArray(stored);
        assertEquals(2, errors.length());
        // Kind 6 with "no fill" gives type 1003, the message as description and advice "it"; kind
        // 5 with no message gives type 1000, a fixed description and advice "ops".
        assertEquals("Failing requestInterstitialAD 1003 no fill it", fields(errors.getJSONObject(0)));
        assertEquals("Failing requestVideoAD 1000 缺少参数 ops", fields(errors.getJSONObject(1)));

        // next launches: no consent, an age-restricted user, then the switch off; nothing is sent
        launch("2", "on", false, false);
        launch("3", "on", true, true);
        launch("4", "off", true, false);
        assertEquals(stored, MetaDataUtils.getString(activity, "Yodo1ErrorUpdataMsg"));

        // Consent, no age restriction and the switch on: the errors are sent and the store
        // emptied, which the await waits for.
        launch("5", "on", true, false);
        LocalBackend.await(() -> TextUtils.isEmpty(MetaDataUtils.getString(activity, "Yodo1ErrorUpdataMsg")));
        List<String> reports = LocalBackend.uploads("feedback");
        // One upload in all after five launches, with record "client_ad", the game's app key and
        // the stored array as its error list.
        assertEquals(1, reports.size());
        JSONObject report = new JSONObject(reports.get(0));
        assertEquals("client_ad", report.getString("record"));
        assertEquals(AdvertLaunch.KEY, report.getJSONObject("data").getString("game_appkey"));
        assertEquals(errors.toString(), report.getJSONObject("data").getJSONArray("error").toString());

        // a later error is kept alone: the sent ones are not sent again
        ErrorReporter.getInstance().recordError(activity, "Later", 6, 3, "", AdvertType.Banner);
        // The store holds only the new error, 1 entry.
        assertEquals(1, new JSONArray(MetaDataUtils.getString(activity, "Yodo1ErrorUpdataMsg")).length());
    }

    @Test
    public void requestFailureTypeFieldsFollowTheCodeAndMessage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // an earlier run left one error unsent: it stays beside the new ones
        MetaDataUtils.putString(context, "Yodo1ErrorUpdataMsg", "[{\"target\":\"Earlier\"}]");
        ErrorReporter.getInstance().recordError(context, "A", 6, 3, "", AdvertType.Banner);
        // Kind 6 with an empty message takes the code, 3, as type_id and a fixed default
        // description.
        assertEquals("A requestBannerAD 3 广告请求失败 it", fields(recent(context)));
        // The new error is added after the earlier entry, which stays first.
        assertEquals("Earlier", new JSONArray(MetaDataUtils.getString(context, "Yodo1ErrorUpdataMsg")).getJSONObject(0).getString("target"));
        ErrorReporter.getInstance().recordError(context, "B", 6, 3, "timeout", AdvertType.Splash);
        // With a message, the message becomes the description.
        assertEquals("B requestSplashAD 3 timeout it", fields(recent(context)));
        ErrorReporter.getInstance().recordError(context, "C", 2, 3, "timeout", AdvertType.Native);
        // Kind 2 gives no type_id, description or advice, only target and step; Native maps to
        // requestNativeAD as Splash maps to requestSplashAD.
        assertEquals("C requestNativeAD   ", fields(recent(context)));
    }

    private static JSONObject recent(Context context) throws Exception {
        return new JSONObject(MetaDataUtils.getString(context, "Yodo1ErrorRecentMsg"));
    }
}
