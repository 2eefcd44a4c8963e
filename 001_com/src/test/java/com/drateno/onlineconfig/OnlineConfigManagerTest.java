/*
 * Exercises OnlineConfigManager against LocalBackend, which serves a config by app key both as the
 * online reply and as the CDN file. setUp resets the singleton and its throttle time by
 * reflection, seeds a reply and attaches the provider so the manager has the Application. fetch()
 * starts one request and blocks until its callback fills code and response, while later() ages
 * both the static lastRequestTime and the stored "timestamp_getdata", so time-based rules are
 * reached without waiting. The tests expect code 0 when data is taken, 10 for a repeat fetch
 * answered with unchanged data, -1 when no source has a usable config, and no callback at all
 * while a fetch is throttled.
 */
package com.drateno.onlineconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import backend.LocalBackend;
import sdk.base.util.common.MetaDataUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigManagerTest {
    private static final String KEY = "online-app";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until the callback of the current fetch has run; fetch() relies on this to know when to
     * stop waiting.
     */
    private Integer code;
    private String response;

    @Before
    public void setUp() throws Exception {
        // each test starts as a fresh launch of the app
        for (String name : new String[]{"instance", "lastRequestTime"}) {
            Field field = OnlineConfigManager.class.getDeclaredField(name);
            field.setAccessible(true);
            // The boxed 0L is unwrapped by Field.set for the long field; a request time of zero
            // puts the first fetch outside any throttle window.
            field.set(null, name.equals("instance") ? null : (Object) 0L);
        }
        // The seeded reply has data identifier "5", location "eu" with a ttl of "1", and data
        // holding greeting "hello".
        LocalBackend.config(KEY, "{\"data_identifer\":\"5\",\"location_identifer\":\"eu\",\"location_identifer_ttl\":\"1\","
                + "\"is_test_model\":false,\"device_source\":\"\",\"test_list\":{},\"data\":{\"greeting\":\"hello\"}}");
        // as the platform starts the app's own provider: attached to the Application
        new Yodo1OlConfigProvider().attachInfo(app, new ProviderInfo());
    }

    private void fetch() throws Exception {
        // Cleared first so the wait below ends on this fetch's callback and not on a value left by
        // an earlier one.
        code = null;
        OnlineConfigManager.getInstance().fetchConfig((errorCode, text) -> {
            code = errorCode;
            response = text;
        });
        // Waits until the callback has set a code.
        LocalBackend.await(() -> code != null);
    }

    // the SDK reads the wall clock: its stored times are moved back instead
    private void later(Duration duration) throws Exception {
        Field last = OnlineConfigManager.class.getDeclaredField("lastRequestTime");
        last.setAccessible(true);
        // Moving the stored times back by a duration is the same to the SDK as the wall clock
        // moving forward by it: 21 minutes subtracts 1,260,000 ms.
        last.setLong(null, last.getLong(null) - duration.toMillis());
        String fetched = MetaDataUtils.getString(app, "timestamp_getdata");
        // The fetch time is kept as a string of milliseconds, so it is parsed, reduced and written
        // back as a string.
        MetaDataUtils.putString(app, "timestamp_getdata", String.valueOf(Long.parseLong(fetched) - duration.toMillis()));
    }

    @Test
    public void fetchesSignedConfigCachesItAndFallsBackToTheCdn() throws Exception {
        OnlineConfigManager manager = OnlineConfigManager.getInstance();
        manager.init(app, KEY);
        fetch();
        assertEquals(0, (int) code);
        assertEquals("hello", new JSONObject(response).getString("greeting"));
        assertEquals("hello", manager.getConfigParam("greeting", "none"));

        // 21 minutes clears the 20-minute throttle so the next fetch really goes out.
        later(Duration.ofMinutes(21));
        fetch();
        // The repeat fetch still returns the cached greeting, with code 10 instead of 0.
        assertEquals(10, (int) code);
        assertEquals("hello", new JSONObject(response).getString("greeting"));

        // the online request fails (nothing listens at the test address): the CDN file answers
        Field environment = OnlineConfigManager.class.getDeclaredField("environment");
        environment.setAccessible(true);
        environment.set(null, "test");
        // A stored identifier of "1" is older than the CDN file's "5", so the CDN data is taken
        // and reported with code 0.
        MetaDataUtils.putString(app, "data_identifer", "1");
        later(Duration.ofMinutes(21));
        fetch();
        assertEquals(0, (int) code);
        assertEquals("hello", new JSONObject(response).getString("greeting"));
        // The environment field is static; it is put back so later fetches use the product
        // endpoint again.
        environment.set(null, "product");

        // an unknown key: neither the online request nor the CDN has a config
        LocalBackend.remove(KEY);
        later(Duration.ofMinutes(21));
        fetch();
        assertEquals(-1, (int) code);
        // On failure the response is the empty string, not null.
        assertEquals("", response);
    }

    @Test
    public void repliesLackingAPartFallBackToTheCacheOrTheCdnFileOrFail() throws Exception {
        OnlineConfigManager manager = OnlineConfigManager.getInstance();
        manager.init(app, KEY);
        fetch();

        // an online reply with no data: the CDN answers, with the cache since its file is not newer
        LocalBackend.config(KEY, "{\"data_identifer\":\"6\",\"is_test_model\":false,\"device_source\":\"\"}");
        MetaDataUtils.putString(app, "data_identifer", "7");
        later(Duration.ofMinutes(21));
        fetch();
        assertEquals(0, (int) code);
        assertEquals("hello", new JSONObject(response).getString("greeting"));

        // the online request fails; a newer CDN file with no test list is taken
        Field environment = OnlineConfigManager.class.getDeclaredField("environment");
        environment.setAccessible(true);
        environment.set(null, "test");
        // Identifier "8" is newer than the stored "7", so this file's "hi" replaces the cached
        // "hello".
        LocalBackend.config(KEY, "{\"data_identifer\":\"8\",\"data\":{\"greeting\":\"hi\"}}");
        later(Duration.ofMinutes(21));
        fetch();
        assertEquals(0, (int) code);
        assertEquals("hi", new JSONObject(response).getString("greeting"));

        // a CDN file with no data identifier
        LocalBackend.config(KEY, "{\"data\":{\"greeting\":\"hey\"}}");
        later(Duration.ofMinutes(21));
        fetch();
        assertEquals(-1, (int) code);
        environment.set(null, "product");
    }

    @Test
    public void fetchesAreThrottledForTwentyMinutes() throws Exception {
        OnlineConfigManager.getInstance().init(app, KEY);
        fetch();
        code = null;
        // A fetch right after the first falls inside the throttle window.
        OnlineConfigManager.getInstance().fetchConfig((errorCode, text) -> code = errorCode);
        Thread.sleep(300);
        // Sleeping and draining the main looper gives a throttled callback every chance to arrive
        // before the test concludes none came.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(code);
        // Exactly 20 minutes is already enough for the next fetch to go out.
        later(Duration.ofMinutes(20));
        fetch();
        assertEquals(10, (int) code);
    }

    @Test
    public void locationIdentifierExpiresAfterItsTtl() throws Exception {
        OnlineConfigManager.getInstance().init(app, KEY);
        fetch();
        assertEquals("eu", MetaDataUtils.getString(app, "location_identifer"));
        // 61 minutes clears both the throttle and the location identifier's ttl of "1".
        later(Duration.ofMinutes(61));
        // the expired identifier is dropped and the data identifier sent as "0": the data comes anew
        fetch();
        // Code 0 instead of the 10 a repeat fetch would give shows the data was sent again.
        assertEquals(0, (int) code);
    }

    @Test
    public void dataIdentifierIsResetWhenTheAppChanged() throws Exception {
        MetaDataUtils.putString(app, "data_identifer", "5");
        MetaDataUtils.putString(app, "game_appkey", KEY);
        // A stored package name unlike the running app's marks the saved state as belonging to
        // another app.
        MetaDataUtils.putString(app, "game_packagename", "some.other.package");
        OnlineConfigManager.getInstance().init(app, KEY);
        // init resets the stored identifier to "0", so the following fetch receives the full data.
        assertEquals("0", MetaDataUtils.getString(app, "data_identifer"));
        fetch();
        assertEquals(0, (int) code);
    }
}
