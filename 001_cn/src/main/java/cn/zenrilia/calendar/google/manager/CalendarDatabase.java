/*
 * Wraps one SQLite database, eCalendar.db at schema version 51, behind a singleton reached through
 * getInstance. It offers queries, inserts, updates and deletes for calendar rows, note groups,
 * messages, the weather cache, splash and request times, collections, tool click history and
 * fortune records. Methods work on the shared static handle, or on the db passed in during an
 * upgrade, and return a Cursor the caller must close, a row count or a row id. Many writes to
 * ecalendarTableData call notifyDataChanged, which pushes "changed" to the Observable's observers.
 * CalendarDbHelper creates and upgrades the schema, and the nested column classes fix the column
 * order that index-based cursor reads rely on.
 */
package cn.zenrilia.calendar.google.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.CategoryInfo;
import cn.zenrilia.calendar.google.bean.ContentInfo;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.LabelBean;
import cn.zenrilia.calendar.google.bean.MessageBean;
import cn.zenrilia.calendar.google.bean.SyncNoteBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.service.AlarmsReceiver;
import cn.zenrilia.calendar.google.service.NoticesReceiver;
import app.core.log.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Observable;

import org.json.JSONObject;

/**
 * <b>功能描述：</b> 封装eCalendar数据库操作 <br>
 *
 */
public class CalendarDatabase  extends Observable {
	/**
	 * Static so the static getInstance can open the database through it. A new helper is built
	 * only when the constructor runs, which happens only while no instance exists.
	 */
	private static CalendarDbHelper dbHelper;
	/**
	 * The single open handle that every instance method reads and writes. getInstance sets it, and
	 * close closes it.
	 */
	private static SQLiteDatabase database;
	/**
	 * Application context from getInstance. It is used to cancel alarms and notices and to reach
	 * NoticeManager.
	 */
	private Context context;
	/**
	 * The singleton, which is also the Observable that notifyDataChanged fires on. close sets it
	 * to null, so the next getInstance builds a fresh object and helper.
	 */
	private static CalendarDatabase instance;

	/**
	 * Private so that getInstance is the only way to build the object, which keeps dbHelper and
	 * database tied to one instance.
	 */
	private CalendarDatabase(Context context) {
		this.context = context;
		dbHelper = new CalendarDbHelper(this.context);
	}

	/**
	 * True when at least one WongTaiSinRecord row has exactly this timestamp. saveWongTaiSin uses
	 * the answer to choose between insert and update, so the timestamp works as the record's key.
	 * The long is written straight into the selection text rather than bound.
	 */
	private boolean hasWongTaiSinRecord(long timestamp) {
		//查询是否存在相同记录
		Cursor localCursor = ((SQLiteDatabase)database).query(cn.zenrilia.calendar.google.manager.CalendarDatabase.WongTaiSinTable.tableName, new String[] { cn.zenrilia.calendar.google.manager.CalendarDatabase.WongTaiSinTable.idColumn }, cn.zenrilia.calendar.google.manager.CalendarDatabase.WongTaiSinTable.timestampColumn + " = " + timestamp, null, null, null, null);
		boolean bool = true;
		// A null cursor is treated the same as an empty one, so the method answers false and
		// saveWongTaiSin inserts.
		if ((localCursor == null) || (localCursor.getCount() <= 0)) {
			bool = false;
		}
		if (localCursor != null){
			localCursor.close();
		}
		return bool;
	}

	/**
	 * The first call builds the instance from the application context, so the singleton never
	 * holds the caller's own context, and then opens a writable database. Later calls only reopen
	 * when the handle is null. If the first open throws a SQLException it is logged and swallowed:
	 * instance is already set and database stays null, and the next call retries the open through
	 * the first branch.
	 */
	public static CalendarDatabase getInstance(Context context) throws SQLException {
		try {
			if (instance != null) {
				if (database == null) {
					database = dbHelper.getWritableDatabase();
				}
			} else {
				instance = new CalendarDatabase(context.getApplicationContext());
				database = dbHelper.getWritableDatabase();
			}
		} catch (SQLException localSQLException) {
			Logger.e(localSQLException.getMessage());
		}
		return instance;
	}

	/**
	 * Cancels whatever was scheduled for the row with this sid, before sync rewrites or deletes
	 * it. It does nothing when paramInt is 0 or sid is empty. applySyncItem passes 2 on a delete
	 * and its result flag after an update, which is 0 when no JSON came with the item, so such an
	 * update cancels nothing. Inside, paramInt is reused to hold the row id.
	 */
	private void resetReminder(String sid, int paramInt) {
		if ((paramInt != 0) && (!TextUtils.isEmpty(sid))) {
			Cursor localCursor = this.database.query("ecalendarTableData", new String[] { "id", "sub_catid" }, "sid = ?", new String[] { sid }, null, null, null);
			paramInt = -1;
			int subCatId = 0;
			// When no row has this sid, the id stays -1 and subCatId stays 0, so the notice branch
			// below runs with id -1.
			if ((localCursor != null) && (localCursor.moveToFirst())) {
				paramInt = localCursor.getInt(0);
				subCatId = localCursor.getInt(1);
			}
			if (localCursor != null) {
				localCursor.close();
			}
			// Rows whose sub_catid is 5001 are cancelled through AlarmsReceiver with the raw row
			// id. Every other sub_catid goes through NoticesReceiver, using the id that
			// ViewUtils.getNotificationId maps from the row id and 1.
			if (subCatId == 5001) {
				AlarmsReceiver.cancelAlarm(this.context, paramInt, true);
				return;
			}
			NoticesReceiver.cancelNoticeAlarm(this.context, ViewUtils.getNotificationId(this.context, paramInt, 1));
		}
	}

	/**
	 * Deletes every MyMessage row regardless of type or status. Any exception, such as a missing
	 * table, is ignored.
	 */
	public void clearMessages() {
		try {
			database.delete("MyMessage", null, null);
			return;
		} catch (Exception ignored) {
		}
	}

	/**
	 * Starts a transaction on the shared handle. Pair it with markTransactionSuccessful and
	 * endTransaction: endTransaction commits only if the success mark was set after this call,
	 * otherwise it rolls the work back.
	 */
	public void beginTransaction() {
		this.database.beginTransaction();
	}

	/**
	 * Reads the row's otherData, passes it through EcalendarTableDataBean.wrapWithKey("0", old, 0)
	 * and writes the result back. When no row has this id, otherData stays "" and the update
	 * matches nothing, so the return, the number of rows updated, is 0.
	 */
	public long refreshOtherData(int id) {
		Cursor localCursor = this.database.query("ecalendarTableData", new String[] { "otherData" }, "id=?", new String[] { id + "" }, null, null, null);
		String otherData = "";
		if ((localCursor != null) && (localCursor.moveToFirst())) {
			otherData = EcalendarTableDataBean.wrapWithKey("0", localCursor.getString(0), 0);
		}
		if (localCursor != null) {
			localCursor.close();
		}
		return updateOtherDataById(id, otherData);
	}

	/**
	 * Closes the handle and the helper and drops the singleton. Any later work has to go through
	 * getInstance again, which builds a new helper and opens the file anew.
	 */
	public void close() {
		this.database.close();
		dbHelper.close();
		instance = null;
	}

	/**
	 * Recomputes the millisecond time column from the stored start date and time for every user
	 * row: sub_catid neither 998 nor 999, and otherData not starting with preLoadData_. It reads
	 * through the db argument because onUpgrade calls it with the database being upgraded. Rows
	 * are gathered first and written in a second pass, so the cursor is closed before any update
	 * runs.
	 */
	public void convertLunarTimes(SQLiteDatabase db) {
		Cursor localCursor = db.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.dateColumns, "sub_catid!=? and sub_catid!=? AND otherData NOT LIKE 'preLoadData_%'", new String[] { "998", "999" }, null, null, null);
		Calendar localCalendar = Calendar.getInstance();
		CnNongLiManager localCnNongLiManager = new CnNongLiManager();
		ArrayList localArrayList = new ArrayList();
		if (localCursor != null) {
			if (localCursor.moveToFirst()) {
				do
				{
					int id = localCursor.getInt(localCursor.getColumnIndex("id"));
					int year = localCursor.getInt(localCursor.getColumnIndex("syear"));
					int month = localCursor.getInt(localCursor.getColumnIndex("smonth"));
					int day = localCursor.getInt(localCursor.getColumnIndex("sdate"));
					// A zero year, month or day leaves no date to convert. continue jumps to the
					// loop test, so moveToNext still advances and that row keeps its old time
					// value.
					if ((year == 0) || (month == 0) || (day == 0)){
						continue;
					}
					int hour = localCursor.getInt(localCursor.getColumnIndex("shour"));
					int minute = localCursor.getInt(localCursor.getColumnIndex("sminute"));
					// isNormal 1 dates go into Calendar as stored, with the month minus one
					// because Calendar months start at 0: 2020/5/3 09:30 becomes set(2020, 4, 3,
					// 9, 30, 0). Other rows go first through nongliToGongli, whose returned array
					// gives year, month and day at indices 0 to 2.
					if (localCursor.getInt(localCursor.getColumnIndex("isNormal")) == 1) {
						localCalendar.set(year, month - 1, day, hour, minute, 0);
					} else {
						long[] solarDate = localCnNongLiManager.nongliToGongli(year, month, day, false);
						localCalendar.set((int)solarDate[0], (int)solarDate[1] - 1, (int)solarDate[2], hour, minute, 0);
					}
					long time = localCalendar.getTimeInMillis();
					localArrayList.add(new cn.zenrilia.calendar.google.manager.CalendarDatabase.TimedItem(id, time));
				} while (localCursor.moveToNext());
			}
			localCursor.close();
		}
		// Nothing to write, so return without opening a transaction.
		if (localArrayList.size() == 0) {
			localArrayList.clear();
			return;
		}
		// All time updates commit together. The success mark is set only after the loop finishes,
		// so an exception inside it leaves the transaction unmarked.
		db.beginTransaction();
		Iterator localIterator = localArrayList.iterator();
		while (true) {
			if (!localIterator.hasNext()) {
				break;
			}
			cn.zenrilia.calendar.google.manager.CalendarDatabase.TimedItem localTimedItem = (cn.zenrilia.calendar.google.manager.CalendarDatabase.TimedItem)localIterator.next();
			ContentValues localContentValues = new ContentValues();
			localContentValues.put("time", Long.valueOf(localTimedItem.timestamp));
			db.update("ecalendarTableData", localContentValues, "id = ? ", new String[] { "" + localTimedItem.itemId });
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		localArrayList.clear();
	}

	/**
	 * Empties CollectTable. Failures, such as a missing table, are ignored.
	 */
	public void clearCollect() {
		try {
			this.database.delete("CollectTable", null, null);
			return;
		} catch (Exception ignored) {
		}
	}

	/**
	 * Conversion step for files older than version 30, which onUpgrade runs after sub_catid and
	 * update_time have been added and onCreate has run. The first statement moves catId into
	 * sub_catid and sets catId to -1 for rows whose lineType is 0 or above 1, so lineType 1 rows
	 * keep their catId. The second copies time into update_time for every row whose lineType is 0
	 * or more. The elapsed milliseconds are logged.
	 */
	public void migrateCatIds(SQLiteDatabase db) {
		long l = System.currentTimeMillis();
		StringBuilder localStringBuilder = new StringBuilder();
		localStringBuilder.append("UPDATE ");
		localStringBuilder.append("ecalendarTableData");
		localStringBuilder.append(" SET ");
		localStringBuilder.append("sub_catid");
		localStringBuilder.append("=");
		localStringBuilder.append("catId");
		localStringBuilder.append(",");
		localStringBuilder.append("catId");
		localStringBuilder.append("=-1");
		localStringBuilder.append(" WHERE ");
		localStringBuilder.append("lineType");
		localStringBuilder.append(">1");
		localStringBuilder.append(" OR ");
		localStringBuilder.append("lineType");
		localStringBuilder.append("=0;");
		db.execSQL(localStringBuilder.toString());
		// Empties the builder so the second statement is built from scratch in the same object.
		localStringBuilder.setLength(0);
		db.execSQL(localStringBuilder.append("UPDATE ").append("ecalendarTableData").append(" SET ").append("update_time").append("=").append("time").append(" WHERE ").append("lineType").append(">-1;").toString());
		ViewUtils.log("6.0转换数据格式耗时：" + (System.currentTimeMillis() - l));
	}

	/**
	 * 功能描述：删除sub_catid不为999及998的记录<br>
	 * 输入参数：无<br>
	 * 返回值：无<br>
	 */
	public void clearUserTableData() {
		// A row whose sub_catid is NULL fails both comparisons in SQL and is kept. Observers are
		// told after the delete runs.
		this.database.delete("ecalendarTableData", "sub_catid!=? and sub_catid!=?", new String[] { "998", "999" });
		notifyDataChanged();
	}

	/**
	 * 功能描述：删除所有LifeThreadList表的数据<br>
	 * 输入参数：无<br>
	 * 返回值：无<br>
	 */
	public void clearLifeThreads() {
		try {
			// Table name taken from LifeThreadListTable so it matches the CREATE statement
			// onCreate runs. Failures are ignored.
			this.database.delete(LifeThreadListTable.tableName, null, null);
			return;
		} catch (Exception ignored) {
		}
	}

	/**
	 * <public>清除笔记分组数据</public><br>
	 * 
	 */
	public void clearNoteBookGroups() {
		this.database.delete("ecalendarNoteBookGroup", null, null);
	}

	public void clearSplashTimes() {
		// splash_id rows and the request-time rows written by addRequestTime share this table, so
		// this clears both kinds.
		this.database.delete("SplashTimeList", null, null);
	}

	/**
	 * 功能描述：删除flag=7且sub_catid为999或998的数据<br>
	 * 输入参数：无<br>
	 * 返回值：无<br>
	 */
	public void deleteFlaggedTasks() {
		// Physically removes the 998 and 999 rows whose flag is 7, which is the value
		// markPresetDeleted writes. Rows of any other sub_catid are left alone even when their
		// flag is 7.
		this.database.delete("ecalendarTableData", "flag=? and ( sub_catid=? OR sub_catid=?)", new String[] { "7", "999", "998" });
	}

	/**
	 *
	 * 功能描述：删除指定uid的备份数据<br>
	 * 输入参数：uid<br>
	 * 返回值：无<br>
	 */
	public void deleteBackupData(String uid) {
		// Exact uid match, while getBackupData selects with LIKE.
		this.database.delete("ecalendarBackupDataTable", "uid=?", new String[] { uid });
	}

	/**
	 * 功能描述：删除日历已经创建的sub_catid=999及998的日程信息<br>
	 * 输入参数：无<br>
	 * 返回值：无<br>
	 */
	public void deleteSubCatRecords() {
		// Removes every 998 and 999 row whatever its flag. It does not notify observers.
		this.database.delete("ecalendarTableData", "sub_catid=? OR sub_catid=?", new String[] { "999", "998" });
	}

	/**
	 * 功能描述：删除未同步的笔记分组<br>
	 * 输入参数：无<br>
	 * 返回值：无<br>
	 */
	public void deleteSyncedGroups() {
		// Removes the groups whose isSyn is 0, the same rows that getUnsyncedGroups and
		// getPendingGroups return.
		this.database.delete("ecalendarNoteBookGroup", "isSyn=?", new String[] { "0" });
	}

	public void deleteCollect(String collectType, String collectValue) {
		// Matches both columns with LIKE, so ASCII case is ignored and any % or _ in the arguments
		// acts as a wildcard. isCollected compares value with = instead.
		this.database.delete("CollectTable", "type LIKE ? and value LIKE ?", new String[] { collectType, collectValue });
	}

	/**
	 * 功能描述：根据事件sid，删除日程信息 <br>
	 * 输入参数：sid:日程sid <br>
	 * 返回值：删除行数 <br>
	 */
	public int deleteBySid(String sid) {
		// Observers are notified before the delete executes. notifyObservers calls them on this
		// thread. The return is the number of rows deleted.
		notifyDataChanged();
		return this.database.delete("ecalendarTableData", "sid=?", new String[]{sid});
	}

	/**
	 * 功能描述：删除指定ID的事件信息 <br>
	 * 输入参数：eventId:事件ID <br>
	 * 返回值：删除行数 <br>
	 */
	public int deleteById(int eventId) {
		// Same order as deleteBySid: notify first, then delete. Returns 0 when no row has the id.
		notifyDataChanged();
		return this.database.delete("ecalendarTableData", "id=?", new String[] { eventId + "" });
	}

	public void deleteWeatherByKey(String keyCode) {
		// Only saved-city rows (location 0) whose IdKey matches keyCode are removed. The located
		// row written by saveWeather stays.
		this.database.delete("EcalendarWeatherCache", "IdKey LIKE ? and location=?", new String[] { keyCode, "0" });
	}

	/**
	 * 功能描述：删除定位位置的天气<br>
	 * 输入参数：无<br>
	 * 返回值：无<br>
	 */
	public void deleteCurrentWeatherLocation() {
		// Removes the location 1 row or rows that saveWeather maintains. The saved cities at
		// location 0 stay.
		this.database.delete("EcalendarWeatherCache", "location =? ", new String[] { "1" });
	}

	/**
	 * <public>删除对应id的笔记分组，并且将下面的笔记设置为未分组状态</public><br>
	 * 
	 * @param id
	 */
	public void deleteNoteBookGroup(int id) {
		// Before the group row goes, notes (lineType 1) whose catId matches the id are moved to
		// catId -1, the value the list queries use for ungrouped rows. Passing -1 skips that step.
		// The id goes into the SQL text as an int.
		if (id != -1) {
			database.execSQL("update ecalendarTableData set catId='-1' where catId like '" + id + "' and lineType='1';");
		}
		this.database.delete("ecalendarNoteBookGroup", "id=?", new String[] { id + "" });
	}

	/**
	 * 功能描述：根据消息id删除消息<br>
	 * @param id
	 */
	public void deleteMessage(int id) {
		try {
			// The int id is concatenated into the selection. Failures are ignored.
			this.database.delete("MyMessage", "id = " + id, null);
			return;
		} catch (Exception ignored) {
		}
	}

	/**
	 * 功能描述：修改笔记分组<br>
	 * 
	 * 输入参数：mLable:笔记分组<br>
	 * 返回值：无<br>
	 */
	public void updateNoteBookGroup(LabelBean mLable) {
		// First every ecalendarTableData row whose catId matches the group id, of any lineType, is
		// set to catId -1. Then sid, flag, isSyn, labelName, image and time are overwritten for
		// the group row with that id. updateNoteGroup writes the same fields without touching
		// member rows.
		if (mLable.id != -1) {
			// 修改对应分组的笔记的分组id、
			database.execSQL("update ecalendarTableData set catId='-1' where catId like " + mLable.id + ";");
		}

		ContentValues values = new ContentValues();
		values.put("sid", mLable.sid);
		values.put("flag", mLable.flag);
		values.put("isSyn", mLable.isSync);
		values.put("labelName", mLable.labelName);
		values.put("image", mLable.image);
		values.put("time", mLable.time);

		this.database.update("ecalendarNoteBookGroup", values, "id=?", new String[] { mLable.id + "" });
	}

	public void deleteWeatherCache(int cityId) {
		// The number is compared with IdKey as text, at both location values.
		this.database.delete("EcalendarWeatherCache", "IdKey =? ", new String[] { cityId + "" });
	}

	public void deleteSplashTime(long splashId) {
		// The long is written straight into the selection. Request-time rows stored under string
		// keys are matched only if their key is this number.
		this.database.delete("SplashTimeList", "splash_id = " + splashId, null);
	}

	public void clearDelayedShare() {
		// Empties delayedShare.
		this.database.delete("delayedShare", null, null);
	}

