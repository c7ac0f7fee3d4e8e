/*
 * Stores and reads delayed share records (user id, download URL, share data, end time) in the
 * SQLite table ShareDelayed, inside share_delay.db. getInstance creates a single instance on the
 * application context and opens a writable database shared by all calls through static fields.
 */
package cn.zenrilia.calendar.google.sign;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.zenrilia.calendar.google.common.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareDelayDb {
    /**
     * Static fields, so every caller works with the helper and database of the one instance.
     */
    private static ShareDelayOpenHelper dbHelper;
    private static SQLiteDatabase database;
    private static ShareDelayDb instance;
    private Context context;


    private ShareDelayDb(Context context) {
        this.context = context;
        dbHelper = new ShareDelayOpenHelper(this.context);
    }

    /**
     * The first call creates the instance and opens the database. Later calls reopen only if
     * database is null. getWritableDatabase can throw SQLException, for example when the disk is
     * full.
     */
    public static ShareDelayDb getInstance(Context context) throws SQLException {
        if (instance == null) {
            instance = new ShareDelayDb(context.getApplicationContext());
            database = dbHelper.getWritableDatabase();
        } else if (database == null) {
            database = dbHelper.getWritableDatabase();
        }
        return instance;
    }


    public boolean insertDelayedShare(String userId, String downloadUrl, String shareData, long endTime) {
        ContentValues values = new ContentValues();
        values.put("uid", userId);
        values.put("url", downloadUrl);
        values.put("data", shareData);
        values.put("date", endTime);

        // SQLiteDatabase.insert returns -1 on failure, so a failed insert gives false here.
        return database.insert("ShareDelayed", null, values) != -1;
    }

    /**
     * Selects every row whose uid equals userId. Returns null, not an empty list, when there are
     * no rows. The date column is read back as a String.
     */
    public ArrayList<HashMap<String, Object>> queryDelayedShares(String userId, long time) {
        ArrayList<HashMap<String, Object>> result = null;
        Cursor cursor = database.query("ShareDelayed", ShareDelayColumns.columns, "uid = ? ", new String[]{userId}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            result = new ArrayList<HashMap<String, Object>>();
            while (cursor.moveToNext()) {
                HashMap<String, Object> itemMap = new HashMap<String, Object>();
                itemMap.put("id", cursor.getInt(cursor.getColumnIndex("id")));
                itemMap.put("uid", cursor.getString(cursor.getColumnIndex("uid")));
                itemMap.put("url", cursor.getString(cursor.getColumnIndex("url")));
                itemMap.put("data", cursor.getString(cursor.getColumnIndex("data")));
                itemMap.put("date", cursor.getString(cursor.getColumnIndex("date")));

                result.add(itemMap);
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return result;
    }

    private class ShareDelayOpenHelper extends SQLiteOpenHelper {

        ShareDelayOpenHelper(Context context) {
            // Database version 1. Opening a file with a higher version calls onDowngrade.
            super(context, "share_delay.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE ShareDelayed(id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT NOT NULL, url TEXT NOT NULL,data TEXT NOT NULL, date LONG NOT NULL );");
            // Setting up a fresh database also turns on vibration in SettingsStore.
            SettingsStore.getInstance(context).setVibrateEnabled(true);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }

        /**
         * Overriding this with an empty body stops SQLiteOpenHelper's default downgrade behaviour,
         * which throws, so an older helper can open a newer file unchanged.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    static class ShareDelayColumns {
        /**
         * Column order for queries. Values are read by name, so the order does not affect
         * queryDelayedShares.
         */
        public static final String[] columns = {"id", "uid", "url", "data", "date"};
    }
}
