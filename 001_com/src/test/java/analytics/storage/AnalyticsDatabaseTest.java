/*
 * Robolectric tests of the analytics table: one checks that a fully filled record comes back
 * unchanged through insert and queryAll, the other that starting the uploader clears the table
 * once it holds more than 10000 rows.
 */
package analytics.storage;

import static org.junit.Assert.assertEquals;

import analytics.model.AnalyticsInfo;
import analytics.upload.AnalyticsUploader;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsDatabaseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void rowsComeBackInTheirColumns() {
        AnalyticsInfo info = new AnalyticsInfo();
        info.setSessionid("session");
        info.setTimestamp("123");
        info.setEventid("event");
        info.setEventData("{\"a\":1}");
        info.setChannel("channel");
        info.setClientVersion("1.2");
        info.setEventType("launch");
        info.setNetwork("2");
        info.setDeviceId("device");
        info.setTerminal("{\"b\":2}");
        info.setBundleId("bundle");
        info.setDeviceName("name");
        info.setPhoneVersion("phone");
        info.setOsVersion("15");
        info.setOs("android");
        AnalyticsDatabase table = new AnalyticsDatabase(app);
        table.insert(info);
        // Comparing the toString texts checks the stored row against the inserted one in a single
        // assertion.
        assertEquals(info.toString(), table.queryAll().get(0).toString());
    }

    @Test
    public void moreThan10000RowsAreClearedWhenTheUploaderStarts() {
        AnalyticsDatabase table = new AnalyticsDatabase(app);
        table.insert(new AnalyticsInfo());
        // The recursive query yields i from 2 to 10000, which is 9999 values, and copies the one
        // existing row once per value, so the table grows from 1 to 10000 rows in one statement.
        new AnalyticsDbHelper(app, "Yodo1AnalyticsDB").getWritableDatabase().execSQL("insert into Yodo1AnalyticsDB"
                + " with recursive n(i) as (select 2 union all select i + 1 from n where i < 10000)"
                + " select t.* from Yodo1AnalyticsDB t, n");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AnalyticsUploader().init(activity, "key");
        // Exactly 10000 rows survive the uploader's start, so the clearing takes more than 10000.
        assertEquals(10000, table.count());
        table.insert(new AnalyticsInfo());
        new AnalyticsUploader().init(activity, "key");
        // One more row makes 10001, and this start empties the whole table instead of trimming it.
        assertEquals(0, table.count());
    }
}