	/**
	 *功能描述：删除本地点击历史记录<br>
	 */
	public int deleteToolsHistory(long id) {
		// Returns the number of rows deleted, or -1 when the delete throws.
		try {
			return this.database.delete("ToolsViewHistory", "adId =? ", new String[] { id + "" });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}


	public void endTransaction() {
		// Commits if markTransactionSuccessful was called since beginTransaction, and rolls back
		// otherwise.
		this.database.endTransaction();
	}

	/**
	 * 功能描述： 删除旧版本特有的表<br>
	 * 输入参数：无<br>
	 * 返回值：无<br>
	 */
	public void dropLegacyTables() {
		// Drops tables that onCreate no longer creates. IF EXISTS makes a repeated call do
		// nothing, and the null check covers a handle that never opened.
		if (this.database != null) {
			this.database.execSQL("DROP TABLE IF EXISTS festival");
			this.database.execSQL("DROP TABLE IF EXISTS task");
			this.database.execSQL("DROP TABLE IF EXISTS noteContent");
			this.database.execSQL("DROP TABLE IF EXISTS noteGroup");
			this.database.execSQL("DROP TABLE IF EXISTS MyFestivals");
			this.database.execSQL("DROP TABLE IF EXISTS ecalendarFestival");
			this.database.execSQL("DROP TABLE IF EXISTS ecalendarTask");
			this.database.execSQL("DROP TABLE IF EXISTS ecalendarNoteBook");
		}
	}

	/**
	 * 功能描述：获取提醒数量<br>
	 */
	public int countAlarms() {
		// Counts sub_catid 5001 rows whose flag is not 7. It fetches full rows only to read the
		// cursor's count.
		Cursor localCursor = this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, "flag!=7 and sub_catid=?", new String[] { "5001" }, null, null, null);
		if (localCursor != null) {
			int i = localCursor.getCount();
			localCursor.close();
			return i;
		}
		return 0;
	}

