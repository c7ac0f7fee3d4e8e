/*
 * Keeps app settings as integer-keyed text rows in a private SQLite database named "PreSettings",
 * reached through a singleton bound to the application context. The first time the table is
 * created, values are copied from two older SharedPreferences XML files into numbered keys inside
 * a single transaction, and the files are then deleted. saveSetting updates a row or inserts one,
 * and can pass the value through CalendarLib's encrypt with mode 1; loadSetting reverses that with
 * the matching decrypt. Callers can group writes with beginTransaction, markTransactionSuccessful
 * and endTransaction.
 */
package cn.zenrilia.calendar.google.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.zenrilia.baselib.libs.CalendarLib;

import java.io.File;

public class PreSettingsManager {
	private Context context;
	//数据库帮助类
	private PreSettingsDbHelper dbHelper = null;
	//数据库连接
	private SQLiteDatabase database = null;
	//单例
	private static PreSettingsManager instance = null;

	/**
	 * 构造方法
	 */
	private PreSettingsManager(Context con) {
		// Opening the database is what runs onCreate on first use, so tableCreated can only be
		// checked after this call.
		dbHelper = new PreSettingsDbHelper(con);
		if (database == null) {
			database = dbHelper.getWritableDatabase();
		}
		context = con;
		// The flag is cleared before migrating, so the migration runs once per table creation.
		if (dbHelper.tableCreated == true) {
			dbHelper.tableCreated = false;
			migrateLegacyPrefs();
		}
	}
	//旧版本的配置转移到此数据库
	private void migrateLegacyPrefs() {
		// The full path is only used to test for the file and delete it; the values themselves are
		// read by preferences name.
		String filePath = "/data/data/" + context.getPackageName() + "/shared_prefs/eCalendarSync.xml";
		File filek = new File(filePath);
		String value = "";

		beginTransaction();
		if (filek.exists()) {

			SharedPreferences sp;

			sp = context.getSharedPreferences("eCalendarSync", Context.MODE_PRIVATE);
			//userUID
			value = sp.getString("userUID", "");
			if (!value.equals("")) {
				saveSetting(1, value, true);
			}
			//userAcctk
			value = sp.getString("userAcctk", "");
			if (!value.equals("")) {
				saveSetting(2, value, true);
			}
			//LastSynTX
			long valueLong;
			valueLong = sp.getLong("LastSynTX", 0);
			if (valueLong != 0) {
				saveSetting(3, "" + valueLong, false);
			}
			//LastSynTime
			valueLong = sp.getLong("LastSynTime", 0);
			if (valueLong != 0) {
				saveSetting(4, "" + valueLong, false);
			}
			//userName
			value = sp.getString("userName", "");
			if (!value.equals("")) {
				saveSetting(5, value, true);
			}
			//userPwd
			value = sp.getString("userPwd", "");
			if (!value.equals("")) {
				saveSetting(6, value, true);
			}
			//loginDeviceNumber
			value = sp.getString("loginDeviceNumber", "");
			if (!value.equals("")) {
				saveSetting(7, value, false);
			}
			//synClientValue
			value = sp.getString("synClientValue", "and;1.0.0;appchina");
			saveSetting(10, value, false);

			// Removing the old file means a later migration finds nothing left to copy.
			filek.delete();
		}
		//*********************************************************************
		filePath = "/data/data/" + context.getPackageName() + "/shared_prefs/eCalendar.xml";
		filek = new File(filePath);
		if (filek.exists()) {
			SharedPreferences sp;
			sp = context.getSharedPreferences("eCalendar", Context.MODE_PRIVATE);
			//BgPicPath
			value = sp.getString("BgPicPath", "");
			if (!value.equals("")) {
				saveSetting(86, value, false);
			}
			//CityWeatherName
			value = sp.getString("CityWeatherName", "");
			if (!value.equals("")) {
				saveSetting(18, value, false);
			}
			//CityWeatherKey
			value = sp.getString("CityWeatherKey", "");
			if (!value.equals("")) {
				saveSetting(19, value, false);
			}
			//NeedzhidingFestivalId
			int valueInt = sp.getInt("NeedzhidingFestivalId", 0);
			if (valueInt != 0) {
				saveSetting(21, "" + valueInt, false);
			}
			//WeatherThemeDir
			value = sp.getString("WeatherThemeDir", "");
			if (!value.equals("")) {
				saveSetting(22, value, false);
			}
			//NoteBookPsw
			value = sp.getString("NoteBookPsw", "");
			if (!value.equals("")) {
				saveSetting(23, value, false);
			}
			//GetNoteBookPswEmail
			value = sp.getString("GetNoteBookPswEmail", "");
			if (!value.equals("")) {
				saveSetting(24, value, false);
			}
			//WidgetBgPosition_1
			valueInt = sp.getInt("WidgetBgPosition_1", 1);
			if (valueInt != 1) {
				saveSetting(28, "" + valueInt, false);
			}
			//WidgetBgPosition_2
			valueInt = sp.getInt("WidgetBgPosition_2", 1);
			if (valueInt != 1) {
				saveSetting(29, "" + valueInt, false);
			}
			//WidgetBgPosition_3
			valueInt = sp.getInt("WidgetBgPosition_3", 1);
			if (valueInt != 1) {
				saveSetting(30, "" + valueInt, false);
			}
			//WidgetBgPosition_4
			valueInt = sp.getInt("WidgetBgPosition_4", 1);
			if (valueInt != 1) {
				saveSetting(31, "" + valueInt, false);
			}
			//WeekFirstDay
			valueInt = sp.getInt("WeekFirstDay", 0);
			if (valueInt != 0) {
				saveSetting(34, "" + valueInt, false);
			}

			filek.delete();
		}

		// Both files' writes commit together. saveSetting swallows its own errors, so one failed
		// write does not stop the others.
		markTransactionSuccessful();
		endTransaction();

	}
	//获取持有的引用
	public static PreSettingsManager getInstance(Context con) {
		// Holding the application context keeps the singleton from retaining an Activity; creation
		// is not synchronized.
		if (null == instance) {
			instance = new PreSettingsManager(con.getApplicationContext());
		}
		return instance;
	}
	//开始事务
	public void beginTransaction() {
		database.beginTransaction();
	}
	//结束事务
	public void endTransaction() {
		database.endTransaction();
	}

