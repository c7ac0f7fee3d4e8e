/*
 * Keeps server-provided holiday data in the SQLite file serverData.db through one process-wide
 * instance that opens a writable connection when it is created. The holiday table stores a status
 * per day and source, nationalHoliday stores named holiday records per source, and updateInfo
 * stores key/value pairs. Bulk imports can be wrapped in beginTransaction,
 * setTransactionSuccessful and endTransaction. If setTransactionSuccessful is not called before
 * endTransaction, the changes roll back. The nested DbHelper creates every table with "if not
 * exists", so upgrades can reuse onCreate.
 */
package cn.zenrilia.calendar.google.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.zenrilia.calendar.google.refactoring.gson.bean.HolidayBean;
import cn.zenrilia.calendar.google.refactoring.gson.bean.NationalHolidayBean;

/**
 * 节假日数据库
 */
public class HolidayDatabase {
	private DbHelper dbHelper = null;
	private SQLiteDatabase database = null;

	private static HolidayDatabase instance = null;

	/**
	 * Built from the application context, so the long-lived instance holds no reference to an
	 * activity.
	 */
	public static HolidayDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new HolidayDatabase(context.getApplicationContext());
		}
		return instance;
	}

	private HolidayDatabase(Context context) {
		dbHelper = new DbHelper(context);
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * The date field is a packed number split by division: for example, 12340506 gives year 1234,
	 * month 5 and date 6. The data column always gets an empty string to meet its not-null
	 * constraint. Returns the new row id, or -1 if the insert fails.
	 */
	public long insertHoliday(HolidayBean holiday, String from) {
		ContentValues values = new ContentValues();
		values.put("year", holiday.date / 10000);
		values.put("month", (holiday.date / 100) % 100);
		values.put("date", holiday.date % 100);
		values.put("status", holiday.status);
		values.put("fromWhere", from);
		values.put("data", "");
		return database.insert("holiday", null, values);
	}

	/**
	 * Returns the status of the first matching row, or -1 when no row matches, when the database
	 * is null, or when the query throws. The cursor is closed on every path.
	 */
	public int queryHolidayStatus(int year, int month, int date, String from) {
		int result = -1;
		Cursor cursor = null;
		try {
			if (database != null) {
				cursor = database.query("holiday",
						new String[] { "status" }, "year = ? AND month = ? AND date = ? AND fromWhere = ?",
						new String[] { "" + year, "" + month, "" + date ,from},
						null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					result = cursor.getInt(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Every autoincrement id is at least 1, so "id > -1" matches and deletes all rows. The return
	 * value is the number of rows removed.
	 */
	public int deleteAllHolidays() {
		return database.delete("holiday","id>?",new String[]{"-1"});
	}

	/**
	 * Returns an open cursor that the caller must close. The "id > 0" condition matches every row,
	 * so only the source filter narrows the result.
	 */
	public Cursor queryNationalHolidays(String from) {
		return database.query(NationalHolidayColumns.TABLE,
				NationalHolidayColumns.COLUMNS, NationalHolidayColumns.ID + " > ? and " + NationalHolidayColumns.FROM + " = ?",
				new String[] { "0",from }, null, null, null);
	}

	public long insertNationalHoliday(NationalHolidayBean holiday, String from) {
		ContentValues values = new ContentValues();
		values.put(NationalHolidayColumns.DATE, holiday.date);
		values.put(NationalHolidayColumns.NAME, holiday.name);
		values.put(NationalHolidayColumns.FANGJIA, holiday.fangjiaStr);
		values.put(NationalHolidayColumns.TIAOXIU, holiday.tiaoxiuStr);
		values.put(NationalHolidayColumns.FROM, from);
		values.put(NationalHolidayColumns.DAYS, holiday.totalDays);
		return database.insert(NationalHolidayColumns.TABLE, null, values);
	}

	public void deleteAllNationalHolidays() {
		database.delete(NationalHolidayColumns.TABLE, null, null);
	}

	public void beginTransaction() {
		database.beginTransaction();
	}

	public void endTransaction() {
		database.endTransaction();
	}

	public void setTransactionSuccessful() {
		database.setTransactionSuccessful();
	}

	public void saveUpdateInfo(String key, String value) {
		ContentValues values = new ContentValues();
		values.put(UpdateInfoColumns.KEY, key);
		values.put(UpdateInfoColumns.VALUE, value);
		values.put(UpdateInfoColumns.VALUE_658, value);
		// The key is matched with LIKE, which ignores ASCII case. When no row is updated, the same
		// values are inserted, so one call creates or replaces the entry.
		int count = database.update(UpdateInfoColumns.TABLE, values,UpdateInfoColumns.KEY +" LIKE ? " , new String[]{key});
		if (count <= 0) {
			database.insert(UpdateInfoColumns.TABLE, null, values);
		}
	}

	public long queryLastUpdateTime() {
		long result = 0l;
		Cursor cursor = null;
		try {
			if (database != null) {
				cursor = database.query(UpdateInfoColumns.TABLE,
						UpdateInfoColumns.COLUMNS, "key like ? ",
						new String[] { "update" }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					// Index 3 of UpdateInfoColumns.COLUMNS is VALUE_658, read as a long. The
					// result stays 0 when there is no "update" row or the query fails.
					result = cursor.getLong(3);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	private class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			// Raising the version number causes onUpgrade to run when existing installs next open
			// the database.
			super(context, "serverData.db", null, 2);
		}

		/**
		 * 数据库表创建
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			StringBuffer sql = null;
			sql = new StringBuffer();
			// 节假日数据
			sql.append("create table if not exists holiday (");
			sql.append("id integer primary key autoincrement, ");
			sql.append("year text not null, ");
			sql.append("month long not null,");
			sql.append("date text not null,");
			sql.append("status text not null,");
			sql.append("fromWhere text not null,");
			sql.append("data text not null ");
			sql.append(");");
			db.execSQL(sql.toString());
			
			// 更新
			sql =new StringBuffer();
			sql.append("create table if not exists updateInfo (");
			sql.append("id integer primary key autoincrement, ");
			sql.append(UpdateInfoColumns.KEY + " text not null,");
			sql.append(UpdateInfoColumns.VALUE + " text not null,");
			sql.append(UpdateInfoColumns.VALUE_658 + " text");
			sql.append(");");
			db.execSQL(sql.toString());
			
			//中国节假日
			sql= new StringBuffer();
			sql.append("create table if not exists nationalHoliday");
			sql.append("( id integer primary key autoincrement,");
			sql.append(NationalHolidayColumns.DATE + " text not null, ");
			sql.append(NationalHolidayColumns.NAME + " text not null, ");
			sql.append(NationalHolidayColumns.FANGJIA + " text, ");
			sql.append(NationalHolidayColumns.TIAOXIU + " text, ");
			sql.append(NationalHolidayColumns.FROM + " text not null,");
			sql.append(NationalHolidayColumns.DAYS + " integer )");
			db.execSQL(sql.toString());
			
		}

		/**
		 * Overrides the default, which throws on a version downgrade, so an older build opens the
		 * existing file with its schema unchanged.
		 */
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Running onCreate first adds any missing tables without touching existing ones. For a
			// version-1 file whose updateInfo table was just created here, the ALTER fails because
			// the column already exists, and the catch ignores that error.
			onCreate(db);
			if(oldVersion < 2){
				try {
					db.execSQL("ALTER TABLE " + UpdateInfoColumns.TABLE + " ADD COLUMN "
							+ UpdateInfoColumns.VALUE_658 + " text ;");
				} catch (Exception e) {
				}
			
			}
		}
	}

	static class UpdateInfoColumns {
		public static final String TABLE = "updateInfo";
		public static final String ID = "id";
		public static final String KEY = "key";
		public static final String VALUE = "value";
		public static final String VALUE_658 = "value658";

		/**
		 * Order is significant: queryLastUpdateTime reads column index 3.
		 */
		public static final String[] COLUMNS = { ID, KEY, VALUE, VALUE_658 };
	}

	public static class NationalHolidayColumns {
		public static final String TABLE = "nationalHoliday";
		public static final String ID = "id";
		public static final String DATE = "date";
		public static final String NAME = "name";
		public static final String FANGJIA = "fangjia";
		public static final String TIAOXIU = "tiaoxiu";
		public static final String FROM = "fromWhere";
		public static final String DAYS = "days";

		public static final String[] COLUMNS = { ID, DATE, NAME, FANGJIA,
				TIAOXIU, FROM, DAYS };
	}

}
