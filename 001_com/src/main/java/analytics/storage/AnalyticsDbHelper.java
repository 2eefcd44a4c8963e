/*
 * Opens the analytics database file at schema version 1 and, on first creation, builds one table
 * of text columns under the name that AnalyticsDatabase passes in.
 */
package analytics.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AnalyticsDbHelper extends SQLiteOpenHelper {
    private String tableName;

    public AnalyticsDbHelper(Context context, String name) {
        super(context, "Yodo1DB.db", null, 1);
        tableName = name;
    }

    private void createTable(SQLiteDatabase db) {
        // This column order is part of the storage contract: AnalyticsDatabase.insert binds values
        // and queryAll reads them by exactly these positions.
        String createTableSql =
                "create table " + tableName + "("
                        + "sessionid text,"
                        + "timestamp text,"
                        + "eventid text,"
                        + "event_data text,"
                        + "channel text,"
                        + "client_version text,"
                        + "event_type text,"
                        + "network text,"
                        + "device_id text,"
                        + "terminal text,"
                        + "bundle_id text,"
                        + "device_name text,"
                        + "phone_version text,"
                        + "os_version text,"
                        + "os text)";

        db.execSQL(createTableSql);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    /**
     * onCreate runs only when the file is new, so a column change in createTable does not reach a
     * database file that already exists while the version stays 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
