/*
 * Keeps analytics rows in one SQLite table through a single writable connection opened when the
 * object is built. insert, queryAll and the table definition in AnalyticsDbHelper must agree on
 * one fixed order of fifteen columns, because insert binds values by position and queryAll reads
 * them back by index, so moving a column in one place shifts every later field. The uploader reads
 * everything with queryAll, then removes only the rows it sent with clear(int).
 */
package analytics.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import analytics.model.AnalyticsInfo;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsDatabase {
    private SQLiteDatabase db;
    private AnalyticsDbHelper helper;
    private String tableName = "Yodo1AnalyticsDB";

    public AnalyticsDatabase(Context context) {
        helper = new AnalyticsDbHelper(context, tableName);
        db = helper.getWritableDatabase();
    }

    public long count() {
        // count(*) always yields exactly one row, so moveToFirst cannot miss, and an empty table
        // gives 0.
        Cursor cursor = db.rawQuery("select count(*) from " + tableName, null);
        cursor.moveToFirst();
        long count = cursor.getLong(0);
        cursor.close();
        return count;
    }

    public void insert(AnalyticsInfo dinfo) {
        // Values are bound as arguments rather than spliced into the SQL, so null getters are
        // stored as NULL and quotes inside event data need no escaping.
        db.execSQL("insert into " + tableName + " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{dinfo.getSessionid(), dinfo.getTimestamp(), dinfo.getEventid(),
                        dinfo.getEventData(), dinfo.getChannel(), dinfo.getClientVersion(),
                        dinfo.getEventType(), dinfo.getNetwork(), dinfo.getDeviceId(),
                        dinfo.getTerminal(), dinfo.getBundleId(), dinfo.getDeviceName(),
                        dinfo.getPhoneVersion(), dinfo.getOsVersion(), dinfo.getOs()});
    }

    public void clear() {
        // Removes every row.
        db.execSQL("delete from " + tableName);
    }

    /**
     * Removes the oldest rows, in insertion order: those that an upload read and sent.
     */
    public void clear(int rows) {
        // Example: with 120 stored rows and rows = 100, the 100 lowest rowids go and the 20 added
        // later stay; 0 deletes nothing, and a value above the count deletes everything.
        db.execSQL("delete from " + tableName + " where rowid in (select rowid from " + tableName
                + " order by rowid limit ?)", new Object[]{rows});
    }

    public List<AnalyticsInfo> queryAll() {
        List<AnalyticsInfo> result = new ArrayList<>();
        // Gives an empty list, not null, when the table is empty; each index below matches the
        // value's position in insert.
        Cursor cursor = db.rawQuery("select * from " + tableName, null);
        while (cursor.moveToNext()) {
            AnalyticsInfo dinfo = new AnalyticsInfo();
            dinfo.setSessionid(cursor.getString(0));
            dinfo.setTimestamp(cursor.getString(1));
            dinfo.setEventid(cursor.getString(2));
            dinfo.setEventData(cursor.getString(3));
            dinfo.setChannel(cursor.getString(4));
            dinfo.setClientVersion(cursor.getString(5));
            dinfo.setEventType(cursor.getString(6));
            dinfo.setNetwork(cursor.getString(7));
            dinfo.setDeviceId(cursor.getString(8));
            dinfo.setTerminal(cursor.getString(9));
            dinfo.setBundleId(cursor.getString(10));
            dinfo.setDeviceName(cursor.getString(11));
            dinfo.setPhoneVersion(cursor.getString(12));
            dinfo.setOsVersion(cursor.getString(13));
            dinfo.setOs(cursor.getString(14));

            result.add(dinfo);
        }
        cursor.close();
        return result;
    }

}