	public Cursor getAlarmCursor() {
		// Every sub_catid 5001 row, including those with flag 7, which countAlarms leaves out.
		return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, "sub_catid=?", new String[] { "5001" }, null, null, null);
	}

	/**
	 * 功能描述：获取本地记录的阅读次数<br>
	 * The count column of tid's ReadAwardTable row; 0 when there is none.
	 */
	public int getReadCount(String tid) {
		int count = 0;
		Cursor localCursor = this.database.query("ReadAwardTable", new String[] { "count" }, "tid = ?", new String[] { tid }, null, null, null);
		if (localCursor != null) {
			if (localCursor.moveToFirst()) {
				count = localCursor.getInt(0);
			}
			localCursor.close();
		}
		return count;
	}

	public int countMessages() {
		// Counts all MyMessage rows, of every type and status.
		Cursor localCursor = getMessageCursor();
		int i = 0;
		if (localCursor != null) {
			i = localCursor.getCount();
			localCursor.close();
		}
		return i;
	}

	/**
	 * 功能描述：根据子分类获取日程，最新日程排列在最前<br>
	 */
	public Cursor getSubCatCursor(int subCatId) {
		// Rows with the given sub_catid, newest time first, skipping flag 7. Passing 998 or 999
		// returns nothing, because the same row must also differ from both.
		return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, "sub_catid =? AND flag != ? AND sub_catid != ? AND sub_catid != ? ", new String[] { subCatId + "", "7", "999", "998" }, null, null, "time DESC");
	}

	/**
	 * 功能描述：获取事件数量<br>
	 */
	public int countEvents() {
		// Counts rows with lineType 10 or sub_catid 10001, leaving out flag 7.
		Cursor localCursor = this.database.query("ecalendarTableData", new String[] { "id" }, "flag !=7 and (lineType=10 OR sub_catid=10001)", null, null, null, null);
		if (localCursor != null) {
			int i = localCursor.getCount();
			localCursor.close();
			return i;
		}
		return 0;
	}

	/**
	 * Pages of 20 lineType 10 rows, ordered by star and then time, both descending. labelId -2
	 * means every catId, -1 the ungrouped rows, and any other value that catId. Page 3 gives
	 * offset 40 and LIMIT "40,20". Page 0 or below turns the limit off and returns every match.
	 */
	public Cursor getNotesPage(int labelId, int pageNo) {
		int i = 20 * (pageNo - 1);
		if (i < 0) {
			i = 0;
		}
		if (labelId == -2) {
			return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, "flag !=7 and (lineType=10)", null, null, null, "star desc,time desc", pageNo >= 1 ? i + ",20" : null);
		}
		if (labelId == -1) {
			return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, "flag !=7 and (lineType=10) and catId=?", new String[] { "-1" }, null, null, "star desc,time desc", pageNo >= 1 ? i + ",20" : null);
		}
		return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, "flag !=7 and (lineType=10) and catId=?", new String[] { labelId + "" }, null, null, "star desc,time desc", pageNo >= 1 ? i + ",20" : null);
	}

	public int countSub1003() {
		// Counts sub_catid 1003 rows whose flag is not 7.
		Cursor localCursor = this.database.query("ecalendarTableData", new String[] { "id" }, "flag !=7 and (sub_catid=1003)", null, null, null, null);
		if (localCursor != null) {
			int i = localCursor.getCount();
			localCursor.close();
			return i;
		}
		return 0;
	}

	public int countPendingSync() {
		// Rows waiting for upload: lineType above 0, sub_catid outside 998 to 999, isSyn 0 and
		// flag below 8.
		Cursor localCursor = this.database.query("ecalendarTableData", new String[] { "id" }, "lineType>0 AND (sub_catid>999 OR sub_catid<998) AND isSyn=0 AND flag<8 ", null, null, null, null);
		int i = localCursor.getCount();
		if (localCursor != null){
			localCursor.close();
		}
		return i;
	}

	/**
	 *功能描述：获取非预置的日历和笔记数据<br>
	 */
	public Cursor getNonPreloadCursor() {
		// Same filter convertLunarTimes applies: no 998 or 999 rows and no otherData starting with
		// preLoadData_.
		return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, "sub_catid!=? and sub_catid!=? AND otherData NOT LIKE 'preLoadData_%'", new String[] { "998", "999" }, null, null, null);
	}

	public int countSpecialEvents() {
		// Counts rows with sub_catid 1003, 1004 or 1005 whose flag is not 7.
		Cursor localCursor = this.database.query("ecalendarTableData", new String[] { "id" }, "flag !=7 and (sub_catid=1004 or sub_catid=1005 or sub_catid=1003)", null, null, null, null);
		if (localCursor != null) {
			int i = localCursor.getCount();
			localCursor.close();
			return i;
		}
		return 0;
	}

	/**
	 * 功能描述：获取天气缓存的Cursor<br>
	 * @return Cursor
	 */
	public synchronized Cursor getWeatherCursor() {
		// location DESC puts the located row (location 1) first, followed by saved cities by sort
		// ascending. Cities never reordered keep the default sort of -1 and come first among them.
		// Returns null if the query throws.
		try {
			return this.database.query("EcalendarWeatherCache", cn.zenrilia.calendar.google.manager.CalendarDatabase.WeatherCacheColumns.columns, null, null, null, null, "location DESC,sort ASC");
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return null;
	}

	public Cursor getUploadMusicCursor() {
		return this.database.query("UploadMusic", cn.zenrilia.calendar.google.manager.CalendarDatabase.UploadMusicColumns.columns, null, null, null, null, null);
	}

	public Cursor getMessageCursor() {
		// Every message, in table order, with MyMessageColumns as the column order.
		return this.database.query("MyMessage", cn.zenrilia.calendar.google.manager.CalendarDatabase.MyMessageColumns.columns, null, null, null, null, null);
	}

	public Cursor getUnsyncedGroups() {
		// Note groups with isSyn 0, whatever their flag.
		return this.database.query("ecalendarNoteBookGroup", cn.zenrilia.calendar.google.manager.CalendarDatabase.NoteBookGroupColumns.columns, "isSyn=?", new String[] { "0" }, null, null, null);
	}

	/**
	 * 功能描述：返回未同步的笔记组<br>
	 * 输入参数：无<br>
	 * 返回值：Cursor nbgs:笔记组<br>
	 */
	public Cursor getPendingGroups() {
		return this.database.query("ecalendarNoteBookGroup", cn.zenrilia.calendar.google.manager.CalendarDatabase.NoteBookGroupColumns.columns, "isSyn=?", new String[] { "0" }, null, null, null);
	}

	/**
	 *功能描述：返回未同步的日历记录（不含sub_catid为999及998的记录）<br>
	 */
	public Cursor getUnsyncedEvents() {
		// isSyn 0 rows except 998 and 999. Unlike countPendingSync it keeps flag 8 and above and
		// rows with lineType 0 or below.
		return this.database.query("ecalendarTableData",cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns,"isSyn=?"+ " AND sub_catid!=?"+" AND sub_catid !=? ",
				new String[]{"0","999","998"},null,null,null);
	}

	public Cursor getActiveGroups() {
		// flag is compared with NOT LIKE '7', so any flag other than 7 passes. Rows come in
		// sequence order, and groups never reordered keep the default sequence of -1 and sort
		// first.
		return this.database.query("ecalendarNoteBookGroup", cn.zenrilia.calendar.google.manager.CalendarDatabase.NoteBookGroupColumns.columns, "flag NOT LIKE ? ", new String[] { "7" }, null, null, "sequence ASC", null);
	}

	/**
	 * 功能描述：获取便签数量<br>
	 */
	public int countNotes() {
		// Counts rows with lineType 1 or sub_catid 8002, leaving out flag 7.
		Cursor localCursor = this.database.query("ecalendarTableData", new String[] { "id" }, "flag !=7 and (lineType=1 OR sub_catid=8002)", null, null, null, null);
		if (localCursor != null) {
			int i = localCursor.getCount();
			localCursor.close();
			return i;
		}
		return 0;
	}

	/**
	 * Same paging and catId rules as getNotesPage, over lineType 1, sub_catid 8002 and lineType 10
	 * together.
	 */
	public Cursor getNotesTasksPage(int catId, int page) {
		int offset = 20 * (page - 1);
		if (offset < 0) {
			offset = 0;
		}
		if (catId == -2) {
			return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, "flag !=7 and (lineType=1 OR sub_catid=8002 OR lineType=10)", null, null, null, "star desc,time desc", page >= 1 ? offset + ",20" : null);
		}
		if (catId == -1) {
			return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, "flag !=7 and (lineType=1 OR sub_catid=8002 OR lineType=10) and catId=?", new String[] { "-1" }, null, null, "star desc,time desc", page >= 1 ? offset + ",20" : null);
		}
		return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, "flag !=7 and (lineType=1 OR sub_catid=8002 OR lineType=10) and catId=?", new String[] { catId + "" }, null, null, "star desc,time desc", page >= 1 ? offset + ",20" : null);
	}

	/**
	 * Negative arguments choose fixed filters. Any other value is taken as a sub_catid for
	 * lineType 2 rows. With lineType 2: -8 covers 1003 to 1005, -2 also adds 998 and 999, -4, -5
	 * and -6 take 1003, 1004 and 1005 alone, and -7 takes 998 and 999. -1 is lineType 3 with
	 * sub_catid 1000 or more. The cursor uses briefColumns, which has no flag, lineType, time or
	 * star column.
	 */
	public Cursor getReminderCursor(int subCatId) {
		if (subCatId == -8) {
			return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.briefColumns, "flag!=? AND lineType=? AND (sub_catid=? OR sub_catid=? OR sub_catid=?)", new String[] { "7", "2", "1003", "1004", "1005" }, null, null, null);
		}
		if (subCatId == -2) {
			return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.briefColumns, "flag!=? AND lineType=? AND (sub_catid=? OR sub_catid=? OR sub_catid=? OR sub_catid=? OR sub_catid=?)", new String[] { "7", "2", "1003", "1004", "1005", "998", "999" }, null, null, null);
		}
		if (subCatId == -1) {
			return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.briefColumns, "flag!=? AND lineType=? AND sub_catid>=?", new String[] { "7", "3", "1000" }, null, null, null);
		}
		if (subCatId == -4) {
			return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.briefColumns, "flag!=? AND lineType=? AND sub_catid=?", new String[] { "7", "2", "1003" }, null, null, null);
		}
		if (subCatId == -5) {
			return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.briefColumns, "flag!=? AND lineType=? AND sub_catid=?", new String[] { "7", "2", "1004" }, null, null, null);
		}
		if (subCatId == -6) {
			return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.briefColumns, "flag!=? AND lineType=? AND sub_catid=?", new String[] { "7", "2", "1005" }, null, null, null);
		}
		if (subCatId == -7) {
			return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.briefColumns, "flag!=? AND lineType=? AND (sub_catid=? OR sub_catid=?)", new String[] { "7", "2", "998", "999" }, null, null, null);
		}
		if (subCatId == -8) {
			return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.briefColumns, "flag!=? AND lineType=? AND sub_catid=? OR sub_catid = ? OR sub_catid = ?", new String[] { "7", "2", "1003", "1004", "1005" }, null, null, null);
		}
		// -3 selects flag below 7 and lineType 2 or 5, and leaves out only sub_catid 998 and 5001,
		// so 999 rows stay in.
		if (subCatId == -3) {
			return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.briefColumns, "flag<? AND (lineType=? OR lineType=? ) AND sub_catid!=? AND sub_catid!=?", new String[] { "7", "2", "5", "998", "5001" }, null, null, null);
		}
		return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.briefColumns, "flag!=? AND lineType=? AND sub_catid=?", new String[] { "7", "2", subCatId + "" }, null, null, null);
	}

	/**
	 * Newest time first, leaving out flag 7, lineType 2 and 4 and alarm rows (sub_catid 5001). -2
	 * means every catId. Otherwise catId goes into the SQL as an int. Paging works as in
	 * getNotesPage.
	 */
	public Cursor getTimePageByCat(int catId, int page) {
		int offset = (page - 1) * 20;
		if (offset < 0) {
			offset = 0;
		}
		if (catId == -2) {
			return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, "flag !=7 AND lineType!=2 AND lineType!=4 AND sub_catid!=5001 ", null, null, null, "time desc", page >= 1 ? offset + ",20" : null);
		}
		return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, "flag !=7 AND lineType!=2 AND lineType!=4 AND sub_catid!=5001 AND catId = " + catId, null, null, null, "time desc", page >= 1 ? offset + ",20" : null);
	}

	public int countReminders() {
		// Counts lineType 3 rows, lineType 5 rows that are not alarms and sub_catid 8001 rows,
		// leaving out flag 7.
		Cursor localCursor = this.database.query("ecalendarTableData", new String[] { "id" }, "flag !=7 and (lineType=3 OR (lineType=5 and sub_catid!=5001 ) OR sub_catid=8001 )", null, null, null, null);
		if (localCursor != null) {
			int i = localCursor.getCount();
			localCursor.close();
			return i;
		}
		return 0;
	}

	/**
	 * 功能描述：获取lineType=2且sub_catid不大于999的记录<br> 
	 */
	public Cursor getRecurringCursor() {
		// lineType 2 rows with sub_catid up to 999. That includes flag 7 rows and the default
		// sub_catid of -1.
		return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, "lineType=? and sub_catid<=?", new String[] { "2", "999" }, null, null, null);
	}

	public Cursor getRingCursor() {
		// The 998 and 999 rows whose isRing is 0.
		return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, "isRing=? and ( sub_catid=? OR sub_catid=?)", new String[] { "0", "999", "998" }, null, null, null);
	}

	/**
	 * Timestamps for one splash id, oldest first, read from index 2 of SplashTimeColumns.columns.
	 * Returns an empty list when there are none.
	 */
	public ArrayList<Long> getSplashTimes(long splashId) {
		ArrayList localArrayList = new ArrayList();
		Cursor localCursor = this.database.query("SplashTimeList", SplashTimeColumns.columns, "splash_id = " + splashId, null, null, null, "timestamp asc ");
		if (localCursor != null) {
			while (localCursor.moveToNext())
				localArrayList.add(Long.valueOf(localCursor.getLong(2)));
			localCursor.close();
		}
		return localArrayList;
	}

	/**
	 * 功能描述：获取sub_catid=4001的记录数<br>
	 */
	public int countSub4001() {
		// Counts sub_catid 4001 rows whose flag is not 7. It fetches full rows only to read the
		// count.
		Cursor localCursor = this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, "sub_catid =? AND flag != ? AND sub_catid != ? AND sub_catid != ? ", new String[] { "4001", "7", "999", "998" }, null, null, "time DESC");
		if (localCursor != null) {
			int i = localCursor.getCount();
			localCursor.close();
			return i;
		}
		return 0;
	}

	/**
	 *功能描述：获取本地保存的点击历史记录<br>
	 */
	public Cursor getToolsHistory() {
		try {
			// At most 10 rows: the most clicked first, and ties broken by the latest clickTime.
			// Returns null if the query throws.
			return this.database.query("ToolsViewHistory", cn.zenrilia.calendar.google.manager.CalendarDatabase.ToolsViewHistoryColumns.columns, null, null, null, null, "count desc,clickTime desc", "10");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public Cursor getSyncCursor() {
		// The two branches differ only in whether lineType is 1, so together they return every row
		// with isSyn 0, including 998, 999 and flag 7 rows.
		return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, "( lineType != ? AND isSyn = ? ) OR ( lineType = ? AND isSyn = ? )", new String[] { "1", "0", "1", "0" }, null, null, null);
	}

	public Cursor getMessagePage(int pageNo, int count) {
		// msg_type 1 or 6, newest first. The offset is 20 per page minus count: pageNo 2 with
		// count 3 gives "17,20". SQLite treats a negative offset as 0.
		int offset = 20 * (pageNo - 1) - count;
		return database.query("MyMessage", cn.zenrilia.calendar.google.manager.CalendarDatabase.MyMessageColumns.columns, "msg_type = 1 or msg_type = 6 ", null, null, null, "create_time DESC ", offset + ",20");
	}

	public Cursor getBackupData(String uid) {
		// All backup rows whose uid matches with LIKE, oldest time first.
		return this.database.query("ecalendarBackupDataTable", cn.zenrilia.calendar.google.manager.CalendarDatabase.BackupDataColumns.columns, "uid LIKE ?", new String[] { uid }, null, null, "time ASC");
	}

	/**
	 *
	 * 功能描述：获取事件数据<br>
	 */
	public Cursor getEventData(String eid) {
		// eid is bound as one parameter, so it matches one id. getEventsData takes a
		// comma-separated list.
		return this.database.query("ecalendarTableData", new String[] { "id", "data" }, "id in(?)", new String[] { eid }, null, null, null);
	}

	/**
	 * Likes and follows: the msg_types that neither the reply, the personal nor the system pages
	 * take. Paged like getMessagePage.
	 */
	public Cursor getLikeMessages(int pageNo, int count) {
		int offset = 20 * (pageNo - 1) - count;
		return this.database.query("MyMessage", cn.zenrilia.calendar.google.manager.CalendarDatabase.MyMessageColumns.columns, "msg_type = ? or msg_type = ? or msg_type = ?", new String[] { "4", "5", "7" }, null, null, "create_time DESC ", offset + ",20");
	}

	public Cursor getPersonalMessages(int pageNo, int count) {
		// msg_type 2, or msg_type 8 with action_type personal, which is what saveChatSession
		// writes. Paging works as in getMessagePage.
		int offset = 20 * (pageNo - 1) - count;
		return this.database.query("MyMessage", cn.zenrilia.calendar.google.manager.CalendarDatabase.MyMessageColumns.columns, "msg_type = 2 or ( msg_type = 8 and action_type = 'personal' )", null, null, null, "create_time DESC ", offset + ",20");
	}

	/**
	 * Returns the first row for qianId, or a FortuneResult left unfilled when there is none or a
	 * read throws. Values are read by index in WongTaiSinTable.columns order: 1 qianId, 2 qianNum
	 * into title, 3 xiongji into poem, 4 timestamp, 5 unlock into status. detail is the timestamp
	 * formatted as yyyy-MM-dd HH:mm in the default time zone.
	 */
	public cn.zenrilia.calendar.google.tools.wongtaisin.FortuneResult getWongTaiSinRecord(int qianId) {
		cn.zenrilia.calendar.google.tools.wongtaisin.FortuneResult localFortuneResult = new cn.zenrilia.calendar.google.tools.wongtaisin.FortuneResult();
		Cursor localCursor = null;
		try {
			localCursor = ((SQLiteDatabase)database).query(cn.zenrilia.calendar.google.manager.CalendarDatabase.WongTaiSinTable.tableName, cn.zenrilia.calendar.google.manager.CalendarDatabase.WongTaiSinTable.columns, "qianId=?", new String[] { String.valueOf(qianId) }, null, null, null, null);
			if ((localCursor != null) && (localCursor.getCount() > 0) && (localCursor.moveToFirst())) {
				SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				localCursor.getInt(0);
				localFortuneResult.qianId = localCursor.getInt(1);
				localFortuneResult.title = localCursor.getString(2);
				localFortuneResult.poem = localCursor.getString(3);
				localFortuneResult.timestamp = localCursor.getLong(4);
				localFortuneResult.detail = localSimpleDateFormat.format(new Date(localFortuneResult.timestamp));
				localFortuneResult.status = localCursor.getInt(5);
				localCursor.close();
				return localFortuneResult;
			}
		} catch (Exception ignored) {
		} finally {
			if (localCursor != null) {
				localCursor.close();
			}
		}
		return localFortuneResult;
	}

	/**
	 * Returns null for an empty or "0" session id and when no row matches. Otherwise it uses the
	 * first matching row. msg_id goes through Long.parseLong, so a msg_id that is not a number
	 * throws NumberFormatException to the caller. The data column is handed to fromJson.
	 */
	public MessageBean getMessageBySession(String sessionId) {
		MessageBean message = null;
		if ((!TextUtils.isEmpty(sessionId)) && (!"0".equals(sessionId))) {
			Cursor localCursor = this.database.query("MyMessage", cn.zenrilia.calendar.google.manager.CalendarDatabase.MyMessageColumns.columns, "session_id = ?", new String[] { sessionId }, null, null, null);
			if ((localCursor != null) && (localCursor.moveToFirst())) {
				message = new MessageBean();
				message.id = localCursor.getInt(0);
				message.msgId = Long.parseLong(localCursor.getString(1));
				message.msgTag = localCursor.getInt(2);
				message.createTime = localCursor.getLong(3);
				message.status = localCursor.getInt(4);
				message.fromJson(localCursor.getString(5));
			}
			if (localCursor != null) {
				localCursor.close();
			}
		}
		return message;
	}

	public Cursor getGroupCursor(int id) {
		// One group by id, in NoteBookGroupColumns order.
		return this.database.query("ecalendarNoteBookGroup", cn.zenrilia.calendar.google.manager.CalendarDatabase.NoteBookGroupColumns.columns, "id=?", new String[] { id + "" }, null, null, null, null);
	}

	/**
	 *功能描述：根据月份以及类别查询选中月内的事件<br>
	 */
	public Cursor getMonthEvents(int year, int month, int y1, int m1, int y2, int m2, int categoryId, boolean paramBoolean1, boolean paramBoolean2) {
		// Selection for the month view. The fixed prefix drops notes (lineType 1, sub_catid 8002)
		// and lineType 10 or sub_catid 10001 rows. paramBoolean2 also drops 998 and 999,
		// paramBoolean1 false drops lineType 2, and a categoryId other than -2 keeps only that
		// catId. Each fragment ends in AND so the next one can follow.
		String str = "lineType!= 1 AND sub_catid!=8002 AND lineType!= 10 AND sub_catid!= 10001 AND ";
		if (paramBoolean2) {
			str = str + "sub_catid!=998 AND sub_catid!=999 AND ";
		}
		if (!paramBoolean1) {
			str = str + "lineType!= 2 AND ";
		}
		if (categoryId != -2) {
			str = str + "catId=" + categoryId + " AND ";
		}
		// isNormal 1 rows are checked against year and month. cycle 0 needs that exact month,
		// cycle 1 the same month in that year or earlier, and cycle above 1 any start on or before
		// the month. isNormal 0 rows pass the same tests against either y1/m1 or y2/m2, and those
		// with cycle above 2 are not selected. The 21 arguments follow the placeholder order.
		return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, str
				+ "lineType>0 and flag<7 and ((isNormal=1 and ((cycle=0 and syear= ? and smonth= ?) or (cycle=1 and syear<=? and smonth=? ) or (cycle>1 and (syear<? or (syear=? and smonth<=?))))) or (isNormal=0 and ((cycle=0 and ((syear=? and smonth=?) or (syear=? and smonth=?))) or (cycle=1 and ((syear<=? and smonth=?) or (syear<=? and smonth=?))) or (cycle=2 and ((syear<? or (syear=? and smonth<=?)) or (syear<? or (syear=? and smonth<=?)))))))",
				new String[] { year + "", month + "", year + "", month + "", year + "", year + "", month + "", y1 + "", m1 + "", y2 + "",
				m2 + "", y1 + "", m1 + "", y2 + "", m2 + "", y1 + "", y1 + "", m1 + "", y2 + "", y2 + "", m2 + "" }, null,
				null, null);
	}

	/**
	 * 功能描述：查询月历界面周期事件<br>
	 * 输入参数：year：年份<br>
	 * 		month:月份<br>
	 * 		y1、m1:农历年月<br>
	 * 		y2、m2:另一个农历年月<br>
	 * 		categoryId:不为-2时按catId筛选<br>
	 * 返回值：Cursor<br>
	 */
	public Cursor getMonthCycleEvents(int year, int month, int y1, int m1, int y2, int m2, int categoryId) {
		// One-off part: cycle 0 rows with flag below 7. isNormal 1 rows match year and month, and
		// others match either y1/m1 or y2/m2. These values go into the text as ints, so only the
		// repeating part below uses bound arguments.
		String s0 = "(flag< 7 AND cycle=0 AND " +
				"((isNormal=1 AND syear= " + year + " AND smonth= " + month + " ) OR " +
				"(isNormal=0 AND ((syear=" + y1 + " AND smonth=" + m1 + ") OR " +
				"(syear=" + y2 + " AND smonth=" + m2 + "))))) OR ";
		// Both versions of the prefix drop lineType 1 and 2 and sub_catid 8002. A categoryId other
		// than -2 also keeps only that catId.
		String s = ("lineType!=2 AND lineType!= 1 AND sub_catid!=8002 AND ");
		if (categoryId != -2) {
			s = ("lineType!=2 AND lineType!= 1 AND sub_catid!=8002 AND catId=" + categoryId + " AND ");
		}
		// Repeating part, for lineType 8 only, using the same cycle rules as getMonthEvents. Its
		// 15 placeholders take, in order: year, month, year, year, month, then y1, m1, y2, m2,
		// then y1, y1, m1, y2, y2, m2.
		s += "(" + s0 + "(" +
				"lineType=8 and flag<7 and " +
				"((isNormal=1 and ((cycle=1 and syear<=? and smonth=? ) or " +
				"(cycle>1 and (syear<? or (syear=? and smonth<=?))))) or " +
				"(isNormal=0 and ((cycle=1 and ((syear<=? and smonth=?) or (syear<=? and smonth=?))) or " +
				"(cycle=2 and ((syear<? or (syear=? and smonth<=?)) or (syear<? or (syear=? and smonth<=?)))))))))";
		return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns,
				s,
				new String[] {
				year + "", month + "", year + "", year + "", month + "",
				y1 + "", m1 + "", y2 + "", m2 + "",
				y1 + "", y1 + "", m1 + "", y2 + "", y2 + "", m2 + "" }, null, null, null);
	}

	/**
	 * 功能描述：根据事件id， 获取对应事件信息<br>
	 * 输入参数：eid:事件id<br>
	 * 返回值：Cursor<br>
	 */
	public Cursor getEventCursorById(int eid) {
		// Skips a row whose flag is 7. getEventById returns it anyway.
		return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, "id=? and flag<>?", new String[] {eid + "", "7" }, null, null, null);
	}

	/**
	 *功能描述：根据规则获取记录数量<br>
	 */
	public int countByType(int labelId, boolean showCompleted, String searchString) {
		// Builds a count(*) over ecalendarTableData. showCompleted with "NOTE" or "TASK" adds a
		// type filter, and any other searchString adds none. labelId -2 counts every catId.
		// Example: labelId 3, true, "NOTE" gives "(lineType = 1 OR sub_catid = 8002) AND flag < ?
		// and catId = ?" with arguments 7 and 3.
		SQLiteDatabase localCalendarDatabase = this.database;
		StringBuilder localStringBuilder = new StringBuilder();
		String str = "";
		if (showCompleted) {
			if ("NOTE".equals(searchString))
				str = "(lineType = 1 OR sub_catid = 8002) AND ";
			else if ("TASK".equals(searchString)) {
				str = "(lineType = 3 OR sub_catid = 8001 OR (lineType = 5 AND sub_catid != 5001)) AND ";
			}
		}
		localStringBuilder.append(str);
		if (labelId == -2) {
			localStringBuilder.append("flag < ? ");
		} else if (labelId == -1) {
			localStringBuilder.append("flag < ? and catId = ?");
		} else {
			localStringBuilder.append("flag < ? and catId = ?");
		}

		Cursor localCursor;
		if (labelId == -2) {
			localCursor = localCalendarDatabase.rawQuery("select count(*) from ecalendarTableData where " + localStringBuilder.toString(), new String[] { "7" });
		} else if (labelId == -1)
			localCursor = localCalendarDatabase.rawQuery("select count(*) from ecalendarTableData where " + localStringBuilder.toString(), new String[] { "7", "-1"});
		else {
			localCursor = localCalendarDatabase.rawQuery("select count(*) from ecalendarTableData where " + localStringBuilder.toString(), new String[] { "7", labelId + ""});
		}
		int i = 0;
		if (localCursor != null) {
			if (localCursor.moveToFirst()) {
				i = localCursor.getInt(0);
			}
			localCursor.close();
		}
		if (i <= 0) {
			i = 0;
		}
		return i;
	}

	public Cursor getGroupsByLabel(String type) {
		// labelName is compared with LIKE, so ASCII case is ignored and % or _ in type act as
		// wildcards.
		return this.database.query("ecalendarNoteBookGroup", cn.zenrilia.calendar.google.manager.CalendarDatabase.NoteBookGroupColumns.columns, "labelName like ?", new String[] { type }, null, null, null, null);
	}

	/**
	 *功能描述：根据adId获取本地的点击记录<br>
	 */
	public Cursor getToolsHistoryByAd(long id) {
		try {
			// Click history for one adId. Returns null if the query throws.
			return this.database.query("ToolsViewHistory", cn.zenrilia.calendar.google.manager.CalendarDatabase.ToolsViewHistoryColumns.columns, "adId =? ", new String[] { id + "" }, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public Cursor getToolsHistoryByType(String type, String id) {
		try {
			// returnType and innerType are both matched with LIKE. Returns null if the query
			// throws.
			return this.database.query("ToolsViewHistory", cn.zenrilia.calendar.google.manager.CalendarDatabase.ToolsViewHistoryColumns.columns, "returnType like ? and innerType like ?", new String[] { type, id }, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 *功能描述：获取从指定日期起本月及下个月的记录<br>
	 * 输入参数：month、day:阳历月、日<br>
	 * 	lunarMonth、lunarDay:农历月、日<br>
	 */
	public Cursor getUpcomingCursor(int month, int day, int lunarMonth, int lunarDay)
	{
		// 下一个月，超过12则为1月
		int nextMonth = month + 1 > 12 ? 1 : month + 1;
		// Both months wrap 12 to 1 without a year change. Example: month 12, day 20 selects solar
		// rows with smonth 12 and sdate 20 or later, or any day with smonth 1.
		int nextLunarMonth = lunarMonth + 1 > 12 ? 1 : lunarMonth + 1;

		// Only lineType 2 rows with sub_catid up to 999. isNormal 1 rows use the solar pair and
		// isNormal 0 rows the lunar pair. A row with any other isNormal value matches neither.
		return this.database.query("ecalendarTableData",
				cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns,
				"lineType=? and sub_catid<=? and ( ( isNormal=1 and " +
						"((smonth=? and sdate>=?) or smonth=?) ) or " +
						"(isNormal=0 and ((smonth=? and sdate>=?) or smonth=?) ) )",
				new String[]{ "2", "999", month + "", day + "", nextMonth + "",
						lunarMonth + "", lunarDay + "", nextLunarMonth + "" },
				null, null, null);
	}

	/**
	 * 功能描述：获取往年同月同日的笔记、事件、计划和提醒 <br>
	 * 输入参数：year、month、day:阳历年月日<br>
	 *	y1、m1、d1:农历年月日<br>
	 *	返回值：Cursor<br>
	 */
	public Cursor getDueOnDateCursor(int year, int month, int day, int y1, int m1,
	  								   int d1)
	{
		// Notes, lineType 10 or sub_catid 10001 rows, lineType 3 or sub_catid 8001 rows and
		// non-alarm lineType 5 rows from earlier years, on the same month and day. isNormal 0 rows
		// are matched against y1, m1 and d1.
		String selection = "flag !=7 and " +
		"(" +
		  "lineType=1 OR sub_catid=8002 OR " +
		  "lineType=10 OR sub_catid=10001 OR " +
		  "lineType=3 OR sub_catid=8001 OR " +
		  "(lineType=5 and sub_catid!=5001 )" +
		") and " +
		"( " +
			"(isNormal=1 and syear<? and smonth=? and sdate=? ) OR " +
			"(isNormal=0 and syear<? and smonth=? and sdate=? ) " +
		")";
		return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns,
				selection,
				new String[]{ year+"", month+"", day+"", y1+"", m1+"", d1+"" },
				null, null, null, null);
	}

	/**
	 * Hands out the shared handle itself. Closing it or leaving a transaction open affects every
	 * other caller.
	 */
	public SQLiteDatabase getDatabase() {
		return this.database;
	}

	// 将收藏添加到数据库
	public void saveCollect(String type, String value, String title) {
		// Rewrites the matching row's title, and inserts only when the update touched no row.
		// Matching uses LIKE, as in deleteCollect.
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("type", type);
		localContentValues.put("value", value);
		localContentValues.put("title", title);
		if (this.database.update("CollectTable", localContentValues, "type LIKE ? and value LIKE ?", new String[] { type, value }) <= 0){
			this.database.insert("CollectTable", null, localContentValues);
		}
	}

	/**
	 * 功能描述：添加点击历史记录到数据库<br>
	 */
	public void insertToolsHistory(AdDexBean adDexBean) {
		// Always inserts a new row with count 1 and clickTime set to now. updateToolsHistory is
		// what changes an existing row.
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("adId", Long.valueOf(adDexBean.id));
		localContentValues.put("iconUrl", adDexBean.iconUrl);
		localContentValues.put("title", adDexBean.title);
		localContentValues.put("desc", adDexBean.desc);
		localContentValues.put("actionUrl", adDexBean.actionUrl);
		localContentValues.put("dexid", adDexBean.dexId);
		localContentValues.put("key", adDexBean.key);
		localContentValues.put("returnType", adDexBean.returnType);
		localContentValues.put("innerType", adDexBean.innerType);
		localContentValues.put("actionType", adDexBean.actionType);
		localContentValues.put("npath", adDexBean.npath);
		localContentValues.put("postId", Integer.valueOf(adDexBean.postId));
		localContentValues.put("requireUserid", Integer.valueOf(adDexBean.requireUserid));
		localContentValues.put("count", Integer.valueOf(1));
		localContentValues.put("clickTime", Long.valueOf(System.currentTimeMillis()));
		this.database.insert("ToolsViewHistory", null, localContentValues);
	}

	/**
	 * 功能描述：分页获取求签记录<br>
	 * 输入参数：pageNo:页码，count:偏移修正<br>
	 * 返回值：求签记录列表<br>
	 */
	public ArrayList<cn.zenrilia.calendar.google.tools.wongtaisin.FortuneResult> getWongTaiSinList(int pageNo, int count) {
		// Clamped to 0, unlike the message pages. pageNo 2 with count 3 gives offset 17.
		int offset = 20 * (pageNo - 1) - count;
		if (offset < 0){
			offset = 0;
		}
		ArrayList localArrayList = new ArrayList();
		// Newest timestamp first, 20 rows from the offset, such as "17 , 20".
		Cursor localCursor = ((SQLiteDatabase)this.database).query(cn.zenrilia.calendar.google.manager.CalendarDatabase.WongTaiSinTable.tableName, cn.zenrilia.calendar.google.manager.CalendarDatabase.WongTaiSinTable.columns, null, null, null, null, cn.zenrilia.calendar.google.manager.CalendarDatabase.WongTaiSinTable.timestampColumn + " desc ", offset + " , 20");
		if (localCursor != null) {
			try {
				if (localCursor.moveToFirst()) {
					SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					do {
						cn.zenrilia.calendar.google.tools.wongtaisin.FortuneResult localFortuneResult = new cn.zenrilia.calendar.google.tools.wongtaisin.FortuneResult();
						localCursor.getInt(0);
						localFortuneResult.qianId = localCursor.getInt(1);
						localFortuneResult.title = localCursor.getString(2);
						localFortuneResult.poem = localCursor.getString(3);
						localFortuneResult.timestamp = localCursor.getLong(4);
						localFortuneResult.detail = localSimpleDateFormat.format(new Date(localFortuneResult.timestamp));
						localFortuneResult.status = localCursor.getInt(5);
						localArrayList.add(localFortuneResult);
					} while (localCursor.moveToNext());
				}
				// Returning inside the try still runs the finally block, which closes the cursor.
				return localArrayList;
			} catch (Exception ignored) {
			}finally {
				if (localCursor != null) {
					localCursor.close();
				}
			}
		}
		return localArrayList;
	}

	/**
	 *
	 * 功能描述：插入新的上传图片信息到数据库<br>
	 */
	public void insertUploadImage(ContentInfo info) {
		// Maps ContentInfo fields onto the columns: title to imagepath, level to flag, subtitle to
		// neturl, content to size and footer to media_id. findUploadImage looks a row up again by
		// imagepath.
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("imagepath", info.title);
		localContentValues.put("flag", Integer.valueOf(info.level));
		localContentValues.put("neturl", info.subtitle);
		localContentValues.put("size", info.content);
		localContentValues.put("media_id", info.footer);
		this.database.insert("UploadImage", null, localContentValues);
	}

	/**
	 * 功能描述：向eCalendarTable表插入一条记录<br>
	 */
	public long insertEvent(EcalendarTableDataBean eventData) {
		// Copies every bean field except eventId, so SQLite assigns the id. createTime is stored
		// as update_time. Observers are told before the insert runs. Returns the new row id, or -1
		// when the insert fails.
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("sid", eventData.serverId);
		localContentValues.put("flag", Integer.valueOf(eventData.flag));
		localContentValues.put("isSyn", Integer.valueOf(eventData.syncState));
		localContentValues.put("tx", Long.valueOf(eventData.txId));
		localContentValues.put("lineType", Integer.valueOf(eventData.lineType));
		localContentValues.put("title", eventData.title);
		localContentValues.put("note", eventData.note);
		localContentValues.put("catId", Integer.valueOf(eventData.categoryId));
		localContentValues.put("isRing", Integer.valueOf(eventData.ringFlag));
		localContentValues.put("ring", eventData.ringName);
		localContentValues.put("isNormal", Integer.valueOf(eventData.calendarType));
		localContentValues.put("syear", Integer.valueOf(eventData.startYear));
		localContentValues.put("smonth", Integer.valueOf(eventData.startMonth));
		localContentValues.put("sdate", Integer.valueOf(eventData.startDay));
		localContentValues.put("shour", Integer.valueOf(eventData.startHour));
		localContentValues.put("sminute", Integer.valueOf(eventData.startMinute));
		localContentValues.put("nyear", Integer.valueOf(eventData.notifyYear));
		localContentValues.put("nmonth", Integer.valueOf(eventData.notifyMonth));
		localContentValues.put("ndate", Integer.valueOf(eventData.notifyDay));
		localContentValues.put("nhour", Integer.valueOf(eventData.notifyHour));
		localContentValues.put("nminute", Integer.valueOf(eventData.notifyMinute));
		localContentValues.put("advance", Long.valueOf(eventData.advanceTime));
		localContentValues.put("cycle", Integer.valueOf(eventData.cycle));
		localContentValues.put("cycleweek", Integer.valueOf(eventData.cycleWeek));
		localContentValues.put("data", eventData.data);
		localContentValues.put("otherData", eventData.otherData);
		localContentValues.put("time", Long.valueOf(eventData.time));
		localContentValues.put("sub_catid", Integer.valueOf(eventData.subCatId));
		localContentValues.put("update_time", Long.valueOf(eventData.createTime));
		localContentValues.put("star", Integer.valueOf(eventData.starLevel));
		notifyDataChanged();
		return this.database.insert("ecalendarTableData", null, localContentValues);
	}

	/**
	 * is_group is stored as 1 or 0, and time is set to now.
	 */
	public void insertBackupData(String uid, boolean isGroup, String data) {
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("uid", uid);
		localContentValues.put("is_group", Integer.valueOf(isGroup?1:0));
		localContentValues.put("data", data);
		localContentValues.put("time", Long.valueOf(System.currentTimeMillis()));
		this.database.insert("ecalendarBackupDataTable", null, localContentValues);
	}

	/**
	 * Maps parameters onto columns: version to isLocal, versionCode to sequence, type to flag and
	 * cha to change. date is set to now. content is declared not null, so null would make the
	 * insert fail and return -1.
	 */
	public long insertMoreTool(long id, String content, int version, int versionCode, int type, int cha, int show) {
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("ad_id", Long.valueOf(id));
		localContentValues.put("content", content);
		localContentValues.put("date", Long.valueOf(System.currentTimeMillis()));
		localContentValues.put("isLocal", Integer.valueOf(version));
		localContentValues.put("sequence", Integer.valueOf(versionCode));
		localContentValues.put("flag", Integer.valueOf(type));
		localContentValues.put("change", Integer.valueOf(cha));
		localContentValues.put("show", Integer.valueOf(show));
		return this.database.insert("moreTools", null, localContentValues);
	}

	/**
	 * Updates every row whose title equals eventData.title with all bean fields, and inserts only
	 * when no row has that title. The return is the update count when rows matched, and the new
	 * row id otherwise.
	 */
	public long saveEvent(EcalendarTableDataBean eventData) {
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("sid", eventData.serverId);
		localContentValues.put("flag", Integer.valueOf(eventData.flag));
		localContentValues.put("isSyn", Integer.valueOf(eventData.syncState));
		localContentValues.put("tx", Long.valueOf(eventData.txId));
		localContentValues.put("lineType", Integer.valueOf(eventData.lineType));
		localContentValues.put("title", eventData.title);
		localContentValues.put("note", eventData.note);
		localContentValues.put("catId", Integer.valueOf(eventData.categoryId));
		localContentValues.put("isRing", Integer.valueOf(eventData.ringFlag));
		localContentValues.put("ring", eventData.ringName);
		localContentValues.put("isNormal", Integer.valueOf(eventData.calendarType));
		localContentValues.put("syear", Integer.valueOf(eventData.startYear));
		localContentValues.put("smonth", Integer.valueOf(eventData.startMonth));
		localContentValues.put("sdate", Integer.valueOf(eventData.startDay));
		localContentValues.put("shour", Integer.valueOf(eventData.startHour));
		localContentValues.put("sminute", Integer.valueOf(eventData.startMinute));
		localContentValues.put("nyear", Integer.valueOf(eventData.notifyYear));
		localContentValues.put("nmonth", Integer.valueOf(eventData.notifyMonth));
		localContentValues.put("ndate", Integer.valueOf(eventData.notifyDay));
		localContentValues.put("nhour", Integer.valueOf(eventData.notifyHour));
		localContentValues.put("nminute", Integer.valueOf(eventData.notifyMinute));
		localContentValues.put("advance", Long.valueOf(eventData.advanceTime));
		localContentValues.put("cycle", Integer.valueOf(eventData.cycle));
		localContentValues.put("cycleweek", Integer.valueOf(eventData.cycleWeek));
		localContentValues.put("data", eventData.data);
		localContentValues.put("otherData", eventData.otherData);
		localContentValues.put("time", Long.valueOf(eventData.time));
		localContentValues.put("sub_catid", Integer.valueOf(eventData.subCatId));
		localContentValues.put("update_time", Long.valueOf(eventData.createTime));
		localContentValues.put("star", Integer.valueOf(eventData.starLevel));
		notifyDataChanged();
		long l = this.database.update("ecalendarTableData", localContentValues, "title=?", new String[] { eventData.title + "" });
		if (l <= 0L) {
			return this.database.insert("ecalendarTableData", null, localContentValues);
		}
		return l;
	}

	/**
	 * 功能描述：保存笔记分组信息到笔记组表<br>
	 */
	public long insertNoteBookGroup(LabelBean mLable) {
		// An id other than -1 is written explicitly. If that id is already taken, the insert fails
		// and returns -1. With -1, SQLite assigns the id.
		ContentValues values = new ContentValues();
		if (mLable.id != -1) {
			values.put("id", mLable.id);
		}
		values.put("sid", mLable.sid);
		values.put("flag", mLable.flag);
		values.put("isSyn", mLable.isSync);
		values.put("labelName", mLable.labelName);
		values.put("image", mLable.image);
		values.put("time", mLable.time);
		return this.database.insert("ecalendarNoteBookGroup", null, values);
	}

	/**
	 * 功能描述：插入消息数据到数据库，msgTag在1到9之外时不处理<br>
	 * @param msgId 服务器的消息ID
	 * @param msgTag 消息类型
	 * @param time  创建消息的时间
	 * @param status 消息读取状态
	 * @param data   JSON字符串
	 */
	public void saveMessage(String msgId, int msgTag, long time, int status, String data, int msgType, String actionType, String sessionId)
	{
		// msgTag outside 1 to 9 is dropped without writing anything.
		if ((msgTag < 1) || (msgTag > 9)) {
			return;
		}
		try {
			// "-1" means the caller has no server id, so the msg_id lookup is skipped. An existing
			// msg_id has all its fields rewritten.
			if ((!TextUtils.equals(msgId, "-1")) && (messageExists(msgId))) {
				updateMessageByMsgId(msgId, msgTag, time, status, data, msgType, actionType, sessionId);
				return;
			}
			// Otherwise the row is found by session. An empty or "0" session never matches, so
			// such messages are always inserted.
			MessageBean existing = getMessageBySession(sessionId);
			if (existing != null) {
				// Only a strictly newer createTime overwrites. An equal or older one is dropped.
				if (existing.createTime < time) {
					// 需要更新消息
					redirectMessageUpdate(existing.id, msgTag, time, status, data, msgType, actionType, sessionId);
				}
			} else {
				// 插入消息
				ContentValues localContentValues = new ContentValues();
				localContentValues.put("msg_id", msgId);
				localContentValues.put("msg_tag", Integer.valueOf(msgTag));
				localContentValues.put("create_time", Long.valueOf(time));
				localContentValues.put("status", Integer.valueOf(status));
				localContentValues.put("data", data);
				localContentValues.put("msg_type", Integer.valueOf(msgType));
				localContentValues.put("action_type", actionType);
				localContentValues.put("session_id", sessionId);
				this.database.insert("MyMessage", null, localContentValues);
				return;
			}
		} catch (Exception localException) {
			localException.printStackTrace();
			return;
		}
	}

	/**
	 * 功能描述：保存系统消息<br>
	 * @return
	 */
	public boolean saveSystemMessage(long id, String content, String createTime, String dateline, long createTime1, String sessionId)
	{
		// Ids of 0 or below are rejected. The id's text serves as the session key for the lookup.
		boolean res = false;
		if (id <= 0L) {
			return false;
		}
		String msgId = id + "";
		if (TextUtils.isEmpty(msgId)) {
			return false;
		}
		// Returns true when a row is written or updated. Returns false when the stored session is
		// as new or newer.
		MessageBean localMessage = getMessageBySession(msgId);
		// 为空新建，否则进入判断条件
		if (localMessage == null) {
			res = true;
			MessageBean localMsg = new MessageBean();
			localMsg.msgId = -1L;
			localMsg.msgTag = 8;
			localMsg.msgType = 10;
			localMsg.sourceId = id;
			localMsg.createTimeText = createTime;
			localMsg.content = content;
			localMsg.dateline = dateline;
			localMsg.createTime = createTime1;
			localMsg.sessionId = sessionId;
			// msg_id "-1" sends saveMessage straight to the session path. The id's text is stored
			// as session_id, with status 2, msg_tag 8 and msg_type 10, which is one of the types
			// getMsgPageExcludingPersonal returns.
			saveMessage("-1", 8, createTime1, 2, localMsg.toJson(), 10, "", msgId);
		} else if (localMessage.createTime < createTime1) {
			// 更新日期
			localMessage.dateline = dateline;
			localMessage.createTime = createTime1;
			// 更新系统消息
			redirectMessageUpdate(localMessage.id, 8, createTime1, 2, localMessage.toJson(), 10, "", msgId);
			res = true;
		}
		return res;
	}

	/**
	 * 功能描述：保存私信会话<br>
	 * One row per peer: msg_tag and msg_type 8 with action_type personal, keyed by the peer uid as
	 * msg_id and session_id. Returns true when the row was written, false when the stored one is as
	 * new or newer.
	 */
	public boolean saveChatSession(long uid, String avatar, String nick, String content, long time, String userKey) {
		// Ids of 0 or below are rejected before any lookup.
		if (uid <= 0L) {
			return false;
		}
		String sessionId = uid + "";
		MessageBean localMessage = getMessageBySession(sessionId);
		if (localMessage != null && localMessage.createTime >= time) {
			return false;
		}
		JSONObject json = new JSONObject();
		// A failure while building the JSON is only printed, and whatever fields were added are
		// still saved.
		try {
			json.put("msg_type", 8);
			json.put("uid", uid);
			json.put("nick", nick);
			json.put("avatar", avatar);
			json.put("comment", content);
			json.put("actionType", "personal");
			json.put("userKey", userKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The peer uid is both msg_id and session_id. Since it is not "-1", saveMessage first
		// rewrites any row with that msg_id, and only then falls back to the session path.
		saveMessage(sessionId, 8, time, 2, json.toString(), 8, "personal", sessionId);
		return true;
	}

	/**
	 * Returns "" when no row has the id. getString gives null for a NULL sid.
	 */
	public String getSidById(int id) {
		Cursor localCursor = this.database.query("ecalendarTableData", new String[] { "sid" }, "id=?", new String[] { id + "" }, null, null, null);
		String str = "";
		if (localCursor != null) {
			if (localCursor.moveToFirst())
				str = localCursor.getString(0);
			localCursor.close();
		}
		return str;
	}

	/**
	 * Keeps a single located row: all location 1 rows are rewritten, and a new one is inserted
	 * only when none exists. sort is reset to 0 on every save.
	 */
	public void saveWeather(String idKey, String cityName, String content, long date, String poi) {
		ContentValues values = new ContentValues();
		values.put("IdKey", idKey);
		values.put("cityName", cityName);
		values.put("content", content);
		values.put("date", Long.valueOf(date));
		values.put("location", Integer.valueOf(1));
		values.put("sort", Integer.valueOf(0));
		values.put("poi", poi);
		if (this.database.update("EcalendarWeatherCache", values, "location=?", new String[] { "1" }) <= 0)
			this.database.insert("EcalendarWeatherCache", null, values);
	}

	/**
	 * 功能描述：获取指定key的请求时间记录，最早的在前<br>
	 * The times share SplashTimeList with the splash shows, keyed by the ad key instead of an id.
	 */
	public ArrayList<Long> getRequestTimes(String key) {
		ArrayList<Long> times = new ArrayList<Long>();
		Cursor localCursor = this.database.query("SplashTimeList", SplashTimeColumns.columns, "splash_id = ?", new String[] { key }, null, null, "timestamp asc ");
		if (localCursor != null) {
			while (localCursor.moveToNext())
				times.add(Long.valueOf(localCursor.getLong(2)));
			localCursor.close();
		}
		return times;
	}

	/**
	 * Removes every time stored under this key.
	 */
	public void clearRequestTimes(String key) {
		this.database.delete("SplashTimeList", "splash_id = ?", new String[] { key });
	}

	/**
	 * The key goes into the integer-affinity splash_id column. A key that looks like an integer is
	 * stored as one, and the bound key in getRequestTimes and clearRequestTimes gets the same
	 * conversion when compared.
	 */
	public void addRequestTime(String key, long time) {
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("splash_id", key);
		localContentValues.put("timestamp", Long.valueOf(time));
		this.database.insert("SplashTimeList", null, localContentValues);
	}

	/**
	 * Stores one timestamp for a splash id. getSplashTimes reads them back, oldest first.
	 */
	public void insertSplashTime(long splashId, long timestamp) {
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("splash_id", Long.valueOf(splashId));
		localContentValues.put("timestamp", Long.valueOf(timestamp));
		this.database.insert("SplashTimeList", null, localContentValues);
	}

	/**
	 *功能描述：保存求签记录，已有相同时间戳的记录则更新<br>
	 */
	public void saveWongTaiSin(cn.zenrilia.calendar.google.tools.wongtaisin.FortuneResult result)
	{
		// The timestamp acts as the key: a matching timestamp updates that row, and otherwise a
		// new row is inserted. The FortuneResult fields map back onto the columns as
		// getWongTaiSinRecord reads them. Failures are ignored.
		try {
			ContentValues values = new ContentValues();
			values.put(WongTaiSinTable.qianIdColumn, Integer.valueOf(result.qianId));
			values.put(WongTaiSinTable.qianNumColumn, result.title);
			values.put(WongTaiSinTable.xiongjiColumn, result.poem);
			values.put(WongTaiSinTable.timestampColumn, Long.valueOf(result.timestamp));
			values.put(WongTaiSinTable.unlockColumn, Integer.valueOf(result.status));
			if (!hasWongTaiSinRecord(result.timestamp)){
				database.insert(WongTaiSinTable.tableName, null, values);
			} else {
				database.update(WongTaiSinTable.tableName, values, WongTaiSinTable.timestampColumn + " = " + result.timestamp, null);
			}
		} catch (Exception ignore) {
		}
	}

	/**
	 * Saved-city rows live at location 0 and are keyed by IdKey with LIKE. The update rewrites
	 * content, date, sort and poi, and a row is inserted only when none matched.
	 */
	public void saveWeatherForId(String idKey, String cityName, String content, long date, int sort, String poi) {
		ContentValues values = new ContentValues();
		values.put("IdKey", idKey);
		values.put("cityName", cityName);
		values.put("content", content);
		values.put("date", Long.valueOf(date));
		values.put("location", Integer.valueOf(0));
		values.put("sort", Integer.valueOf(sort));
		values.put("poi", poi);
		if (this.database.update("EcalendarWeatherCache", values, "IdKey LIKE ? and location=?", new String[] { idKey, "0" }) <= 0) {
			this.database.insert("EcalendarWeatherCache", null, values);
		}
	}

	/**
	 * <public>获取某个分组的Cursor</public><br>
	 * 
	 * @param id
	 * @return Cursor
	 */
	public Cursor getGroupCursorById(int id) {
		// Same lookup as getGroupCursor, with the id bound as a string.
		return database.query("ecalendarNoteBookGroup", cn.zenrilia.calendar.google.manager.CalendarDatabase.NoteBookGroupColumns.columns, "id = ?", new String[] { String.valueOf(id) },null, null, null);
	}

	/**
	 * Rewrites content, date and cityName for both the saved-city and the located row with this
	 * key. sort and poi keep their values.
	 */
	public void updateWeatherContent(String idKey, String cityName, String content, long date) {
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("content", content);
		localContentValues.put("date", Long.valueOf(date));
		localContentValues.put("cityName", cityName);
		this.database.update("EcalendarWeatherCache", localContentValues, "IdKey LIKE ? and location=?", new String[] { idKey, "0" });
		this.database.update("EcalendarWeatherCache", localContentValues, "IdKey LIKE ? and location=?", new String[] { idKey, "1" });
	}

	/**
	 * True when any MyMessage row has this msg_id. A null cursor counts as false.
	 */
	public boolean messageExists(String msgId) {
		Cursor localCursor = this.database.query("MyMessage", new String[] { "id" }, "msg_id = ?", new String[] { msgId }, null, null, null);
		Boolean localBoolean = Boolean.valueOf(false);
		if (localCursor != null) {
			boolean bool;
			if (localCursor.getCount() != 0) {
				bool = true;
			} else {
				bool = false;
			}
			localBoolean = Boolean.valueOf(bool);
			localCursor.close();
		}
		return localBoolean.booleanValue();
	}

	/**
	 * 功能描述：根据笔记分组sid ,获取对应分组<br>
	 * 输入参数：sid:笔记分组sid<br>
	 * 返回值：分组ID<br>
	 */
	public int getGroupIdBySid(String sid) {
		// 查询对应sid的笔记分组数据
		Cursor localCursor = database.query("ecalendarNoteBookGroup", cn.zenrilia.calendar.google.manager.CalendarDatabase.NoteBookGroupColumns.columns, "sid like ?", new String[] { sid }, null, null, null);
		// Index 0 of NoteBookGroupColumns is id. The result is -1 when no group has this sid, and
		// applySyncItem stores that -1 as the ungrouped catId.
		int  i = -1;
		if (localCursor != null) {
			// 存在对应sid的笔记分组
			if (localCursor.moveToFirst())
				i = localCursor.getInt(0);
			localCursor.close();
		}
		return i;
	}

	/**
	 * 功能描述：通知页面更新数据<br>
	 * 输入参数：无<br>
	 * 返回值：无<br>
	 */
	public void notifyDataChanged() {
		// setChanged must come first, because Observable notifies only while the changed flag is
		// set. notifyObservers clears the flag and calls each observer on this thread with
		// "changed".
		instance.setChanged();
		instance.notifyObservers("changed");
	}

	/**
	 * An empty serverId leaves the stored sid as it is, so a local edit does not blank a server
	 * id. Every other bean field is rewritten on the row with eventId, and update_time takes
	 * createTime.
	 */
	public long updateEvent(EcalendarTableDataBean eventData) {
		ContentValues localContentValues = new ContentValues();
		if (!eventData.serverId.equals("")) {
			localContentValues.put("sid", eventData.serverId);
		}
		localContentValues.put("flag", Integer.valueOf(eventData.flag));
		localContentValues.put("isSyn", Integer.valueOf(eventData.syncState));
		localContentValues.put("tx", Long.valueOf(eventData.txId));
		localContentValues.put("lineType", Integer.valueOf(eventData.lineType));
		localContentValues.put("title", eventData.title);
		localContentValues.put("note", eventData.note);
		localContentValues.put("catId", Integer.valueOf(eventData.categoryId));
		localContentValues.put("isRing", Integer.valueOf(eventData.ringFlag));
		localContentValues.put("ring", eventData.ringName);
		localContentValues.put("isNormal", Integer.valueOf(eventData.calendarType));
		localContentValues.put("syear", Integer.valueOf(eventData.startYear));
		localContentValues.put("smonth", Integer.valueOf(eventData.startMonth));
		localContentValues.put("sdate", Integer.valueOf(eventData.startDay));
		localContentValues.put("shour", Integer.valueOf(eventData.startHour));
		localContentValues.put("sminute", Integer.valueOf(eventData.startMinute));
		localContentValues.put("nyear", Integer.valueOf(eventData.notifyYear));
		localContentValues.put("nmonth", Integer.valueOf(eventData.notifyMonth));
		localContentValues.put("ndate", Integer.valueOf(eventData.notifyDay));
		localContentValues.put("nhour", Integer.valueOf(eventData.notifyHour));
		localContentValues.put("nminute", Integer.valueOf(eventData.notifyMinute));
		localContentValues.put("advance", Long.valueOf(eventData.advanceTime));
		localContentValues.put("cycle", Integer.valueOf(eventData.cycle));
		localContentValues.put("cycleweek", Integer.valueOf(eventData.cycleWeek));
		localContentValues.put("data", eventData.data);
		localContentValues.put("otherData", eventData.otherData);
		localContentValues.put("time", Long.valueOf(eventData.time));
		localContentValues.put("sub_catid", Integer.valueOf(eventData.subCatId));
		localContentValues.put("update_time", Long.valueOf(eventData.createTime));
		localContentValues.put("star", Integer.valueOf(eventData.starLevel));
		notifyDataChanged();
		return this.database.update("ecalendarTableData", localContentValues, "id=?", new String[] { eventData.eventId + "" });
	}

	/**
	 * Rewrites only title and data. flag and isSyn stay as they were, unlike markEventEdited, and
	 * observers are not told.
	 */
	public long updateEventTitleData(String id, String data, String title) {
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("title", title);
		localContentValues.put("data", data);
		return this.database.update("ecalendarTableData", localContentValues, "id=?", new String[] { id });
	}

	/**
	 * Rewrites note and data and notifies observers. flag and isSyn stay as they were.
	 */
	public long updateEventNoteData(String id, String data, String note) {
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("note", note);
		localContentValues.put("data", data);
		notifyDataChanged();
		return this.database.update("ecalendarTableData", localContentValues, "id=?", new String[] { id });
	}

	/**
	 * 功能描述：获取事件的分享链接<br>
	 * The link is the shareUrl key that ShareUrlRequest wraps into otherData; "" when there is none.
	 */
	public String getShareLink(int id) {
		String link = "";
		Cursor localCursor = this.database.query("ecalendarTableData", new String[] { "otherData" }, "id=?", new String[] { id + "" }, null, null, null);
		if (localCursor != null) {
			if (localCursor.moveToFirst()) {
				String otherData = localCursor.getString(0);
				if (!TextUtils.isEmpty(otherData)) {
					try {
						link = new JSONObject(otherData).optString("shareUrl", "");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			localCursor.close();
		}
		return link;
	}

	/**
	 * 功能描述：获取多个事件的数据<br>
	 * 输入参数：ids:逗号分隔的事件id<br>
	 * 返回值：Cursor id、data<br>
	 */
	public Cursor getEventsData(String ids) {
		// One placeholder per comma-separated piece. "4,9,12" gives "id in(?,?,?)" with arguments
		// 4, 9 and 12. The pieces are not trimmed.
		String[] args = ids.split(",");
		StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < args.length; i++) {
			placeholders.append(i == 0 ? "?" : ",?");
		}
		return this.database.query("ecalendarTableData", new String[] { "id", "data" }, "id in(" + placeholders + ")", args, null, null, null);
	}

	/**
	 * Call it after the last write and before endTransaction. Without it, endTransaction rolls
	 * back.
	 */
	public void markTransactionSuccessful() {
		this.database.setTransactionSuccessful();
	}

	/**
	 * <public>根据输入的字段搜索拓展字段</public><br>
	 * 
	 * @param str
	 * @return
	 */
	public Cursor searchOtherData(String otherData) {
		// Substring match on otherData. Returns null if the query throws.
		try {
			return database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, "otherData like ?", new String[] { "%" + otherData + "%" },
					null, null, null);
		} catch (Exception e) { // 异常处理
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 功能描述：标记数据为删除，将sub_catid=999及sub_catid=998的数据标记为删除<br>
	 * 输入参数：无<br>
	 * 返回值：无<br>
	 */
	public void markPresetDeleted() {
		// Marks every 998 and 999 row with flag 7, which the flag!=7 and flag<7 filters skip.
		// deleteFlaggedTasks later removes those rows.
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("flag", Integer.valueOf(7));
		this.database.update("ecalendarTableData", localContentValues, "sub_catid=? OR sub_catid=?", new String[] { "999", "998" });
	}

	/**
	 * searchType picks the row set: -1 means all rows, 0 sub_catid 4001, 1 lineType 3 or 8 without
	 * alarms, 2 notes, 7 lineType 10 or sub_catid 10001, 4 alarms, and 5 lineType 2 with sub_catid
	 * 1003 to 1005. Types 2 and 7 also search the data column. Any other type returns null. Paging
	 * works as in getNotesPage, newest time first.
	 */
	public Cursor searchEvents(String keyword, int page, int searchType) {
		int offset = (page - 1) * 20;
		if (offset < 0) {
			offset = 0;
		}
		if (searchType == -1) { // 搜索所有
			// When ViewUtils.shouldExcludeNotes is true, lineType 1 rows are left out of the
			// search over all rows.
			if (ViewUtils.shouldExcludeNotes(ApplicationManager.appContext)) {
				// An empty keyword returns every row not marked 7. The other search types use "%%"
				// instead, which does not match a row whose compared columns are all NULL.
				if (!TextUtils.isEmpty(keyword)) {
					return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, "flag!=7 and (title like ? or note like ?) and lineType!=1", new String[] { "%" + keyword + "%", "%" + keyword + "%" }, null, null, "time desc", page >= 1 ? offset + ",20" : null);
				}
				return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, "flag!=7 and lineType!=1", null, null, null, "time desc", page >= 1 ? offset + ",20" : null);
			}
			if (!TextUtils.isEmpty(keyword)) {
				return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, "flag!=7 and (title like ? or note like ?)", new String[] { "%" + keyword + "%", "%" + keyword + "%" }, null, null, "time desc", page >= 1 ? offset + ",20" : null);
			}
			return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, "flag!=7 ", null, null, null, "time desc", page >= 1 ? offset + ",20" : null);
		} else if (searchType == 0) {
			return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, "flag!=7 and (title like ? or note like ?) and sub_catid = ?", new String[] { "%" + keyword + "%", "%" + keyword + "%", "4001" }, null, null, "time desc", page >= 1 ? offset + ",20" : null);
		} else if (searchType == 1) {
			return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, "flag!=7 and (title like ? or note like ?) and (lineType = ? or lineType = ? ) and sub_catid != ? ", new String[] { "%" + keyword + "%", "%" + keyword + "%", "3", "8", "5001" }, null, null, "time desc", page >= 1 ? offset + ",20" : null);
		} else if (searchType == 2) {
			return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, "flag!=7 and (title like ? or note like ? or data like ?) and (sub_catid = ? or lineType = ? )", new String[] { "%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%", "8002", "1" }, null, null, "time desc", page >= 1 ? offset + ",20" : null);
		} else if (searchType == 7) {
			return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, "flag!=7 and (title like ? or note like ? or data like ?) and (sub_catid = ? or lineType = ? )", new String[] { "%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%", "10001", "10" }, null, null, "time desc", page >= 1 ? offset + ",20" : null);
		} else if (searchType == 4) {
			return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, "flag!=7 and (title like ? or note like ?) and sub_catid = ?", new String[] { "%" + keyword + "%", "%" + keyword + "%", "5001" }, null, null, "time desc", page >= 1 ? offset + ",20" : null);
		} else if (searchType == 5) {
			return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, "flag!=7 and (title like ? or note like ?) and lineType = ? and ( sub_catid = ? or sub_catid = ? or sub_catid = ? )", new String[] { "%" + keyword + "%", "%" + keyword + "%", "2", "1003", "1004", "1005" }, null, null, "time desc", page >= 1 ? offset + ",20" : null);
		}
		return null;
	}

	/**
	 * 功能描述：重置笔记分组同步状态<br>
	 * 输入参数：无<br>
	 * 返回值：无<br>
	 */
	public void resetGroupSync() {
		// Every group whose flag is not 7 gets isSyn 0, which puts all of them back into
		// getUnsyncedGroups.
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("isSyn", Integer.valueOf(0));
		this.database.update("ecalendarNoteBookGroup", localContentValues, "flag!=7", null);
	}

	/**
	 * 功能描述：修改对应事件ID 的数据字段<br>
	 * 
	 * @param eventId
	 * @param data
	 * @return
	 */
	public long updateEventData(String eventId, String data) {
		// Rewrites only data, and notifies observers before the update runs.
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("data", data);
		notifyDataChanged();
		return this.database.update("ecalendarTableData", localContentValues, "id=?", new String[] { eventId });
	}

	/**
	 * <public>向日程日程表中插入/修改一条记录</public><br>
	 * 
	 * @param dataBean
	 * @return void
	 */
	public void upsertEvent(EcalendarTableDataBean dataBean) {
		// Writes every bean field except update_time. Rows are matched by sid, so server-known
		// rows are never duplicated, and an empty sid always inserts.
		ContentValues contentValues = new ContentValues();
		contentValues.put("sid", dataBean.serverId);
		contentValues.put("flag", dataBean.flag);
		contentValues.put("isSyn", dataBean.syncState);
		contentValues.put("tx", dataBean.txId);
		contentValues.put("lineType", dataBean.lineType);
		contentValues.put("title", dataBean.title);
		contentValues.put("note", dataBean.note);
		contentValues.put("catId", dataBean.categoryId);
		contentValues.put("isRing", dataBean.ringFlag);
		contentValues.put("ring", dataBean.ringName);
		contentValues.put("isNormal", dataBean.calendarType);
		contentValues.put("syear", dataBean.startYear);
		contentValues.put("smonth", dataBean.startMonth);
		contentValues.put("sdate", dataBean.startDay);
		contentValues.put("shour", dataBean.startHour);
		contentValues.put("sminute", dataBean.startMinute);
		contentValues.put("nyear", dataBean.notifyYear);
		contentValues.put("nmonth", dataBean.notifyMonth);
		contentValues.put("ndate", dataBean.notifyDay);
		contentValues.put("nhour", dataBean.notifyHour);
		contentValues.put("nminute", dataBean.notifyMinute);
		contentValues.put("advance", dataBean.advanceTime);
		contentValues.put("cycle", dataBean.cycle);
		contentValues.put("cycleweek", dataBean.cycleWeek);
		contentValues.put("data", dataBean.data);
		contentValues.put("otherData", dataBean.otherData);
		contentValues.put("time", dataBean.time);
		contentValues.put("sub_catid", dataBean.subCatId);
		contentValues.put("star", dataBean.starLevel);
		// Without a server id there is nothing to match, so the row is inserted.
		if (TextUtils.isEmpty(dataBean.serverId)) {
			database.insert("ecalendarTableData", null, contentValues);
		} else {// 检查是否已经存在记录
			Cursor cursor = database.query("ecalendarTableData", new String[] { "id" }, "sid=?",
					new String[] { dataBean.serverId }, null, null, null);
			int id = -1;
			if (cursor != null) {
				// No row has this sid yet, so it is inserted, and id takes the new row id, or -1
				// when the insert fails.
				if (cursor.getCount() <= 0) {// 不存在相同sid的记录，插入
					id = (int) database.insert("ecalendarTableData", null, contentValues);
				}
				cursor.close();
			}
			// id stays -1 when a row with this sid already exists, when the cursor is null or when
			// the insert failed. The update then touches only rows whose tx is not above the
			// incoming one: with a stored tx of 12, an incoming 10 changes nothing and an incoming
			// 15 overwrites.
			if (id < 0) {
				database.update("ecalendarTableData", contentValues, "sid=? AND tx<=?", new String[] {
						dataBean.serverId, String.valueOf(dataBean.txId) });
			}
		}
	}

	/**
	 * <public>更新笔记分组</public><br>
	 * 
	 * @param groupInfo
	 * @return void
	 */
	public void saveGroupSyncInfo(CategoryInfo groupInfo) {
		// A non-empty uuid is a local group id that the server has confirmed: it takes the server
		// catId as sid and isSyn 1. Otherwise a non-empty catId is a server group, updated by sid
		// with flag 6, or inserted with flag 5 and time set to now when absent. When both are
		// empty, nothing is written.
		if (!groupInfo.uuid.equals("")) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("sid", groupInfo.catId);
			contentValues.put("isSyn", 1);
			database.update("ecalendarNoteBookGroup", contentValues, "id=?", new String[] { groupInfo.uuid });
		} else if (!groupInfo.catId.equals("")) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("isSyn", 1);
			contentValues.put("flag", 6);
			contentValues.put("labelName", groupInfo.catName);
			contentValues.put("image", groupInfo.catImage);
			contentValues.put("time", groupInfo.description);
			long l = database.update("ecalendarNoteBookGroup", contentValues, "sid= ?",
					new String[] { groupInfo.catId });
			if (l <= 0) {
				contentValues = new ContentValues();
				contentValues.put("sid", groupInfo.catId);
				contentValues.put("isSyn", 1);
				contentValues.put("flag", Integer.valueOf(5));
				contentValues.put("labelName", groupInfo.catName);
				contentValues.put("image", groupInfo.catImage);
				contentValues.put("time", new Date().getTime());
				database.insert("ecalendarNoteBookGroup", null, contentValues);
			}
		}
	}

	/**
	 * 功能描述：标记消息为已读<br>
	 * @param id
	 */
	public void markMessageRead(int id) {
		// Status 2 is also what saveSystemMessage and saveChatSession write. Failures are ignored.
		try {
			ContentValues localContentValues = new ContentValues();
			localContentValues.put("status", Integer.valueOf(2));
			this.database.update("MyMessage", localContentValues, "id = " + id, null);
			return;
		} catch (Exception ignored) {
		}
	}

	/**
	 *
	 * 功能描述：修改指定ID的项目 标记，同步状态以及是否响铃<br>
	 * 输入参数：flag:标记<br>
	 **	isSyn*:同步状态<br>
	 ** isRing:是否响铃<br>
	 ** 返回值：修改的项目<br>
	 */
	public long updateFlagSyncRing(int id, int flag, int isSyn, int isRing)
	{
		// Sets flag, isSyn and isRing on one row and returns the number of rows updated. Observers
		// are not told.
		ContentValues values = new ContentValues();
		values.put("flag", Integer.valueOf(flag));
		values.put("isSyn", Integer.valueOf(isSyn));
		values.put("isRing", Integer.valueOf(isRing));
		return this.database.update("ecalendarTableData", values, "id=?", new String[] { id + "" });
	}

	/**
	 * 功能描述： 数据库中添加默认的更多工具选项<br>
	 */
	public void insertDefaultMoreTools()
	{
		// Eight rows with negative ad ids from -10 to -2, skipping -3. Each is inserted with empty
		// content and the values the AdDexBean constructor stored. Nothing checks for existing
		// rows, so each call adds eight more.
		ArrayList<AdDexBean> arrayList = new ArrayList();
		arrayList.add(new AdDexBean(-10L, 1, -10, 1, 1, 1));
		arrayList.add(new AdDexBean(-9L, 1, -9, 1, 1, 1));
		arrayList.add(new AdDexBean(-8L, 1, -8, 1, 1, 1));
		arrayList.add(new AdDexBean(-7L, 1, -7, 1, 1, 1));
		arrayList.add(new AdDexBean(-6L, 1, -6, 0, 1, 1));
		arrayList.add(new AdDexBean(-5L, 1, -5, 0, 1, 1));
		arrayList.add(new AdDexBean(-4L, 1, -4, 0, 1, 1));
		arrayList.add(new AdDexBean(-2L, 1, -2, 0, 1, 1));
		for (int i = 0; i < arrayList.size(); i++) {
			insertMoreTool(arrayList.get(i).id, "", arrayList.get(i).local, arrayList.get(i).sequence, arrayList.get(i).flag, arrayList.get(i).change, arrayList.get(i).show);
		}
	}

	/***
	 * 功能描述：修改标记和同步状态<br>
	 */
	public long updateFlagSync(int id, int flag, int isSyn)
	{
		// Sets flag and isSyn on one row without notifying observers. updateFlagSyncById does the
		// same with a notification.
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("flag", Integer.valueOf(flag));
		localContentValues.put("isSyn", Integer.valueOf(isSyn));
		return this.database.update("ecalendarTableData", localContentValues, "id=?", new String[] { id + "" });
	}


	/**
	 * 功能描述：应用服务器的同步操作<br>
	 * @param syncItem 服务器返回的同步更新项目<br>
	 * 返回值：0:未更新内容，1:更新了事件内容，2:删除了事件<br>
	 */
	public int applySyncItem(SyncNoteBean syncItem) {
		// Three paths. A non-empty id means a locally created row was accepted: it gets sid, isSyn
		// 1 and tx, and the result is 0. Action "D" deletes by sid and returns 2. Anything else
		// writes the server copy and returns 1 when JSON came with it, 0 otherwise.
		int flag = 0, whichType = 0;
		if (!TextUtils.isEmpty(syncItem.id)) { // 更新本地生成事件的同步状态
			ContentValues contentValues = new ContentValues();
			contentValues.put("sid", syncItem.sid);
			contentValues.put("isSyn", 1);
			contentValues.put("tx", syncItem.tx);
			database.update("ecalendarTableData", contentValues, "id=?",
					new String[] { syncItem.id });
		} else if (syncItem.action.equals("D")) { // 删除
			// Reminders are cancelled before the delete, because resetReminder has to read the
			// row's id and sub_catid. NOTE items have none to cancel.
			if (!syncItem.type.equals("NOTE")) {
				resetReminder(syncItem.sid, 2);
			}
			database.delete("ecalendarTableData", "sid like ?", new String[] { syncItem.sid });
			flag = 2;
		} else { // 新增或修改
			try {
				EcalendarTableDataBean dataBean = new EcalendarTableDataBean();
				dataBean.serverId = syncItem.sid;
				dataBean.syncState = 1;
				dataBean.txId = syncItem.tx;
				// Action "A" stores flag 5 and any other action flag 6, and isSyn is 1 either way.
				if (syncItem.action.equals("A")) {
					whichType = 5;
				} else {
					whichType = 6;
				}
				dataBean.flag = whichType;
				if (syncItem.type.equals("NOTE")) {
					dataBean.lineType = 1;
				} else if (syncItem.type.equals("FESTIVAL")) {
					dataBean.lineType = 2;
				} else if (syncItem.type.equals("EVENT")) {
					dataBean.lineType = 3;
				} else if (syncItem.type.equals("TODO")) {
					dataBean.lineType = 4;
				} else if (syncItem.type.equals("ALERT")) {
					dataBean.lineType = 5;
				} else if (syncItem.type.equals("REC")) {
					dataBean.lineType = 8;
				} else if (syncItem.type.equals("ARTICLE")) {
					dataBean.lineType = 10;
				}
				// A group sid with no local group yields -1, the ungrouped catId.
				dataBean.categoryId = getGroupIdBySid(syncItem.groupSid);
				ContentValues contentValues = new ContentValues();
				contentValues.put("sid", dataBean.serverId);
				contentValues.put("flag", Integer.valueOf(dataBean.flag));
				contentValues.put("isSyn", Integer.valueOf(dataBean.syncState));
				contentValues.put("tx", Long.valueOf(dataBean.txId));
				contentValues.put("lineType", Integer.valueOf(dataBean.lineType));
				// Without JSON, only sid, flag, isSyn, tx and lineType are written. The content
				// columns keep their values and the result stays 0.
				if ((syncItem.json != null) && (!syncItem.json.equals(""))) {
					// 获取到同步项目的数据
					JSONObject jsonObject;
					jsonObject = new JSONObject(syncItem.json);
					// 获取各个字段
					dataBean.title = (jsonObject.has("title") ? jsonObject.getString("title") : "");
					dataBean.note = (jsonObject.has("note") ? jsonObject.getString("note") : "");
					dataBean.ringFlag = (jsonObject.has("isRing") ? jsonObject.getInt("isRing") : 0);
					dataBean.ringName = (jsonObject.has("ring") ? jsonObject.getString("ring") : "");
					dataBean.calendarType = (jsonObject.has("isNormal") ? jsonObject.getInt("isNormal") : 0);
					dataBean.startYear = (jsonObject.has("syear") ? jsonObject.getInt("syear") : 0);
					dataBean.startMonth = (jsonObject.has("smonth") ? jsonObject.getInt("smonth") : 0);
					dataBean.startDay = (jsonObject.has("sdate") ? jsonObject.getInt("sdate") : 0);
					dataBean.startHour = (jsonObject.has("shour") ? jsonObject.getInt("shour") : 0);
					dataBean.startMinute = (jsonObject.has("sminute") ? jsonObject.getInt("sminute") : 0);
					Calendar localCalendar = Calendar.getInstance();
					// time is always built from the start fields as given, with the month minus
					// one, whatever isNormal says. The seconds are set to 0.
					localCalendar.set(dataBean.startYear, dataBean.startMonth - 1, dataBean.startDay, dataBean.startHour, dataBean.startMinute, 0);
					dataBean.time = localCalendar.getTimeInMillis();
					dataBean.notifyYear = (jsonObject.has("nyear") ? jsonObject.getInt("nyear") : 0);
					dataBean.notifyMonth = (jsonObject.has("nmonth") ? jsonObject.getInt("nmonth") : 0);
					dataBean.notifyDay = (jsonObject.has("ndate") ? jsonObject.getInt("ndate") : 0);
					dataBean.notifyHour = (jsonObject.has("nhour") ? jsonObject.getInt("nhour") : 0);
					dataBean.notifyMinute = (jsonObject.has("nminute") ? jsonObject.getInt("nminute") : 0);
					dataBean.advanceTime = (jsonObject.has("advance") ? jsonObject.getLong("advance") : 0);
					dataBean.cycle = (jsonObject.has("cycle") ? jsonObject.getInt("cycle") : 0);
					dataBean.cycleWeek = (jsonObject.has("cycleWeek") ? jsonObject.getInt("cycleWeek") : 0);
					dataBean.otherData = (jsonObject.has("otherData") ? jsonObject.getString("otherData") : "");
					// optInt turns a missing sub_catid into 0, and optInt with 0 does the same for
					// star.
					dataBean.subCatId = jsonObject.optInt("sub_catid");
					dataBean.data = (jsonObject.has("data") ? jsonObject.getString("data") : "");
					dataBean.createTime = jsonObject.optLong("update_time");
					dataBean.starLevel = jsonObject.optInt("star", 0);
					// With no update_time in the JSON, the computed start time stands in for it.
					if (dataBean.createTime == 0)
						dataBean.createTime = dataBean.time;
					contentValues.put("title", dataBean.title);
					contentValues.put("note", dataBean.note);
					contentValues.put("catId", dataBean.categoryId);
					contentValues.put("isRing", dataBean.ringFlag);
					contentValues.put("ring", dataBean.ringName);
					contentValues.put("isNormal", dataBean.calendarType);
					contentValues.put("syear", dataBean.startYear);
					contentValues.put("smonth", dataBean.startMonth);
					contentValues.put("sdate", dataBean.startDay);
					contentValues.put("shour", dataBean.startHour);
					contentValues.put("sminute", dataBean.startMinute);
					contentValues.put("nyear", dataBean.notifyYear);
					contentValues.put("nmonth", dataBean.notifyMonth);
					contentValues.put("ndate", dataBean.notifyDay);
					contentValues.put("nhour", dataBean.notifyHour);
					contentValues.put("nminute", dataBean.notifyMinute);
					contentValues.put("advance", dataBean.advanceTime);
					contentValues.put("cycle", dataBean.cycle);
					contentValues.put("cycleweek", dataBean.cycleWeek);
					contentValues.put("data", dataBean.data);
					contentValues.put("otherData", dataBean.otherData);
					contentValues.put("time", dataBean.time);
					contentValues.put("sub_catid", dataBean.subCatId);
					contentValues.put("update_time", dataBean.createTime);
					contentValues.put("star", dataBean.starLevel);
					flag = 1;
					notifyDataChanged();
				}

				// Updates by sid with LIKE, and inserts when no row was updated. Reminders are
				// cancelled only after a real update, and not for NOTE items.
				long l = database.update("ecalendarTableData", contentValues, "sid like ?",
						new String[] { dataBean.serverId });

				if (l <= 0)
					database.insert("ecalendarTableData", null, contentValues);
				if ((l > 0) && (!syncItem.type.equals("NOTE")))
					resetReminder(syncItem.sid, flag);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return flag;
	}

	/**
	 * Overwrites otherData for one id and returns the number of rows updated.
	 */
	public long updateOtherDataById(int id, String otherData) {
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("otherData", otherData);
		return this.database.update("ecalendarTableData", localContentValues, "id=?",
				new String[]{id + ""});
	}

	/**
	 * Overwrites otherData on every row with this sid and returns the count.
	 */
	public long updateOtherDataBySid(String sid, String otherData) {
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("otherData", otherData);
		return this.database.update("ecalendarTableData", localContentValues, "sid=?",
				new String[] { sid + "" });
	}

	/**
	 *功能描述：查询广告日历数据<br>
	 */
	public Cursor getAdEventCursor(int year, int month, int y1,
								   int m1, int y2, int m2) {
		// Same month selection as getEventsOnDate, run over ecalendarTableDataAd with
		// AdEventColumns.
		Cursor localCursor = this.database.query("ecalendarTableDataAd", cn.zenrilia.calendar.google.manager.CalendarDatabase.AdEventColumns.columns,
				"lineType>0 and flag<7 and ((isNormal=1 and ((cycle=0 and syear= ? and smonth= ?) or " +
				"(cycle=1 and syear<=? and smonth=? ) or (cycle>1 and (syear<? or(syear=? and smonth<=?))))) " +
				"or (isNormal=0 and ((cycle=0 and ((syear=? and smonth=?) or (syear=? and smonth=?))) " +
				"or (cycle=1 and ((syear<=? and smonth=?) or (syear<=? and smonth=?))) " +
				"or (cycle=2 and ((syear<? or (syear=? and smonth<=?)) or (syear<? or (syear=? and smonth<=?)))))))",
				new String[]{year + "", month + "", year + "", month + "",
						year + "", year + "", month + "", y1 + "", m1 + "", y2 + "",
						m2 + "", y1 + "", m1 + "", y2 + "", m2 + "",
						y1 + "", y1 + "", m1 + "", y2 + "", y2 + "", m2 + ""}, null, null, null);
		return localCursor;
	}

	/**
	 * 功能描述：修改点击历史记录<br>
	 */
	public void updateToolsHistory(int id, AdDexBean adDexBean, int count) {
		// Rewrites the row by its own id with the bean's values and the count given by the caller,
		// and sets clickTime to now.
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("adId", Long.valueOf(adDexBean.id));
		localContentValues.put("iconUrl", adDexBean.iconUrl);
		localContentValues.put("title", adDexBean.title);
		localContentValues.put("desc", adDexBean.desc);
		localContentValues.put("actionUrl", adDexBean.actionUrl);
		localContentValues.put("dexid", adDexBean.dexId);
		localContentValues.put("key", adDexBean.key);
		localContentValues.put("returnType", adDexBean.returnType);
		localContentValues.put("innerType", adDexBean.innerType);
		localContentValues.put("actionType", adDexBean.actionType);
		localContentValues.put("npath", adDexBean.npath);
		localContentValues.put("postId", Integer.valueOf(adDexBean.postId));
		localContentValues.put("requireUserid", Integer.valueOf(adDexBean.requireUserid));
		localContentValues.put("count", Integer.valueOf(count));
		localContentValues.put("clickTime", Long.valueOf(System.currentTimeMillis()));
		this.database.update("ToolsViewHistory", localContentValues, "id=?", new String[] { id + "" });
	}

	/**
	 * 功能描述：修改笔记分组的排序顺序
	 */
	public long updateGroupSequence(int id, int sequence) {
		// Sets one group's sequence, the column getActiveGroups sorts by ascending.
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("sequence", Integer.valueOf(sequence));
		return this.database.update("ecalendarNoteBookGroup", localContentValues, "id=?", new String[] { "" + id });
	}

	/**
	 * 功能描述：将事件移动到指定笔记分组<br>
	 * 输入参数：eventId:事件ID<br>
	 * 			catId:分组ID<br>
	 * 返回值：修改的记录数量<br>
	 */
	public long moveEventToCat(int eventId, int catId) {
		// flag 6 with isSyn 0 marks the row as modified and not yet uploaded, so countPendingSync
		// includes it.
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("flag", Integer.valueOf(6));
		localContentValues.put("isSyn", Integer.valueOf(0));
		localContentValues.put("catId", Integer.valueOf(catId));
		notifyDataChanged();
		return this.database.update("ecalendarTableData", localContentValues, "id=?", new String[] { eventId + "" });
	}

	/**
	 * <public >分页获取未同步的记录</public><br>
	 *
	 * @param catId      第一个lineType，-1时不筛选
	 * @param lineType   第二个lineType，-1时不使用
	 * @param pageNo     页码
	 * @return Cursor
	 */
	public Cursor getEventsByCatPage(int catId, int lineType, int pageNo) {
		// catId is compared with lineType here. Given alone, it selects isSyn 0 rows of that
		// lineType. Given with lineType, either value matches, but only for sub_catid above 999.
		// Both at -1, or catId -1 alone, return every isSyn 0 row. Paging works as in
		// getNotesPage, newest time first.
		Cursor cursor = null;
		int offset = (pageNo - 1) * 20;
		if (offset < 0) {
			offset = 0;
		}
		if ((catId != -1) && (lineType == -1)) {
			cursor = this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, "isSyn=0 and lineType=?", new String[] { catId + "" }, null, null, "time desc", pageNo >= 1 ? offset + ",20" : null);
		} else if ((catId != -1) && (lineType != -1)) {
			cursor = this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, "isSyn=0 and (lineType=? or lineType=?) AND sub_catid>999", new String[] { catId + "", lineType + "" }, null, null, "time desc", pageNo >= 1 ? offset + ",20" : null);
		} else {
			cursor = this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, "isSyn=0 ", null, null, null, "time desc", pageNo >= 1 ? offset + ",20" : null);
		}
		return cursor;
	}

	/**
	 * 功能描述：根据msgId修改现有数据所有数据<br>
	 */
	public void updateMessageByMsgId(String msgId, int msgTag,
													 long createTime,
			int status, String data, int msgType, String actionType,
									 String sessionId)
	{
		// Rewrites every column except msg_id itself on all rows carrying that msg_id. Failures
		// are only printed.
		try {
			ContentValues localContentValues = new ContentValues();
			localContentValues.put("msg_tag", Integer.valueOf(msgTag));
			localContentValues.put("create_time", Long.valueOf(createTime));
			localContentValues.put("status", Integer.valueOf(status));
			localContentValues.put("data", data);
			localContentValues.put("msg_type", Integer.valueOf(msgType));
			localContentValues.put("action_type", actionType);
			localContentValues.put("session_id", sessionId);
			this.database.update("MyMessage", localContentValues, "msg_id = ?", new String[] { msgId });
		} catch (Exception localException) {
			localException.printStackTrace();
			return;
		}
	}

	/**
	 * <public>根据id更新消息列表</public><br>
	 * @param id
	 */
	public void updateMessageById(int id, int msgTag, long createTime, int status, String data, int msgType, String actionType, String sessionId)
	{
		// Rewrites one row found by its own id, which is concatenated into the selection. Failures
		// are only printed.
		try {
			ContentValues localContentValues = new ContentValues();
			localContentValues.put("msg_tag", Integer.valueOf(msgTag));
			localContentValues.put("create_time", Long.valueOf(createTime));
			localContentValues.put("status", Integer.valueOf(status));
			localContentValues.put("data", data);
			localContentValues.put("msg_type", Integer.valueOf(msgType));
			localContentValues.put("action_type", actionType);
			localContentValues.put("session_id", sessionId);
			this.database.update("MyMessage", localContentValues, "id = " + id, null);
			return;
		} catch (Exception localException) {
			localException.printStackTrace();
			return;
		}
	}

	/**
	 * 功能描述：修改笔记分组<br>
	 */
	public long updateNoteGroup(LabelBean groupBean) {
		// Writes the same fields as updateNoteBookGroup, but rows in the group keep their catId.
		// Returns the number of rows updated.
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("sid", groupBean.sid);
		localContentValues.put("flag", Integer.valueOf(groupBean.flag));
		localContentValues.put("isSyn", Integer.valueOf(groupBean.isSync));
		localContentValues.put("labelName", groupBean.labelName);
		localContentValues.put("image", groupBean.image);
		localContentValues.put("time", Long.valueOf(groupBean.time));
		return this.database.update("ecalendarNoteBookGroup", localContentValues, "id=?", new String[] { groupBean.id + "" });
	}

	/**
	 * 功能描述：修改事件标题并设置为修改过<br>
	 * 输入参数：searchIndex:事件ID<br>
	 * 		title:修改的目标标题<br>
	 * 返回值：修改了记录的数量<br>
	 */
	public long markEventEdited(int searchIndex, String title)
	{
		// Besides the new title, flag 6 and isSyn 0 mark the row as edited and due for upload.
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("flag", Integer.valueOf(6));
		localContentValues.put("isSyn", Integer.valueOf(0));
		localContentValues.put("title", title);
		notifyDataChanged();
		return this.database.update("ecalendarTableData", localContentValues, "id=?", new String[] { searchIndex + "" });
	}

	/**
	 *  根据id覆盖消息<br>
	 */
	public void redirectMessageUpdate(int id, int msgTag, long createTime, int status, String data,
												int msgType, String actionType,
									  String sessionId)
	{
		// Passes everything to updateMessageById unchanged.
		updateMessageById(id, msgTag, createTime, status, data, msgType, actionType, sessionId);
	}

	/**
	 *
	 * 功能描述：插入笔记分组，相当于创建分组<br>
	 *
	 * 输入参数：mLabel:模型<br>
	 *
	 * 返回值：-1:已经存在，不插入，其他：insert的返回值<br>
	 */
	public int insertNoteGroupUnique(LabelBean mLable) {
		// Returns -1 when a group with this sid already exists and nothing is inserted. Otherwise
		// it returns the insert result, -1 on failure, truncated to int. An empty sid always
		// inserts.
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("sid", mLable.sid);
		localContentValues.put("flag", Integer.valueOf(mLable.flag));
		localContentValues.put("isSyn", Integer.valueOf(mLable.isSync));
		localContentValues.put("labelName", mLable.labelName);
		localContentValues.put("image", mLable.image);
		localContentValues.put("time", Long.valueOf(mLable.time));
		long l1;
		if (TextUtils.isEmpty(mLable.sid)) {
			l1 = this.database.insert("ecalendarNoteBookGroup", null, localContentValues);
		} else {
			// getGroupIdBySid returns -1 when the sid is unknown, so any id above 0 means the sid
			// is taken.
			l1 = getGroupIdBySid(mLable.sid);
			if (l1 > 0L) {
                return -1;
            }
			l1 = this.database.insert("ecalendarNoteBookGroup", null, localContentValues);
		}
		return (int)l1;
	}

	/**
	 * Only the located row (location 1) gets the new poi.
	 */
	public void updateWeatherPoi(String poi) {
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("poi", poi);
		this.database.update("EcalendarWeatherCache", localContentValues, "location=?", new String[] { "1" });
	}

	/**
	 * Exact IdKey match, so the row is updated at both location values.
	 */
	public void updateWeatherSort(String idKey, int sort) {
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("sort", Integer.valueOf(sort));
		this.database.update("EcalendarWeatherCache", localContentValues, "IdKey=?", new String[] { idKey + "" });
	}

	/**
	 * 功能描述：修改日程标记为星标<br>
	 */
	public long markEventStarred(String eventId, int starLevel) {
		// The star level goes with flag 6 and isSyn 0, so starring counts as an edit that needs
		// upload.
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("flag", Integer.valueOf(6));
		localContentValues.put("star", Integer.valueOf(starLevel));
		localContentValues.put("isSyn", Integer.valueOf(0));
		notifyDataChanged();
		return this.database.update("ecalendarTableData", localContentValues, "id=?", new String[] { eventId });
	}

	/**
	 * Sets start and notify hour and minute on every lineType 2 row with sub_catid 998 or 999 at
	 * once. Then it asks NoticeManager to refresh its notices with the values it passes.
	 */
	public void updateRepeatTime(int hour, int min, int flag) {
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("shour", Integer.valueOf(hour));
		localContentValues.put("sminute", Integer.valueOf(min));
		localContentValues.put("nhour", Integer.valueOf(hour));
		localContentValues.put("nminute", Integer.valueOf(min));
		this.database.update("ecalendarTableData", localContentValues, "lineType=2 and (sub_catid=999 or sub_catid=998)", null);
		NoticeManager.getInstance(this.context).updateNotice(-1, 5, 2, 999);
	}

	/**
	 * 功能描述：获取符合条件的笔记<br>
	 */
	public Cursor getNotesPageFiltered(int catId, int page) {
		// Same paging and catId rules as getNotesPage, over lineType 1 and sub_catid 8002 rows.
		int i = (page - 1) * 20;
		if (i < 0) {
			i = 0;
		}
		if (catId == -2) {
			return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, "flag !=7 and (lineType=1 OR sub_catid=8002)", null, null, null, "star desc,time desc", page >= 1 ? i + ",20" : null);
		}
		else if (catId == -1)
			return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, "flag !=7 and (lineType=1 OR sub_catid=8002) and catId=?", new String[] { "-1" }, null, null, "star desc,time desc", page >= 1 ? i + ",20" : null);
		return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, "flag !=7 and (lineType=1 OR sub_catid=8002) and catId=?", new String[] { catId + "" }, null, null, "star desc,time desc", page >= 1 ? i + ",20" : null);
	}

	public Cursor getMsgPageExcludingPersonal(int pageNo, int count) {
		// msg_type 3, 9 or 10, or msg_type 8 rows whose action_type is not personal. The offset is
		// computed as in getMessagePage.
		int i = 20 * (pageNo - 1) - count;
		return this.database.query("MyMessage", cn.zenrilia.calendar.google.manager.CalendarDatabase.MyMessageColumns.columns, "msg_type = 3 or msg_type = 9 or msg_type = 10 or (msg_type = 8 and action_type != 'personal' )", null, null, null, "create_time DESC ", i + ",20");
	}

	/**
	 * 功能描述：查询收藏结果<br>
	 */
	public boolean isCollected(String type, String value) {
		// True when at least one row matches: type with LIKE, value with exact equality.
		boolean flag;
		Cursor localCursor = this.database.query("CollectTable", cn.zenrilia.calendar.google.manager.CalendarDatabase.CollectTableColumns.columns, "type LIKE ? and value=?", new String[] { type, value }, null, null, null);
		if (localCursor != null) {
			flag = localCursor.moveToFirst();
			localCursor.close();
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * 功能描述：查找事件<br>
	 * 输入参数：title:事件标题<br>
	 * 		syear 阳历年<br>
	 * 		smonth 阳历月<br>
	 * 		sdate  阳历日<br>
	 *	 	shour  阳历时<br>
	 *	 	sminute 阳历分<br>
	 *		data:数据字段匹配条件<br>
	 * 返回值：Cursor 日历记录<br>
	 */
	public Cursor findEvent(String title, int year, int month, int date, int hour, int minute, String data)
	{
		// Start year, month, day, hour and minute must match exactly. title and data use LIKE, so
		// a caller can pass % patterns for them.
		String selection = "title like ? and" +
				" syear=? and" +
				" smonth=? and" +
				" sdate=? and" +
				" shour=? and" +
				" sminute=? and" +
				" data like ? ";
		return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns,
				selection,
				new String[]{ title, year + "", month + "", date + "",
				hour + "", minute + "", data },
				null, null, null);
	}

	/**
	 * 功能描述：根据id获取事件<br>
	 * 输入参数：id:id<br>
	 * 返回值：Cursor<br>
	 */
	public Cursor getEventById(int id) {
		// Returns the row whatever its flag, 7 included.
		return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns,
				"id=?",
				new String[] { id + "" }, null, null, null);
	}

	public Cursor getCycleEventsFor(int year, int month, int date, int y1, int m1, int d1, boolean excludeAlarms) {
		// Selects the rows that may fall on one day, using the notify date columns. excludeAlarms
		// drops sub_catid 5001. For isNormal 1: cycle 0 needs the exact date, and cycle 1 the same
		// month in that year or earlier. Cycles 2 and 4 need a start on or before the month. For
		// cycles 1, 2 and 4, the day must match when ndate is 28 or less. Cycles 3, 5, 6 and 7
		// only need syear and smonth on or before the month.
		String selection = new StringBuilder().append("(").append("lineType>1 AND flag<8 AND ").append(excludeAlarms ? "(sub_catid<5001 OR sub_catid>5001) AND " : "").append("((").append("isNormal=1 AND ((cycle=0 AND nyear= ? AND nmonth= ? AND ndate= ?) OR (cycle=1 AND nyear<= ? AND nmonth= ? AND ((ndate<=28 AND ndate= ? ) OR ndate>28)) OR ((cycle=2 OR cycle=4) AND (nyear< ? OR (nyear= ? AND nmonth<= ? ))AND ((ndate<=28 AND ndate= ? ) OR ndate>28)) OR ((cycle=3 OR cycle=5 OR cycle=6 OR cycle=7  ) and (syear< ? or ( syear= ? and smonth<= ?))))").append(") OR (").append("isNormal=0 AND ((cycle=0 AND nyear= ? AND nmonth= ? AND ndate= ?) OR (cycle=1 AND nyear<= ? AND nmonth= ? AND ((ndate= ? AND ndate<30) OR ndate=30)) OR (cycle=2 AND ( nyear<? OR (nyear= ? AND nmonth<= ?)) AND ((ndate= ? AND ndate<30) OR ndate=30)) OR (cycle=3 AND nyear<= ? AND nmonth<= ?))").append("))").toString() + ")";
		// isNormal 0 rows use y1, m1 and d1. There the day must match below 30, and ndate 30
		// always passes. Example: an isNormal 1, cycle 1 row with ndate 31 and nmonth 2 passes for
		// any day in February of a later year, with no day test applied. The 25 arguments follow
		// the placeholder order.
		return this.database.query("ecalendarTableData", EcalendarTableColumns.fullColumns,selection,
				new String[] { year + "", month + "", date + "", year + "", month + "", date + "", year + "", year + "", month + "", date + "", year + "", year + "", month + "", y1 + "", m1 + "", d1 + "", y1 + "", m1 + "", d1 + "", y1 + "", y1 + "", m1 + "", d1 + "", y1 + "", m1 + "" }, null, null, null);
	}

	public int findEventIdByOtherData(String otherData) {
		// Substring match on otherData. Returns the first id found, or -1 when none matches.
		Cursor localCursor = this.database.query("ecalendarTableData", new String[] { "id" }, "otherData like ?", new String[] { "%" + otherData + "%" }, null, null, null);
		int i = -1;
		if (localCursor != null && localCursor.moveToNext()) {
			i = localCursor.getInt(0);
		}
		if (localCursor != null) {
			localCursor.close();
		}
		return i;
	}

	public Cursor getOtherDataBySid(String sid) {
		// Observers are notified before the query runs, even though nothing is written.
		notifyDataChanged();
		return this.database.query("ecalendarTableData", new String[] { "otherData" }, "sid=?", new String[] { sid }, null, null, null);
	}

	public Cursor getEventsOnDate(int year, int month, int y1, int m1, int y2, int m2) {
		// Same month selection as getMonthEvents without the type and category prefix.
		return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, "lineType>0 and flag<7 and ((isNormal=1 and ((cycle=0 and syear= ? and smonth= ?) or (cycle=1 and syear<=? and smonth=? ) or (cycle>1 and (syear<? or (syear=? and smonth<=?))))) or (isNormal=0 and ((cycle=0 and ((syear=? and smonth=?) or (syear=? and smonth=?))) or (cycle=1 and ((syear<=? and smonth=?) or (syear<=? and smonth=?))) or (cycle=2 and ((syear<? or (syear=? and smonth<=?)) or (syear<? or (syear=? and smonth<=?)))))))", new String[] { year + "", month + "", year + "", month + "", year + "", year + "", month + "", y1 + "", m1 + "", y2 + "", m2 + "", y1 + "", m1 + "", y2 + "", m2 + "", y1 + "", y1 + "", m1 + "", y2 + "", y2 + "", m2 + "" }, null, null, null);
	}

	public synchronized Cursor getCurrentWeatherCursor() {
		// The located row written by saveWeather.
		return this.database.query("EcalendarWeatherCache", cn.zenrilia.calendar.google.manager.CalendarDatabase.WeatherCacheColumns.columns, "location = ? ", new String[] { "1" }, null, null, null);
	}

	public synchronized Cursor getWeatherByIdKey(String IdKey) {
		// All rows with this IdKey, at both location values.
		return this.database.query("EcalendarWeatherCache", cn.zenrilia.calendar.google.manager.CalendarDatabase.WeatherCacheColumns.columns, "IdKey LIKE ? ", new String[] { IdKey }, null, null, null);
	}

	public synchronized Cursor getWeatherByKeyAndLocation(String IdKey, String location) {
		// location is passed as text, "0" for a saved city and "1" for the located row.
		return this.database.query("EcalendarWeatherCache", cn.zenrilia.calendar.google.manager.CalendarDatabase.WeatherCacheColumns.columns, "IdKey LIKE ? and location=?", new String[] { IdKey, location }, null, null, null);
	}

	public long updateFlagSyncById(int id, int markFlag, int isSyn, boolean force) {
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("flag", Integer.valueOf(markFlag));
		localContentValues.put("isSyn", Integer.valueOf(isSyn));
		// Same as updateFlagSync, but observers are notified before the update.
		notifyDataChanged();
		return this.database.update("ecalendarTableData", localContentValues, "id=?", new String[] { id + "" });
	}

	public long getLastSplashTime() {
		// The newest timestamp across all splash ids and request keys, or 0 when the table is
		// empty.
		Cursor localCursor = this.database.query("SplashTimeList", SplashTimeColumns.columns, null, null, null, null, "timestamp desc ", "1");
		long l = 0L;
		if (localCursor != null) {
			if (localCursor.moveToFirst())
				l = localCursor.getLong(2);
			localCursor.close();
		}
		return l;
	}

	public Cursor getAdCycleCursor(int year, int month, int date, int y1, int m1, int d1, boolean excludeAlarms) {
		// Same structure as getCycleEventsFor over ecalendarTableDataAd. excludeAlarms here
		// filters catId 5001, not sub_catid. The two isNormal groups are joined by OR inside a
		// single set of parentheses, with the same 25 arguments.
		String selection = new StringBuilder().append("(").append("lineType>1 AND flag<8 AND ").append(excludeAlarms ? "(catId<5001 OR catId>5001) AND " : "").append("(").append("isNormal=1 AND ((cycle=0 AND nyear= ? AND nmonth= ? AND ndate= ?) OR (cycle=1 AND nyear<= ? AND nmonth= ? AND ((ndate<=28 AND ndate= ? ) OR ndate>28)) OR ((cycle=2 OR cycle=4) AND (nyear< ? OR (nyear= ? AND nmonth<= ? ))AND ((ndate<=28 AND ndate= ? ) OR ndate>28)) OR ((cycle=3 OR cycle=5 OR cycle=6 OR cycle=7  ) and (syear< ? or ( syear= ? and smonth<= ?))))").append(" OR ").append("isNormal=0 AND ((cycle=0 AND nyear= ? AND nmonth= ? AND ndate= ?) OR (cycle=1 AND nyear<= ? AND nmonth= ? AND ((ndate= ? AND ndate<30) OR ndate=30)) OR (cycle=2 AND ( nyear<? OR (nyear= ? AND nmonth<= ?)) AND ((ndate= ? AND ndate<30) OR ndate=30)) OR (cycle=3 AND nyear<= ? AND nmonth<= ?))").append(")").toString() + ")";
		return this.database.query("ecalendarTableDataAd", cn.zenrilia.calendar.google.manager.CalendarDatabase.AdEventColumns.columns, selection, new String[] { year + "", month + "", date + "", year + "", month + "", date + "", year + "", year + "", month + "", date + "", year + "", year + "", month + "", y1 + "", m1 + "", d1 + "", y1 + "", m1 + "", d1 + "", y1 + "", y1 + "", m1 + "", d1 + "", y1 + "", m1 + "" }, null, null, null);
	}

	/**
	 * 功能描述：查询指定阳历及农历日期的周期事件<br> 
	 */
	public Cursor getCycleEventsCursor(int year, int month, int day, int y1, int m1, int d1,
			boolean filterSubCat5001) {
		// Same rules as getCycleEventsFor, but tested on the start columns syear, smonth and
		// sdate, with flag below 7. filterSubCat5001 drops alarm rows.
		String selection = new StringBuilder().append("(").append("lineType>1 and flag<7 and")
				.append(filterSubCat5001 ? "(sub_catid<5001 OR sub_catid>5001) and " : "")
				.append("(").append("isNormal=1 and ((cycle=0 and syear= ? and smonth= ? and sdate= ?) OR (cycle=1 and syear<= ? and smonth= ? and ((sdate<=28 and sdate= ? ) OR sdate>28)) OR ((cycle=2 OR cycle=4) and (syear< ? or (syear= ? and smonth<= ? ))and ((sdate<=28 and sdate= ? ) OR sdate>28)) OR ((cycle=3 OR cycle=5 OR cycle=6 OR cycle=7  ) and (syear< ? or ( syear= ? and smonth<= ?))))")
				.append(" or ").append("isNormal=0 and ((cycle=0 and syear= ? and smonth= ? and sdate= ?) or (cycle=1 and syear<= ? and smonth= ? and ((sdate= ? and sdate<30) or sdate=30)) or (cycle=2 and ( syear<? or (syear= ? and smonth<= ?)) and ((sdate= ? and sdate<30) or sdate=30)) or (cycle=3 and syear<= ? and smonth<= ?))")
				.append(")").toString() + ")";
		return this.database.query("ecalendarTableData",
				cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, selection,
		new String[] { year + "", month + "", day + "", year + "", month + "", day + "", year + "", year + "", month + "", day + "", year + "", year + "", month + "", y1 + "", m1 + "", d1 + "", y1 + "", m1 + "", d1 + "", y1 + "", y1 + "", m1 + "", d1 + "", y1 + "", m1 + "" }, null, null, null);
	}

	public Cursor getRecurringOnDate(int year, int month, int date,
			int y1, int m1, int d1) {
		// Alarm rows (sub_catid 5001) are always left out. isNormal 1 rows with cycle 3, 5, 6 or 7
		// pass with no date test. isNormal 0 cycle 2 rows need syear up to y1, or y1 with smonth
		// up to m1.
		return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns,
				"lineType>1 and flag<7 and ((isNormal=1 and ((cycle=0 and syear= ? and smonth= ? and sdate= ?) or (cycle=1 and syear<=? and smonth=? ) or (cycle=2 and (syear<? or (syear=? and smonth<=?))) or (cycle=3 OR cycle=5 OR cycle=6 OR cycle=7 ))) or (isNormal=0 and ((cycle=0 and syear=? and smonth=? and sdate=?) or (cycle=1 and syear<=? and smonth=?) or (cycle=2 and (syear<=? or( syear=? and smonth<=?))))))and (sub_catid<5001 or sub_catid>5001) ", new String[] { year+ "", month + "", date + "", year + "", month + "", year + "", year + "", month + "", y1 + "", m1 + "", d1 + "", y1 + "", m1 + "", y1 + "", y1 + "", m1 + "" }, null, null, null);
	}

	/**
	 * 功能描述：根据图片路径查询上传图片记录<br>
	 * 输入参数：title:图片路径<br>
	 * 返回值：Cursor<br>
	 */
	public Cursor findUploadImage(String title) {
		// imagepath is matched with LIKE, as insertUploadImage stored it.
		return this.database.query("UploadImage", cn.zenrilia.calendar.google.manager.CalendarDatabase.UploadImageColumns.columns, "imagepath like ?", new String[] { title }, null, null, null, null);
	}

	public Cursor findEventsByTitle(String title) {
		// lineType 2 rows with sub_catid up to 999 whose title matches with LIKE.
		return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns,
				"title like ? and lineType=? and sub_catid<=?", new String[] { title + "", "2", "999"}, null, null, null);
	}

	/**
	 * 功能描述：获取最近的事件<br>
	 * 输入参数：count:获取的数量(0-count]<br>
	 * 返回值：Cursor<br>
	 */
	public Cursor getRecentEvents(int count) {
		// LIMIT "0,count", so a count of 5 returns the five rows with the latest update_time,
		// leaving out flag 7.
		return this.database.query("ecalendarTableData", cn.zenrilia.calendar.google.manager.CalendarDatabase.EcalendarTableColumns.fullColumns, "flag!=7", null, null, null, "update_time desc", "0," + count);
	}

	/**
	 * Creates and upgrades eCalendar.db. getInstance opens it for writing through this helper.
	 */
	private class CalendarDbHelper extends SQLiteOpenHelper {
		CalendarDbHelper(Context context) {
			// Raising 51 makes SQLiteOpenHelper call onUpgrade with the version stored in the
			// file.
			super(context, "eCalendar.db", null, 51);
		}

		/**
		 * Every statement uses IF NOT EXISTS, so onUpgrade can run this again to add any table an
		 * older file lacks without touching the existing ones.
		 */
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table if not exists EcalendarWeatherCache(id integer primary key autoincrement"
					+ ", IdKey text not null , cityName text, content text not null,date long not null "
					+ ",location integer default 0 ,sort integer default -1 ,poi text);");
			// Column order matches EcalendarTableColumns.fullColumns, which the index-based
			// readers rely on.
			db.execSQL("create table if not exists ecalendarTableData (" +
                            "id integer primary key autoincrement, " +
                            "sid text, " +
                            "flag integer, " +
                            "isSyn integer, " +
                            "tx long," +
                            "lineType integer," +
                            "title text," +
                            "note text," +
                            "catId integer," +
                            "isRing integer," +
                            "ring text," +
                            "isNormal integer," +
                            "syear integer," +
                            "smonth integer," +
                            "sdate integer," +
                            "shour integer," +
                            "sminute integer," +
                            "nyear integer," +
                            "nmonth integer," +
                            "ndate integer," +
                            "nhour integer," +
                            "nminute integer," +
                            "advance long," +
                            "cycle integer," +
                            "cycleweek integer," +
                            "data text," +
                            "otherData text," +
                            "time long," +
                            "sub_catid integer," +
                            "format_versioncode integer default 38," +
                            "update_time long,star integer default 0"+
                            ");");
			db.execSQL("create table if not exists ecalendarNoteBookGroup (" +
                            "id integer primary key autoincrement, " +
                            "sid text, " +
                            "flag integer, " +
                            "isSyn integer, " +
                            "labelName text, image text, time long, type integer default 0, peoples text,"
                            + " is_show integer default 1, is_notice integer default 1, sequence integer default -1" +
                            " );");
			db.execSQL("create table if not exists UploadImage (" +
                            "id integer primary key autoincrement, " +
                            "imagepath text,flag integer, " +
                            "neturl text,size text,media_id text" + ");");
			db.execSQL("create table if not exists delayedShare (" +
                            "id integer primary key autoincrement, " +
                            "content text not null, " +
                            "date long not null,imgpath text not null,sendCat text not null );");
			db.execSQL("CREATE TABLE IF NOT EXISTS ecalendarBackupDataTable " +
                            "(id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT,is_group INTEGER,data TEXT, time LONG);");
			db.execSQL("create table if not exists moreTools (" +
                            "id integer primary key autoincrement, " +
                            "ad_id integer not null, " +
                            "content text not null, " +
                            "date long not null, " +
                            "isLocal integer not null, " +
                            "sequence integer not " +
                            "null, flag integer not " +
                            "null, change integer not " +
                            "null, show integer not " +
                            "null );");
			db.execSQL("create table if not exists Messages (" +
                            "id integer primary key autoincrement, " +
                            "uuid text not null, " +
                            "isread integer not null, " +
                            "msg_type integer not null, " +
                            "push_type integer default 1, " +
                            "data text, time long DEFAULT 0, push_stime long DEFAULT 0," +
                            " push_etime long DEFAULT 0, is_notice integer DEFAULT 0, msg_id text, tag integer DEFAULT 1 ,"
                            + "umeng_message_content text, task_id text" + " );");
            db.execSQL("create table if not exists ToolsViewHistory ("
                            + "id integer primary key autoincrement, adId integer,iconUrl text, title text, "
                            + "desc text,actionUrl text,dexid text,key text,returnType text,innerType text,"
                            + "actionType text,npath text,postId integer,requireUserid "
                            + "integer,count integer,clickTime long);");
			// id is a plain primary key without autoincrement. The other columns follow
			// AdEventColumns.
			db.execSQL("create table if not exists ecalendarTableDataAd (id integer primary key,sid text, flag integer,"
					+ " isSyn integer, tx long,lineType integer,title text,note text,catId integer,isRing integer,ring "
					+ "text,isNormal integer,syear integer,smonth integer,sdate integer,shour integer,sminute integer,"
					+ "nyear integer,nmonth integer,ndate integer,nhour integer,nminute integer,advance long,cycle "
					+ "integer,cycleweek integer,data text,otherData text,time long,ad_id long,startTime "
					+ "long,stopTime long,adVersion integer,sub_catid integer);");
			// Column order matches MyMessageColumns, which getMessageBySession reads by index.
			db.execSQL("create table if not exists MyMessage (" +
                            "id integer primary key autoincrement, " +
                            "msg_id text not null, " +
                            "msg_tag integer not null, " +
                            "create_time long DEFAULT 0, " +
                            "status integer DEFAULT 1, " +
                            "data text, " +
                            "msg_type integer, " +
                            "action_type text, " +
                            "session_id text" + " );");

			// After any insert into ecalendarTableData, every row whose otherData starts with
			// preLoadData_ is set to isSyn 1 and flag 5, not just the new row.
			db.execSQL("CREATE TRIGGER IF NOT EXISTS "
					+ "preloaddata_insert AFTER INSERT ON ecalendarTableData FOR EACH ROW BEGIN "
					+ "UPDATE ecalendarTableData SET isSyn=1,flag=5 WHERE otherData LIKE 'preLoadData_%';" + " END");

			// When isSyn changes to a value other than 1 on a preloaded row, the row is put back
			// to isSyn 1 and flag 5 and its old otherData is restored. That keeps preloaded rows
			// out of the unsynced queries.
			db.execSQL("CREATE TRIGGER IF NOT EXISTS preloaddata_update AFTER UPDATE OF isSyn ON ecalendarTableData "
					+ "FOR EACH ROW BEGIN UPDATE ecalendarTableData SET isSyn=1,flag=5,otherData=OLD.otherData WHERE id = "
					+ "OLD.id AND NEW.isSyn != 1 AND OLD.otherData LIKE 'preLoadData_%'; END");
			// Table SQL comes from the nested table classes, so it stays in step with the column
			// names they export.
			db.execSQL(cn.zenrilia.calendar.google.manager.CalendarDatabase.LifeThreadListTable.createTableSql);
			db.execSQL(cn.zenrilia.calendar.google.manager.CalendarDatabase.TraceListTable.createTableSql);
			db.execSQL(cn.zenrilia.calendar.google.manager.CalendarDatabase.SpanListTable.createTableSql);
			db.execSQL(cn.zenrilia.calendar.google.manager.CalendarDatabase.WongTaiSinTable.createTableSql);
			// splash_id has integer affinity, yet addRequestTime also stores string keys here.
			db.execSQL("create table if not exists SplashTimeList ( id integer primary key autoincrement, splash_id "
							+ "integer not null, timestamp long not null)");
			db.execSQL("create table if not exists CollectTable ( id integer primary key autoincrement, type text not "
					+ "null, value text not null, title text not null)");
			db.execSQL("create table if not exists ReadAwardTable ( id integer primary key autoincrement, tid text not"
					+ " null, count INTEGER, time LONG)");
			db.execSQL("create table if not exists UploadMusic (id integer primary key autoincrement,"
					+ " path text,music_id long,flag integer, neturl text,name text);");
			db.execSQL("create table if not exists AlbumList (id integer primary key autoincrement, album_id long,"
					+ "year integer,month integer, day integer,create_time long,cover text,args text);");
		}

		/**
		 * The empty body replaces the base class's default, which throws, so a file at a higher
		 * version than the app opens unchanged.
		 */
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		/**
		 * Version blocks are cumulative: a file at version 29 runs all of them in order. Each
		 * ALTER that throws falls back to CREATE TABLE IF NOT EXISTS. After that, onCreate adds
		 * missing tables and the data steps run.
		 */
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Adds the group columns and the sub_catid, format_versioncode and update_time columns
			// that migrateCatIds and later queries need.
			if (oldVersion < 30) {
				try {
					db.execSQL("ALTER TABLE ecalendarNoteBookGroup ADD COLUMN type INTEGER DEFAULT 0;");
					db.execSQL("ALTER TABLE ecalendarNoteBookGroup ADD COLUMN peoples TEXT;");
					db.execSQL("ALTER TABLE ecalendarNoteBookGroup ADD COLUMN is_show INTEGER DEFAULT 1;");
					db.execSQL("ALTER TABLE ecalendarNoteBookGroup ADD COLUMN is_notice INTEGER DEFAULT 1;");
				} catch (SQLException localSQLException) {
					localSQLException.printStackTrace();
					db.execSQL("create table if not exists ecalendarNoteBookGroup (id integer "
									+ "primary key autoincrement, sid text, flag integer, isSyn integer, labelName "
									+ "text, image text, time long, type integer default "
									+ "0, peoples text, is_show integer default 1, is_notice integer default 1, "
									+ "sequence integer default -1 );");
				}
				try {
					db.execSQL("ALTER TABLE ecalendarTableData ADD COLUMN sub_catid INTEGER DEFAULT -1;");
					db.execSQL("ALTER TABLE ecalendarTableData ADD COLUMN format_versioncode INTEGER DEFAULT 38;");
					db.execSQL("ALTER TABLE ecalendarTableData ADD COLUMN update_time LONG;");
				} catch (SQLException localSQLException) {
					localSQLException.printStackTrace();
					db.execSQL( "create table if not exists ecalendarTableData (id integer primary key autoincrement, "
									+ "sid text, flag integer, isSyn integer, tx long,lineType integer,title "
									+ "text,note text,catId integer,isRing integer,ring text,isNormal integer,syear "
									+ "integer,smonth integer,sdate integer,shour integer,sminute integer,nyear "
									+ "integer,nmonth integer,ndate integer,nhour integer,nminute integer,advance "
									+ "long,cycle integer,cycleweek integer,data text,otherData text,time long,"
									+ "sub_catid integer,format_versioncode integer default 38,update_time long,star"
									+ " integer default 0"+ ");");
				}
			}
			// Adds sub_catid to the ad table, which getAdCycleCursor and getAdEventCursor select
			// through AdEventColumns.
			if (oldVersion < 32) {
				try {
					db.execSQL("ALTER TABLE ecalendarTableDataAd ADD COLUMN sub_catid INTEGER DEFAULT -1;");
				} catch (SQLException localSQLException) {
					db.execSQL("create table if not exists ecalendarTableDataAd (id integer primary key,sid text, "
									+ "flag integer, isSyn integer, tx long,lineType integer,title text,note "
									+ "text,catId integer,isRing integer,ring text,isNormal integer,syear "
									+ "integer,smonth integer,sdate integer,shour integer,sminute integer,nyear "
									+ "integer,nmonth integer,ndate integer,nhour integer,nminute integer,advance "
									+ "long,cycle integer,cycleweek integer,data text,otherData text,time long,ad_id "
									+ "long,startTime long,stopTime long,adVersion integer,sub_catid integer);");
					localSQLException.printStackTrace();
				}
			}
			if (oldVersion < 33) {
				try {
					db.execSQL("ALTER TABLE Messages ADD COLUMN push_stime long DEFAULT 0;");
					db.execSQL("ALTER TABLE Messages ADD COLUMN push_etime long DEFAULT 0;");
					db.execSQL("ALTER TABLE Messages ADD COLUMN is_notice INTEGER DEFAULT 0;");
					db.execSQL("ALTER TABLE Messages ADD COLUMN msg_id text ;");
				} catch (SQLException localSQLException) {
					db.execSQL("create table if not exists Messages (id integer primary key autoincrement, uuid text not"
									+ " null, isread integer not null, msg_type integer not null, push_type integer"
									+ " default 1, data text, time long DEFAULT 0, push_stime long DEFAULT 0, "
									+ "push_etime long DEFAULT 0, is_notice integer DEFAULT 0, msg_id text, tag "
									+ "integer DEFAULT 1 ,umeng_message_content "
									+ "text, task_id text" + " );");
					localSQLException.printStackTrace();
				}
			}
			if (oldVersion < 35) {
				try {
					db.execSQL("ALTER TABLE Messages ADD COLUMN tag INTEGER DEFAULT 0;");
					db.execSQL("ALTER TABLE Messages ADD COLUMN umeng_message_content text ;");
				} catch (SQLException localSQLException) {
					db.execSQL("create table if not exists Messages (id integer primary key autoincrement, uuid text not"
									+ " null, isread integer not null, msg_type integer not null, push_type integer "
									+ "default 1, data text, time long DEFAULT 0, push_stime long DEFAULT 0, "
									+ "push_etime long DEFAULT 0, is_notice integer DEFAULT 0, msg_id text, tag "
									+ "integer DEFAULT 1 ,umeng_message_content "
									+ "text, task_id text" + " );");
					localSQLException.printStackTrace();
				}
			}
			if (oldVersion < 36) {
				try {
					db.execSQL("ALTER TABLE Messages ADD COLUMN task_id text ;");
				} catch (SQLException localSQLException) {
					db.execSQL("create table if not exists Messages (id integer primary key autoincrement, uuid text not"
									+ " null, isread integer not null, msg_type integer not null, push_type integer "
									+ "default 1, data text, time long DEFAULT 0, push_stime long DEFAULT 0, "
									+ "push_etime long DEFAULT 0, is_notice integer DEFAULT 0, msg_id text, tag "
									+ "integer DEFAULT 1 ,umeng_message_content "
									+ "text, task_id text" + " );");
					localSQLException.printStackTrace();
				}
			}
			// Adds location, which separates the located weather row (1) from saved cities (0).
			if (oldVersion < 38) {
				try {
					db.execSQL("ALTER TABLE EcalendarWeatherCache ADD COLUMN location INTEGER DEFAULT 0;");
				} catch (SQLException localSQLException) {
					db.execSQL("create table if not exists EcalendarWeatherCache(id integer primary key "
									+ "autoincrement, IdKey text not null , cityName text, content text not null,"
									+ "date long not null ,location integer default 0 ,sort integer default -1 ,"
									+ "poi text);");
					localSQLException.printStackTrace();
				}
			}
			// Adds the sequence column that getActiveGroups sorts by.
			if (oldVersion < 42) {
				try {
					db.execSQL("ALTER TABLE ecalendarNoteBookGroup ADD COLUMN sequence INTEGER DEFAULT -1;");
				} catch (SQLException localSQLException) {
					db.execSQL("create table if not exists ecalendarNoteBookGroup (id integer "
									+ "primary key autoincrement, sid text, flag integer, isSyn integer, labelName "
									+ "text, image text, time long, type integer default "
									+ "0, peoples text, is_show integer default 1, is_notice integer default 1, "
									+ "sequence integer default -1 );");
					localSQLException.printStackTrace();
				}
			}
			// Adds the star column used for ordering the note lists.
			if (oldVersion < 42) {
				try {
					db.execSQL("ALTER TABLE ecalendarTableData ADD COLUMN star INTEGER DEFAULT 0;");
				} catch (SQLException localSQLException) {
					db.execSQL( "create table if not exists ecalendarTableData (id integer primary key autoincrement, "
							+ "sid text, flag integer, isSyn integer, tx long,lineType integer,title "
							+ "text,note text,catId integer,isRing integer,ring text,isNormal integer,syear "
							+ "integer,smonth integer,sdate integer,shour integer,sminute integer,nyear "
							+ "integer,nmonth integer,ndate integer,nhour integer,nminute integer,advance "
							+ "long,cycle integer,cycleweek integer,data text,otherData text,time long,"
							+ "sub_catid integer,format_versioncode integer default 38,update_time long,star"
							+ " integer default 0"+ ");");
					localSQLException.printStackTrace();
				}
			}
			// Adds the sort column that getWeatherCursor orders saved cities by.
			if (oldVersion < 42) {
				try {
					db.execSQL("ALTER TABLE EcalendarWeatherCache ADD COLUMN sort INTEGER DEFAULT -1;");
				} catch (SQLException localSQLException) {
					db.execSQL("create table if not exists EcalendarWeatherCache(id integer primary key "
							+ "autoincrement, IdKey text not null , cityName text, content text not null,"
							+ "date long not null ,location integer default 0 ,sort integer default -1 ,"
							+ "poi text);");
					localSQLException.printStackTrace();
				}
			}
			// Adds the columns saveMessage writes. A failure here is ignored, with no fallback.
			if (oldVersion < 43) {
				try {
					db.execSQL("ALTER TABLE MyMessage ADD COLUMN msg_type INTEGER ;");
					db.execSQL("ALTER TABLE MyMessage ADD COLUMN action_type TEXT ;");
					db.execSQL("ALTER TABLE MyMessage ADD COLUMN session_id TEXT ;");
				} catch (SQLException ignore) {
				}
			}
			if (oldVersion < 47) {
				try {
					db.execSQL("DROP TABLE IF EXISTS PublicNotice");
				} catch (Exception localException) {
					localException.printStackTrace();
				}
			}
			// The unlock column is added as nullable, while a fresh onCreate declares it not null.
			if (oldVersion < 50) {
				try {
					db.execSQL("ALTER TABLE " + cn.zenrilia.calendar.google.manager.CalendarDatabase.WongTaiSinTable.tableName + " ADD COLUMN " + cn.zenrilia.calendar.google.manager.CalendarDatabase.WongTaiSinTable.unlockColumn + " INTEGER ;");
				} catch (SQLException ignore) {
				}
			}
			// Adds the poi column that saveWeather and updateWeatherPoi write.
			if (oldVersion < 51) {
				try {
					db.execSQL("ALTER TABLE EcalendarWeatherCache ADD COLUMN poi TEXT ;");
				} catch (SQLException localSQLException) {
					db.execSQL("create table if not exists EcalendarWeatherCache(id integer primary key "
							+ "autoincrement, IdKey text not null , cityName text, content text not null,"
							+ "date long not null ,location integer default 0 ,sort integer default -1 ,"
							+ "poi text);");
					localSQLException.printStackTrace();
				}
			}
			// Runs after the ALTER steps, so tables new since the old version are created without
			// touching the ones just altered.
			onCreate(db);
			// Converts catId to sub_catid only for files from before version 30, once the columns
			// exist.
			if (oldVersion < 30) {
				migrateCatIds(db);
			}
			// Files exactly at version 30 get their time column rebuilt by convertLunarTimes on a
			// new thread, which uses the db passed to onUpgrade.
			if (oldVersion == 30) {
				// 根据阴历和阳历将日历统一时间格式
				new Thread(new Runnable() {
					public void run() {
						convertLunarTimes(db);
					}
				}).start();
			}
		}
	}

	/**
	 * One pending time update, gathered by convertLunarTimes before its write pass.
	 */
	private class TimedItem { 
		public int itemId; // 事件id
		public long timestamp; // 时间戳
		public TimedItem(int itemId, long timestamp) {
			this.itemId = itemId;
			this.timestamp = timestamp;
		}
	}

	// These classes contain string references to column names.
	public static class AdEventColumns {
		/**
		 * Column list for ecalendarTableDataAd reads, in table order.
		 */
		public static String[] columns = { "id", "sid", "flag", "isSyn", "tx",
				"lineType", "title", "note", "catId", "isRing", "ring",
				"isNormal", "syear", "smonth", "sdate", "shour", "sminute",
				"nyear", "nmonth", "ndate", "nhour", "nminute", "advance",
				"cycle", "cycleweek", "data", "otherData", "time", "ad_id",
				"startTime", "stopTime", "adVersion", "sub_catid" };
	}

	/**
	 * Column order for getBackupData cursors.
	 */
	public static class BackupDataColumns {
		public static final String[] columns = { "id", "uid", "is_group",
				"data", "time" };
	}

	/**
	 * Column order for isCollected.
	 */
	public static class CollectTableColumns {
		public static final String[] columns = { "id", "type", "value", "title" };
	}

	/**
	 * Three projections of ecalendarTableData. Callers that read cursors by index depend on these
	 * exact orders.
	 */
	public static class EcalendarTableColumns {
		public static String[] briefColumns;
		public static String[] dateColumns;
		public static String[] fullColumns;

		static {
			// briefColumns has 24 entries and leaves out flag, isSyn, tx, lineType, ring, advance,
			// time and star. getReminderCursor uses it.
			String[] arrayOfString = new String[24];
			arrayOfString[0] = "id";
			arrayOfString[1] = "sid";
			arrayOfString[2] = "title";
			arrayOfString[3] = "note";
			arrayOfString[4] = "catId";
			arrayOfString[5] = "isRing";
			arrayOfString[6] = "isNormal";
			arrayOfString[7] = "syear";
			arrayOfString[8] = "smonth";
			arrayOfString[9] = "sdate";
			arrayOfString[10] = "shour";
			arrayOfString[11] = "sminute";
			arrayOfString[12] = "nyear";
			arrayOfString[13] = "nmonth";
			arrayOfString[14] = "ndate";
			arrayOfString[15] = "nhour";
			arrayOfString[16] = "nminute";
			arrayOfString[17] = "cycle";
			arrayOfString[18] = "cycleweek";
			arrayOfString[19] = "data";
			arrayOfString[20] = "otherData";
			arrayOfString[21] = "sub_catid";
			arrayOfString[22] = "format_versioncode";
			arrayOfString[23] = "update_time";
			briefColumns = arrayOfString;


			// fullColumns has all 32 table columns in table order, so time is at index 27 and star
			// at 31.
			String[] arrayOfString1 = new String[32];
			arrayOfString1[0] = "id";
			arrayOfString1[1] = "sid";
			arrayOfString1[2] = "flag";
			arrayOfString1[3] = "isSyn";
			arrayOfString1[4] = "tx";
			arrayOfString1[5] = "lineType";
			arrayOfString1[6] = "title";
			arrayOfString1[7] = "note";
			arrayOfString1[8] = "catId";
			arrayOfString1[9] = "isRing";
			arrayOfString1[10] = "ring";
			arrayOfString1[11] = "isNormal";
			arrayOfString1[12] = "syear";
			arrayOfString1[13] = "smonth";
			arrayOfString1[14] = "sdate";
			arrayOfString1[15] = "shour";
			arrayOfString1[16] = "sminute";
			arrayOfString1[17] = "nyear";
			arrayOfString1[18] = "nmonth";
			arrayOfString1[19] = "ndate";
			arrayOfString1[20] = "nhour";
			arrayOfString1[21] = "nminute";
			arrayOfString1[22] = "advance";
			arrayOfString1[23] = "cycle";
			arrayOfString1[24] = "cycleweek";
			arrayOfString1[25] = "data";
			arrayOfString1[26] = "otherData";
			arrayOfString1[27] = "time";
			arrayOfString1[28] = "sub_catid";
			arrayOfString1[29] = "format_versioncode";
			arrayOfString1[30] = "update_time";
			arrayOfString1[31] = "star";
			fullColumns = arrayOfString1;
			// Only the date fields convertLunarTimes needs. It looks them up by name.
			String[] arrayOfString2 = new String[7];
			arrayOfString2[0] = "id";
			arrayOfString2[1] = "isNormal";
			arrayOfString2[2] = "syear";
			arrayOfString2[3] = "smonth";
			arrayOfString2[4] = "sdate";
			arrayOfString2[5] = "shour";
			arrayOfString2[6] = "sminute";
			dateColumns = arrayOfString2;
		}
	}

	/**
	 * Column names and CREATE statement for LifeThreadList, which onCreate runs and
	 * clearLifeThreads empties.
	 */
	public static class LifeThreadListTable {
		public static String tableName = "LifeThreadList";
		public static String idColumn;
		public static String createTableSql;
		public static String createTimeColumn;
		public static String dataColumn;
		public static String tidColumn = "tid";

		static {
			idColumn = "id";
			createTimeColumn = "create_time";
			dataColumn = "data";
			createTableSql = "create table if not exists " + tableName + " ( " + idColumn
					+ " integer primary key autoincrement, " + tidColumn + " integer not null, " + createTimeColumn
					+ " long DEFAULT 0, " + dataColumn + " text )";
		}
	}

	public static class MyMessageColumns {
		/**
		 * Index order used by getMessageBySession: 0 id, 1 msg_id, 2 msg_tag, 3 create_time, 4
		 * status and 5 data.
		 */
		public static final String[] columns = { "id", "msg_id", "msg_tag", "create_time", "status", "data", "msg_type", "action_type", "session_id" };
	}

	public static class NoteBookGroupColumns {
		/**
		 * Index 0 is id, which getGroupIdBySid reads.
		 */
		public static String[] columns = { "id", "sid", "flag", "isSyn", "labelName", "image", "time",
			"type", "peoples", "is_show", "is_notice", "sequence" };
	}

	/**
	 * CREATE statement for SpanList, which onCreate runs.
	 */
	public static class SpanListTable {
		public static String createTableSql;
		public static String dataColumn = "data";
		public static String idColumn = "id";
		public static String tableName = "SpanList";

		static {
			createTableSql = "create table if not exists " + tableName + " ( " + idColumn
					+ " integer primary key autoincrement, " + dataColumn + " text )";
		}
	}

	public static class SplashTimeColumns {
		/**
		 * Index 2 is timestamp, which getSplashTimes, getRequestTimes and getLastSplashTime read.
		 */
		public static final String[] columns = { "id", "splash_id", "timestamp" };
	}

	public static class ToolsViewHistoryColumns {
		/**
		 * Column order for the ToolsViewHistory cursors.
		 */
		public static String[] columns = { "id", "adId", "iconUrl", "title",
				"desc", "actionUrl", "dexid", "key", "returnType",
				"innerType", "actionType", "npath", "postId", "requireUserid",
				"count", "clickTime" };
	}

	/**
	 * Column names and CREATE statement for TraceList, which onCreate runs.
	 */
	public static class TraceListTable {
		public static String aAppidColumn;
		public static String aVLowColumn;
		public static String aVUpColumn;
		public static String createTableSql;
		public static String devIdColumn;
		public static String endTimeColumn;
		public static String hostColumn;
		public static String iAppidColumn;
		public static String iVLowColumn;
		public static String iVUpColumn;
		public static String idColumn;
		public static String pathColumn;
		public static String startTimeColumn;
		public static String tableName = "TraceList";
		public static String traceIdColumn;
		public static String uidColumn;

		static {
			idColumn = "id";
			traceIdColumn = "trace_id";
			hostColumn = "host";
			uidColumn = "uid";
			pathColumn = "path";
			devIdColumn = "dev_id";
			aAppidColumn = "a_appid";
			iAppidColumn = "i_appid";
			aVUpColumn = "a_v_up";
			aVLowColumn = "a_v_low";
			iVUpColumn = "i_v_up";
			iVLowColumn = "i_v_low";
			startTimeColumn = "start_time";
			endTimeColumn = "end_time";
			createTableSql = "create table if not exists " + tableName + " ( " + idColumn
					+ " integer primary key autoincrement, " + traceIdColumn + " integer not null, " + hostColumn
					+ " text, " + pathColumn + " text, " + uidColumn + " text, " + devIdColumn + " text, "
					+ aAppidColumn + " text, " + iAppidColumn + " text, " + aVUpColumn + " integer default 0, "
					+ aVLowColumn + " integer default 0, " + iVUpColumn + " integer default 0, " + iVLowColumn
					+ " integer default 0, " + startTimeColumn + " long default 0, " + endTimeColumn
					+ " long default 0 )";
		}
	}

	public static class UploadImageColumns {
		/**
		 * Column order for findUploadImage.
		 */
		public static String[] columns = { "id", "imagepath", "flag", "neturl", "size",
				"media_id" };
	}

	public static class UploadMusicColumns {
		public static String[] columns = { "id", "path", "music_id", "flag", "neturl", "neturl", "name" };
	}

	public static class WeatherCacheColumns {
		/**
		 * Column order for the weather cursors: location is at index 5, sort at 6 and poi at 7.
		 */
		public static final String[] columns = { "id", "IdKey", "cityName",
				"content", "date", "location", "sort", "poi" };
	}

	/**
	 * The table and column names are shared by saveWongTaiSin, the readers and the version 50
	 * upgrade step.
	 */
	public static class WongTaiSinTable {
		public static String[] columns;
		public static String createTableSql;
		public static String idColumn = "id";
		public static String qianIdColumn = "qianId";
		public static String qianNumColumn = "qianNum";
		public static String tableName = "WongTaiSinRecord";
		public static String timestampColumn = "timestamp";
		public static String unlockColumn = "unlock";
		public static String xiongjiColumn = "xiongji";

		static {
			// The readers take values by index in this order, so this array and the CREATE
			// statement must change together.
			columns = new String[] { idColumn, qianIdColumn, qianNumColumn, xiongjiColumn, timestampColumn, unlockColumn };
			createTableSql = "create table if not exists " + tableName + " ( " + idColumn
					+ " integer primary key autoincrement, " + qianIdColumn + " integer not null, " + qianNumColumn
					+ " text not null, " + xiongjiColumn + " text not null, " + timestampColumn + " long not null,"
					+ unlockColumn + " integer not null)";
		}
	}
}
