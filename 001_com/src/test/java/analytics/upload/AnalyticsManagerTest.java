/*
 * Robolectric tests of analytics end to end: each test resets the singletons by reflection, serves
 * online config from a local backend, starts analytics the way the ad engine does, then checks the
 * rows in the local table and the bodies the backend received. The SDK reads the wall clock, so
 * the tests move stored timestamps back instead of waiting. They cover the launch upload, the
 * on/off switch, the report timer, the 30-minute session limit and the spacing between uploads.
 */
package analytics.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import analytics.model.AnalyticsInfo;
import analytics.storage.AnalyticsDatabase;
import backend.LocalBackend;
import com.drateno.onlineconfig.OnlineConfigManager;
import com.drateno.onlineconfig.Yodo1OlConfigProvider;
import sdk.base.util.common.MetaDataUtils;
import sdk.common.analytics.stats.event.tracker.AdvertActivityTracker;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {
    private static final String KEY = "analytics-app";
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;
    private AnalyticsDatabase table;
    /**
     * The error code from the latest config fetch; null until its callback runs, so start can wait
     * on it.
     */
    private Integer code;

    @Before
    public void setUp() throws Exception {
        // each test starts as a fresh launch of the app
        field(OnlineConfigManager.class, "instance").set(null, null);
        // Static fields outlive a test in the same JVM, so the config and analytics singletons,
        // the uploader and both timestamps go back to their starting values here.
        field(OnlineConfigManager.class, "lastRequestTime").set(null, 0L);
        field(AnalyticsManager.class, "instance").set(null, null);
        field(AnalyticsManager.class, "uploader").set(null, new AnalyticsUploader());
        field(AnalyticsUploader.class, "lastUploadTime").set(null, 0L);
        // attachInfo calls the provider's onCreate, as the platform would at app start.
        new Yodo1OlConfigProvider().attachInfo(app, new ProviderInfo());
        // A fixed device id makes session ids predictable: they begin with "device1".
        MetaDataUtils.putString(app, "YDEVICEID", "device1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        table = new AnalyticsDatabase(app);
    }

    @After
    public void tearDown() {
        // Timers started by analytics would otherwise keep firing into the next test.
        AnalyticsManager.getInstance().stopTimers();
    }

    /**
     * Opens a private field for reading and writing; static fields are then set with a null
     * target.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    // the app's online config with the analytics switch, fetched; then the ad engine starts analytics
    private void start(String key, String analyticSwitch) throws Exception {
        // The config JSON carries the analytics switch under data; only the key and the switch
        // differ between calls.
        LocalBackend.config(key, "{\"data_identifer\":\"1\",\"location_identifer\":\"eu\",\"location_identifer_ttl\":\"1\","
                + "\"is_test_model\":false,\"device_source\":\"\",\"test_list\":{},\"data\":{\"Yodo1AnalyticSwitch\":\"" + analyticSwitch + "\"}}");
        OnlineConfigManager.getInstance().init(app, key);
        code = null;
        // The callback records the error code, and await polls until it is set, so analytics
        // starts only after the fetch has answered.
        OnlineConfigManager.getInstance().fetchConfig((errorCode, text) -> code = errorCode);
        LocalBackend.await(() -> code != null);
        AdvertActivityTracker.collectData(activity, key);
    }

    private static List<String> uploads() throws Exception {
        return LocalBackend.uploads("analytics");
    }

    // the SDK reads the wall clock: the last upload time is moved back instead
    private static void lastUploadAgo(Duration duration) throws Exception {
        // Setting lastUploadTime to now minus duration makes the uploader see that much time since
        // its last upload.
        field(AnalyticsUploader.class, "lastUploadTime").set(null, System.currentTimeMillis() - duration.toMillis());
    }

    private static void settle() throws Exception {
        // The sleep lets background work finish, and idle then runs whatever it posted to the main
        // looper.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initStartsASessionAndUploadsItsLaunch() throws Exception {
        // Counting before acting lets the assertions ignore bodies left in the backend by earlier
        // tests.
        int before = uploads().size();
        start(KEY, "on");
        // Right after start the launch row is stored locally, 1 row, before its upload empties the
        // table.
        assertEquals(1, table.count());
        // the backend keeps only a signed body; the reply's error_code 0 empties the table
        LocalBackend.await(() -> table.count() == 0);
        assertEquals(before + 1, uploads().size());
        JSONObject body = new JSONObject(uploads().get(before));
        assertEquals(KEY, body.getString("game_appkey"));
        JSONObject launch = body.getJSONArray("data").getJSONObject(0).getJSONObject("launch");
        // The session id begins with the device id stored in setUp.
        assertTrue(AnalyticsManager.sessionId.startsWith("device1"));
        assertEquals(AnalyticsManager.sessionId, launch.getString("sessionid"));
        assertEquals("device1", launch.getString("device_id"));
        assertEquals("android", launch.getString("os"));
    }

    @Test
    public void switchOffRecordsAndSendsNothing() throws Exception {
        int before = uploads().size();
        start("analytics-off", "off");
        // With the switch off, neither an ad event nor a resume adds a row or an upload.
        AdvertActivityTracker.trackEvent("VideoAdShow", "", "fail");
        AnalyticsManager.getInstance().onResume(activity);
        settle();
        assertEquals(0, table.count());
        assertEquals(before, uploads().size());
    }

    @Test
    public void adEventIsSentByTheReportTimer() throws Exception {
        start(KEY, "on");
        LocalBackend.await(() -> table.count() == 0);
        int before = uploads().size();
        AdvertActivityTracker.trackEvent("VideoAdShowResultChannel", "admob", "finish");
        // The event is stored off the calling thread, so the count is polled instead of read at
        // once.
        LocalBackend.await(() -> table.count() == 1);
        // the thread that stored the event has ended
        LocalBackend.await(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(AnalyticsManager.class.getName() + "$"))));
        // the report timer's first tick comes 5 s after the resume; the last upload was 5 minutes ago
        AnalyticsManager.getInstance().onResume(activity);
        // With the last upload 5 minutes back, the timer's first tick finds the 297 s spacing
        // passed and sends the table.
        lastUploadAgo(Duration.ofMinutes(5));
        LocalBackend.await(() -> table.count() == 0);
        assertEquals(before + 1, uploads().size());
        JSONArray data = new JSONObject(uploads().get(before)).getJSONArray("data");
        JSONObject event = data.getJSONObject(0).getJSONObject("event");
        assertEquals("VideoAdShowResultChannel", event.getString("eventid"));
        assertEquals("admob", event.getJSONObject("event_data").getString("AdvertCode"));
        assertEquals("finish", event.getJSONObject("event_data").getString("Result"));
        // the resume started a session: its launch row goes along
        assertEquals(AnalyticsManager.sessionId, data.getJSONObject(1).getJSONObject("launch").getString("sessionid"));
    }

    // the SDK reads the wall clock: time in the foreground by moving the resume time back
    private static void foreground(Duration duration) throws Exception {
        // Subtracting from the static resumeTime makes the manager count that many more
        // milliseconds in the foreground at the next pause.
        Field resumeTime = field(AnalyticsManager.class, "resumeTime");
        resumeTime.setLong(null, resumeTime.getLong(null) - duration.toMillis());
    }

    // paused, then away for a while: the stored pause time moved back
    private long pauseAndStayAway(Duration duration) throws Exception {
        // onPause stores the pause time under terminaltime and the session's foreground total
        // under duration, both as text; settle waits for those writes.
        AnalyticsManager.getInstance().onPause(activity);
        settle();
        long pausedAt = Long.parseLong(MetaDataUtils.getString(app, "terminaltime"));
        // Moving terminaltime back makes the next resume see the app as away for that long.
        MetaDataUtils.putString(app, "terminaltime", String.valueOf(pausedAt - duration.toMillis()));
        return Long.parseLong(MetaDataUtils.getString(app, "duration"));
    }

    @Test
    public void sessionLastsUntilThirtyMinutesAway() throws Exception {
        start(KEY, "on");
        LocalBackend.await(() -> table.count() == 0);
        AnalyticsManager manager = AnalyticsManager.getInstance();
        manager.onResume(activity);
        String first = AnalyticsManager.sessionId;
        foreground(Duration.ofMinutes(2));
        long total = pauseAndStayAway(Duration.ofMinutes(29));
        // 2 minutes in the foreground gives 120000 ms plus the few ms the test itself takes, hence
        // the range up to 125000.
        assertTrue(total >= 120000 && total < 125000);

        // back within 30 minutes: the same session, its total goes on
        manager.onResume(activity);
        // 29 minutes away is under 30, so the resume keeps the session id.
        assertEquals(first, AnalyticsManager.sessionId);
        // The one row is the launch written by the first resume; the second resume added none.
        assertEquals(1, table.count());
        foreground(Duration.ofMinutes(1));
        total = pauseAndStayAway(Duration.ofMinutes(31));
        // The total goes on across the pause: 120000 + 60000 = 180000 ms, with the same few ms of
        // slack.
        assertTrue(total >= 180000 && total < 185000);

        // back after 31 minutes: a new session whose launch row reports the previous one
        manager.onResume(activity);
        // 31 minutes away ends the session, so the resume makes a new id and a second launch row.
        assertNotEquals(first, AnalyticsManager.sessionId);
        List<AnalyticsInfo> rows = table.queryAll();
        assertEquals(2, rows.size());
        // The new launch row's terminal JSON names the ended session and gives its final total as
        // text.
        JSONObject terminal = new JSONObject(rows.get(1).getTerminal());
        assertEquals(first, terminal.getString("sessionid"));
        assertEquals(String.valueOf(total), terminal.getString("duration"));
    }

    @Test
    public void uploadsAreAtLeast297SecondsApart() throws Exception {
        start(KEY, "on");
        LocalBackend.await(() -> table.count() == 0);
        int before = uploads().size();
        AdvertActivityTracker.trackEvent("BannerAdShow", "", "success");
        LocalBackend.await(() -> table.count() == 1);
        AnalyticsUploader uploader = (AnalyticsUploader) field(AnalyticsManager.class, "uploader").get(null);
        // 296.5 s is under the 297 s spacing, so this call sends nothing.
        lastUploadAgo(Duration.ofMillis(296500));
        uploader.upload(uploader);
        settle();
        assertEquals(before, uploads().size());
        // At 297 s the spacing counts as passed and the stored row is sent.
        lastUploadAgo(Duration.ofSeconds(297));
        uploader.upload(uploader);
        LocalBackend.await(() -> table.count() == 0);
        assertEquals(before + 1, uploads().size());

        // an event tracked while the next upload is in flight stays for the one after
        AdvertActivityTracker.trackEvent("BannerAdShow", "", "success");
        LocalBackend.await(() -> table.count() == 1);
        lastUploadAgo(Duration.ofMinutes(5));
        // This upload starts sending the one stored row; the click tracked next arrives while it
        // is in flight.
        uploader.upload(uploader);
        AdvertActivityTracker.trackEvent("BannerAdClick", "", "success");
        // Waits up to about 5 s for both rows to be present, so the click is stored before the
        // reply comes.
        for (int i = 0; i < 500 && table.count() < 2; i++) {
            Thread.sleep(10);
        }
        // Only the sent row goes on success, leaving the click, 1 row, for the next upload.
        LocalBackend.await(() -> table.count() == 1);
        assertEquals(before + 2, uploads().size());
        assertEquals("BannerAdClick", table.queryAll().get(0).getEventid());
    }
}
