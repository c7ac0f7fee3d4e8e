/*
 * Keeps a small SQLite cache, shared through one instance, and reads and writes three of its
 * tables: cached history content keyed by IdKey, closed-ad records keyed by item id and type, and
 * stable integer request codes for (DataID, IdFrom) pairs. getInstance must run first, because it
 * creates the helper and opens the writable database that every other method reads from static
 * fields. Both save methods update matching rows first and insert only when no row changed.
 * Creating the schema also turns vibration on in SettingsStore.
 */
package cn.zenrilia.calendar.google.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.zenrilia.calendar.google.common.SettingsStore;

public class HistoryCacheManager {
	private Context appContext;
	private static HistoryCacheManager instance;
	private static SQLiteDatabase database;
	private static CacheDbHelper dbHelper;

	private static class HistoryColumns {
		public static final String[] COLUMNS = new String[] {
			"id",
			"IdKey",
			"content",
			"date"
		};
	}

	private static class CloseAdColumns {
		public static final String[] COLUMNS = new String[] {
			"id",
			"item_id",
			"type",
			"date"
		};
	}

	/**
	 * Returns the id of the first RemindRequestCode row matching the pair, or -1 when nothing
	 * matches or the cursor is null. The cursor is closed before returning.
	 */
	private int findRequestCode(long dataID, int idFrom) {
		int nRet = -1;
		Cursor c = database.query("RemindRequestCode", new String[] {
									 "id"
								 }, "DataID = " + dataID + " and IdFrom = " + idFrom, null,
								 null, null, null);

		if (c != null) {
			if (c.getCount() > 0) {
				if (c.moveToFirst()) {
					nRet = c.getInt(0);
				}
			}

			c.close();
		}

		return nRet;
	}

	private HistoryCacheManager(Context context) {
		appContext = context;
		dbHelper = new CacheDbHelper(appContext);
	}

	/**
	 * Only the first caller's application context is kept. Later calls reuse the instance and
	 * reopen the database only when the static field is null. getWritableDatabase runs onCreate or
	 * onUpgrade as needed.
	 */
	public static HistoryCacheManager getInstance(Context context) throws SQLException {
		if (null == instance) {
			instance = new HistoryCacheManager(context.getApplicationContext());
			database = dbHelper.getWritableDatabase();
		} else {
			if (null == database) {
				database = dbHelper.getWritableDatabase();
			}
		}

		return instance;
	}

	/**
	 * Every row whose item_id matches id through LIKE gets the new type and date, so % or _ in id
	 * act as wildcards. A new row is inserted only when no row was updated.
	 */
	public synchronized void saveCloseAd(String id, String type, long date) {
		ContentValues values = new ContentValues();
		values.put("item_id", id);
		values.put("type", type);
		values.put("date", date);
		int rowsUpdated = database.update("closeAdCache", values, "item_id LIKE ? ",
										  new String[] {
			id
		});

		if (rowsUpdated > 0) {
		} else {
			database.insert("closeAdCache", null, values);
		}
	}

	public void deleteHistory(String idKey) {
		database.delete("historyCache", "IdKey = ? ", new String[] {
			idKey
		});
	}

	public void deleteCloseAd(String id, String type) {
		database.delete("closeAdCache", "item_id LIKE ? and type LIKE ? ", new String[] {
			id, type
		});
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public synchronized Cursor queryHistory(String idKey) {
		Cursor c = database.query("historyCache", HistoryColumns.COLUMNS, "IdKey = ? ",
								  new String[] {
									  idKey
								  }, null, null, null);
		return c;
	}

	/**
	 * Removes rows of the given type whose stored date is earlier than date.
	 */
	public void deleteExpiredCloseAd(long date, String type) {
		database.delete("closeAdCache", "date < ? and type LIKE ? ", new String[] {
			String.valueOf(date), type
		});
	}

	public synchronized Cursor queryCloseAd(String id, String type) {
		Cursor c = database.query("closeAdCache", CloseAdColumns.COLUMNS,
								  "item_id LIKE ? and type LIKE ? ", new String[] {
									  id, type
								  }, null, null, null);
		return c;
	}

	public void clearRequestCodes() {
		database.delete("RemindRequestCode", null, null);
	}

	/**
	 * The AUTOINCREMENT row id becomes the request code. For example, the first call for (42, 1)
	 * inserts a row with id 7 and returns 7, and later calls find and return 7 again. After
	 * clearRequestCodes, new pairs get fresh ids because AUTOINCREMENT does not reuse them.
	 */
	public int getOrCreateRequestCode(long dataID, int idFrom) {
		int requestCode = findRequestCode(dataID, idFrom);

		if (requestCode != -1) {
			return requestCode;
		}

		ContentValues values = new ContentValues();
		values.put("DataID", dataID);
		values.put("IdFrom", idFrom);
		database.insert("RemindRequestCode", null, values);
		requestCode = findRequestCode(dataID, idFrom);
		return requestCode;
	}

	/**
	 * Uses the same update-then-insert as saveCloseAd but matches IdKey exactly. Any exception is
	 * caught and dropped, so a failed save leaves no trace.
	 */
	public void saveHistory(String idKey, String content, long date) {
		try {
			ContentValues values = new ContentValues();
			values.put("IdKey", idKey);
			values.put("content", content);
			values.put("date", date);
			int rowsUpdated = database.update("historyCache", values, "IdKey = ? ", new String[] {
												  idKey
											  });

			if (rowsUpdated > 0) {
			} else {
				database.insert("historyCache", null, values);
			}
		} catch (Exception e) {
		}
	}

	private class CacheDbHelper extends SQLiteOpenHelper {
		CacheDbHelper(Context context) {
			// Opens schema version 4 in history_cache.db.
			super(context, "history_cache.db", null, 4);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE if not exists historyCache(id INTEGER PRIMARY KEY AUTOINCREMENT, IdKey TEXT NOT NULL, content TEXT NOT NULL,date LONG NOT NULL );");
			db.execSQL("CREATE TABLE if not exists closeAdCache(id INTEGER PRIMARY KEY AUTOINCREMENT, item_id TEXT NOT NULL, type TEXT NOT NULL,date LONG NOT NULL );");
			db.execSQL("CREATE TABLE if not exists RemindRequestCode ( id INTEGER PRIMARY KEY AUTOINCREMENT, DataID INTEGER NOT NULL, IdFrom INTEGER NOT NULL );");
			db.execSQL("CREATE TABLE if not exists closeWeatherAlarmCache(id INTEGER PRIMARY KEY AUTOINCREMENT, alarm_city_key TEXT NOT NULL, alarm_time LONG NOT NULL,date LONG NOT NULL );");
			SettingsStore settings = SettingsStore.getInstance(appContext);
			settings.setVibrateEnabled(true);
		}

		/**
		 * Re-running onCreate only adds missing tables, since each uses IF NOT EXISTS. Existing
		 * rows and columns stay as they are, and vibration is switched on again.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			onCreate(db);
		}

		/**
		 * The empty body replaces the default downgrade failure, so an older app opens the newer
		 * file unchanged.
		 */
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