	//数据写入模块
	public void saveSetting(int key, String value, boolean needEncrypt) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("key", key);
			if (needEncrypt) {
				cv.put("value", CalendarLib.getInstance().doTheEncrypt(value, 1));
			} else {
				cv.put("value", value);
			}

			long row = database.update("SharedPreferences", cv,
					"key=?", new String[]{"" + key});
			if (row <= 0) {
				database.insert("SharedPreferences", null, cv);

			}
		} catch (Exception e) {

		}
	}
	//数据读取模块
	public String loadSetting(int key, boolean needSecrypt) {
		String result = null;
		try {
			result = DatabaseUtils.stringForQuery(database,
					"SELECT value FROM SharedPreferences WHERE key=?",
					new String[]{""+key});
		} catch (Exception e) {

		}

		if (needSecrypt && result != null) {
			result = CalendarLib.getInstance().doTheSecrypt(result, 1);
		}

		return result;
	}

	/**
	 * Must be called between beginTransaction and endTransaction, otherwise endTransaction rolls
	 * the writes back.
	 */
	public void markTransactionSuccessful() {
		database.setTransactionSuccessful();
	}

	private class PreSettingsDbHelper extends SQLiteOpenHelper {
		public boolean tableCreated = false;

		PreSettingsDbHelper(Context context) {
			super(context, "PreSettings", null, 1);
		}

		//获取可写数据库，失败时返回null
		@Override
		public synchronized SQLiteDatabase getWritableDatabase() {
			try {
				return super.getWritableDatabase();
			} catch (Exception e) {
				return null;
			}
		}
		//数据库建表
		@Override
		public void onCreate(SQLiteDatabase db) {
			// "if not exists" lets onUpgrade reuse this method without failing on an existing
			// table; either way it sets tableCreated, which starts the migration.
			db.execSQL("create table if not exists SharedPreferences (id integer primary key autoincrement, key integer,value text);");
			tableCreated = true;
		}
		//数据库版本降级
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		//数据库版本升级
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade reruns onCreate, which keeps existing rows and triggers the legacy
			// migration again.
			onCreate(db);
		}
	}

}
