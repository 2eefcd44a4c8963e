package com.drateno.advert;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import backend.LocalBackend;

import com.drateno.advert.adapter.kit.Yodo1InterAdView;
import com.drateno.advert.adapter.kit.Yodo1VPActivity;
import com.drateno.advert.adapter.kit.Yodo1VideoAds;
import com.drateno.advert.diagnostics.AdvertHelper;
import com.drateno.advert.factory.AdapterFactory;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.onlineconfig.OnlineConfigManager;
import com.drateno.onlineconfig.Yodo1OlConfigProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * A game's launch for the tests: the SDK's state as in a new process, the app's config file on the
 * backend replacement, the config provider started as the platform does, and the game's activity.
 */
public final class AdvertLaunch {
    public static final String KEY = "engine-app";

    /** data is the config's "data" with ' for ". */
    public static Activity launch(String data) throws Exception {
        set(OnlineConfigManager.class, "instance", null);
        set(OnlineConfigManager.class, "lastRequestTime", 0L);
        set(Yodo1VideoAds.class, "isVideoLoded", false);
        relaunchEngine();
        AdapterFactory.getInstance().getAdapters().clear();
        Yodo1Advert.setLoadAdForMobile(true);
        Yodo1Advert.getPrivacy().setUserConsent(false);
        Yodo1Advert.getPrivacy().setAgeRestrictedUser(false);
        LocalBackend.config(KEY, ("{'data_identifer':'1','location_identifer':'','location_identifer_ttl':'24',"
                + "'is_test_model':false,'device_source':'','test_list':{},'data':" + data + "}").replace('\'', '"'));
        new Yodo1OlConfigProvider().attachInfo(RuntimeEnvironment.getApplication(), new ProviderInfo());
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The engine of the app's next launch: a new one, while what the app stored stays. */
    public static void relaunchEngine() throws Exception {
        Constructor<AdvertHelper> constructor = AdvertHelper.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        AdvertHelper helper = constructor.newInstance();
        set(Class.forName(AdvertHelper.class.getName() + "$SingletonHolder"), "INSTANCE", helper);
        set(Yodo1Advert.class, "helper", helper);
    }

    /** initSDK as the game calls it; returns once the config has come and the adapters are set up. */
    public static void init(Activity activity) throws Exception {
        Yodo1Advert.initSDK(activity, KEY);
        LocalBackend.await(() -> AdapterFactory.getInstance().getAdapters().containsKey("drateno"));
    }

    /** Waits for the house interstitial's image. */
    public static void awaitHouseInterstitial() throws Exception {
        Field field = AdapterFactory.getInstance().getAdapters().get("drateno").getClass().getDeclaredField("adView");
        field.setAccessible(true);
        Yodo1InterAdView view = (Yodo1InterAdView) field.get(AdapterFactory.getInstance().getAdapters().get("drateno"));
        LocalBackend.await(view::adLoaded);
    }

    /** The platform starts the house player activity that a show asked for, and its surface comes. */
    public static Yodo1VPActivity play(Activity activity) {
        idle();
        Yodo1VPActivity player = Robolectric.buildActivity(Yodo1VPActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        SurfaceView surface = player.findViewById(R.id.drateno_surfaceview_player);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        return player;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
