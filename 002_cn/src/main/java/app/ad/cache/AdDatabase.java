/*
 * Wraps one writable SQLite database behind a lazily created singleton and offers insert, update,
 * delete and query helpers for ad cache rows, ad key rows, per-ad stat rows, event logs, event
 * data and uuid-keyed data. Cache and key rows are retired by setting flag to 0, and most cache
 * readers filter on flag=1. Every write of stat counters also stores a signature of the id and
 * four counters through putNgis. Observers of the singleton get "db_changed" from notifyChanged.
 * getInstance must first run with a non-null context, because the data methods use the static
 * database field.
 */
package app.ad.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.content.AdEvent;
import app.content.AdEventRecord;
import app.content.ContentItem;
import app.content.StatRecord;
import cn.zenrilia.calendar.google.common.appinfo.AppInfo;
import lib.util.text.concat.StringHelper;
import cn.torralor.exitpage.common.AdPreferences;
import adsdk.lib.core.config.StatsConfig;
import cn.torralor.exitpage.common.AdsStatsSigner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Set;

public class AdDatabase extends Observable {	
	private final Context context;
	/**
	 * Static, so each construction replaces it; only the constructor assigns it.
	 */
	private static AdCacheDbHelper dbHelper;
	/**
	 * Opened in getInstance and shared by all data methods; it stays null until getInstance has
	 * created the instance.
	 */
	private static SQLiteDatabase database;
	private static AdDatabase instance;
	private AdDatabase(Context context) {
		this.context = context;
		dbHelper = new AdCacheDbHelper(this.context);		
	}
	
	/**
	 * Guarded by the class lock. The first call with a non-null context builds the instance and
	 * opens the database. Later calls ignore the context and reopen the database only if the field
	 * is null. With no instance and a null context it returns null.
	 */
	public static AdDatabase getInstance(Context c){
		synchronized(AdDatabase.class){
			if(instance != null){
				if (database == null)
					database = dbHelper.getWritableDatabase();
			}
			else if(c != null){
				instance = new AdDatabase(c);
				database = dbHelper.getWritableDatabase();
			}
			return instance;
		}
	}
	
	/**
	 * Use beginTransaction, then commitTransaction once the work succeeds, then endTransaction in
	 * every case. Without commitTransaction, SQLite rolls the work back when the transaction ends.
	 */
	public void beginTransaction(){
		database.beginTransaction();
	}
	
	public void commitTransaction(){
		database.setTransactionSuccessful();
	}
	
	/**
	 * Failures while ending are printed and swallowed, so callers cannot tell a rollback or error
	 * from a commit.
	 */
	public void endTransaction(){
    	try {
    		database.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Observers are notified even when ending the transaction threw.
	 */
	public void endTransactionAndNotify(){
    	try {
    		database.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	notifyChanged();
    }
	

    /**
     * Counts rows of any flag. A null or empty key counts every row for the dexid, and a null
     * cursor gives 0.
     */
    public int countCache(String dexid, String key) {
    	int count = 0;
    	Cursor cursor;
    	if (TextUtils.isEmpty(key))
    		cursor = database.query("jallalor_ad_cache", new String[]{"id"}, "dexid=?", new String[]{dexid}, null, null, null);
    	else
    		cursor = database.query("jallalor_ad_cache", new String[]{"id"}, "dexid=? AND key=?", new String[]{dexid, key}, null, null, null);
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
	    return count;
	}
        
    /**
     * Merges r into an existing stat row and returns the update count from upsertUgc. It returns 0
     * when the id is not positive or no row exists. r is changed in place: with stored v=5 and
     * r.viewCount=2, r.viewCount becomes 7.
     */
    public long mergeUgc(StatRecord r) {
    	if (r.id <= 0) return 0;
		long rowId = 0;
		Cursor cursor = database.query("jallalor_ad_ugc", UgcSchema.columnNames,
				 "id=?", new String[]{""+r.id}, null, null, null);
		if(cursor != null) {
			if(cursor.moveToFirst()){
				// Must run before the counters are summed, so the cache v_count grows by r's own
				// views, not the merged total.
				addVCount(r.id, r.viewCount);//更新缓存表的v_count
				AppLogger.debug("addAdUGC id:" + r.id + " V:" + r.viewCount);

				int adVC = r.viewCount;
				// Columns 3..6 of UgcSchema.columnNames hold v, c, l, s, as incrementUgc also
				// reads them.
				r.viewCount = adVC + cursor.getInt(3); // v
				int adCC = r.clickCount;
				r.clickCount = adCC + cursor.getInt(4); // c
				int adLC = r.landingCount;
				r.landingCount = adLC + cursor.getInt(5); // l
				int adSC = r.startCount;
				r.startCount = adSC + cursor.getInt(6); // s
				// Values of 0 are left out by upsertUgc, so a counter that is still 0 after
				// merging keeps its stored value.
				rowId = upsertUgc(r);
			}
			cursor.close(); cursor = null;
		}
    	return rowId;
	}

    /**
     * Read-modify-write on the cache v_count. It does nothing for an increment of 0 or less, or
     * when no cache row has the id.
     */
    public void addVCount(int id,int increment) {
   		if (increment <= 0) return;
   		Cursor cursor = database.query("jallalor_ad_cache",
   				new String[]{"v_count"},
					 "id=? ", new String[]{String.valueOf(id)}, null, null, null);
   		int vCount = 0;
   		if(cursor != null && cursor.moveToFirst()){
   			vCount = cursor.getInt(0);
   			ContentValues values = new ContentValues();
   			values.put("v_count", vCount + increment);
   			database.update("jallalor_ad_cache", values, "id=?", new String[]{String.valueOf(id)});
   		}
   		if (cursor != null)
   			cursor.close();
   	}

    /**
     * Copies the event fields one to one into eventLogTable columns.
     */
    public void insertEventLog(AdEvent log) {
   		ContentValues values = new ContentValues();
   		values.put("e",log.event);
   		values.put("UUID", log.uuid);
   		values.put("t", log.time);
   		values.put("c_id", log.cId);
   		values.put("c_m", log.cM);
   		values.put("pos", log.pos);
   		values.put("md", log.md);
   		values.put("args", log.args);
   		values.put("sn", log.sn);
   		database.insert("eventLogTable", null, values);
    }
    
    public void insertEventData(AdEventRecord aed) {
    	ContentValues values = new ContentValues();
    	values.put("event_key",aed.eventKey);
    	values.put("UUID", aed.uuid);
    	values.put("time", aed.time);
    	values.put("args", aed.args);
    	// The data column always starts as an empty string.
    	values.put("data", "");
    	database.insert("eventDataTable", null, values);
   	}

    /**
     * With a null key, key rows are flagged by dexid alone, because that table is not filtered by
     * page. Rows are only flagged, not deleted.
     */
    public void markUnusedByPage(String dexid, String key, String page){
    	ContentValues values = new ContentValues();
    	values.put("flag", 0);
    	if (key == null) {
    		database.update("jallalor_ad_cache", values, "page=? AND dexid=?", new String[]{page, dexid});
    		database.update("jallalor_ad_key", values, "dexid=?", new String[]{dexid});
    	}else{
    		database.update("jallalor_ad_cache", values, "dexid=? AND page=? AND key=?", new String[]{dexid, page, key});
    		database.update("jallalor_ad_key", values, "dexid=? AND key=?", new String[]{dexid, key});
    	}
    }  
    /**
     * Builds one "UUID=?" per element joined by "or": three records give "UUID=? or UUID=? or
     * UUID=?". Every element must be an AdEventRecord, or the cast throws.
     */
    public void deleteAppEventData(ArrayList arrEventData) {
	    	if(arrEventData != null && arrEventData.size() > 0) {
	    		StringBuilder whereClause = new StringBuilder();
	    		String[] whereArgs = new String[arrEventData.size()];
	    		whereClause.append("UUID=?");
	    		whereArgs[0] = ((AdEventRecord)arrEventData.get(0)).uuid;
	    		for(int i = 1; i< arrEventData.size(); i++) {
	    	   		whereClause.append(" or ");
	     	   		whereClause.append("UUID=?");
	     	   		whereArgs[i] = ((AdEventRecord)arrEventData.get(i)).uuid;
	    		}
	    		AppLogger.debug(StringHelper.newBuilder("devlog--->deleteAppEventData whereClause:").append(whereClause.toString()).toString());
	    		database.delete("eventDataTable", whereClause.toString(), whereArgs);
	    	}
	    }
    /**
     * Deletes rows of this type whose uuid is in keys. With type 2 and keys {a,b}, the clause is
     * "type=? AND (uuid=? or uuid=?)" and the args are ["2","a","b"]. Keys must be Strings.
     */
    public void deleteUuidData(Set keys,int type) {
  			StringBuilder whereClause = new StringBuilder();
  			String[] whereArgs = new String[keys.size() + 1];
  			whereArgs[0] = ("" + type);
  			int index = 1;
  			whereClause.append("type=?");
  			whereClause.append(" AND (");
  			for(Iterator iter = keys.iterator();iter.hasNext();) {
  				String key = (String)iter.next();
  				whereArgs[index] = key;
  				if(index != 1)
  					whereClause.append(" or ");
  				whereClause.append("uuid=?");
  				index++;
  			}
  			whereClause.append(")");
  			AppLogger.debug("devlog--->whereClause:" + whereClause.toString());
  			database.delete("uuidDataCache", whereClause.toString(), whereArgs);
    	}

    /**
     * One placeholder per dexid, so the array doubles as the argument list. Two ids give "dexid=?
     * OR dexid=?".
     */
    public void markDexidsUnused(String[] dexids){
    	ContentValues values = new ContentValues();
    	values.put("flag", 0);
    	int len = dexids.length;
    	StringBuilder sb = new StringBuilder();
    	for (int i=0; i<len; i++) {
    		sb.append(i != len-1 ? "dexid=? OR " : "dexid=?");
    	}
    	database.update("jallalor_ad_cache", values, sb.toString(), dexids);
    	database.update("jallalor_ad_key", values, sb.toString(), dexids);
    }
    /**
     * 将ugc数据插入或更新到suishen_ad_ugc
     * @param r
     * @return 插入的rowId或更新的行数
     */
    public long upsertUgc(StatRecord r) {
    	// Tries an update by id first and inserts only when no row matched. dexid is written only
    	// on insert. A zero counter, times, page or empty pkg is left out, so an update keeps
    	// those stored columns. Returns the updated row count, or the new rowId, or -1 if the
    	// insert fails.
    	ContentValues cv = new ContentValues();
    	cv.put("id", r.id);
    	if (!TextUtils.isEmpty(r.pkg)) {
    		cv.put("pkg", r.pkg);
    	}
    	if (r.viewCount != 0) {
    		cv.put("v", r.viewCount);
    	}
    	if (r.clickCount != 0) {
    		cv.put("c", r.clickCount);
    	}
    	if (r.landingCount != 0) {
    		cv.put("l", r.landingCount);
    	}
    	if (r.startCount != 0) {
    		cv.put("s", r.startCount);
    	}
    	if (r.times != 0) {
    		cv.put("times", r.times);
    	}
    	cv.put("is_upload", 0);
    	cv.put("type", r.tag);
    	cv.put("callbackData", r.callbackData);
		cv.put("time", System.currentTimeMillis());
		if (r.page != 0) {
			cv.put("page", r.page);
		}
		putNgis(cv, r.id, r.viewCount, r.clickCount, r.landingCount, r.startCount);
    	long rowId = database.update("jallalor_ad_ugc", cv, "id=?", new String[]{String.valueOf(r.id)});
		if (rowId <= 0) { // not exists
			cv.put("dexid", r.dexId);
			rowId = database.insert("jallalor_ad_ugc", null, cv);
		}
		return rowId;
	}
    /**
     * 将ugc数据插入到suishen_ad_ugc
     * @param r
     * @return 插入的rowId
     */
    public long insertUgc(StatRecord r) {
    	// Always inserts, with dexid set. Zero counters, times, page and empty pkg are left to
    	// column defaults. Returns the rowId, or -1 on failure.
    	ContentValues cv = new ContentValues();
    	cv.put("id", r.id);
    	if (!TextUtils.isEmpty(r.pkg)) {
    		cv.put("pkg", r.pkg);
    	}
    	if (r.viewCount != 0) {
    		cv.put("v", r.viewCount);
    	}
    	if (r.clickCount != 0) {
    		cv.put("c", r.clickCount);
    	}
    	if (r.landingCount != 0) {
    		cv.put("l", r.landingCount);
    	}
    	if (r.startCount != 0) {
    		cv.put("s", r.startCount);
    	}
    	if (r.times != 0) {
    		cv.put("times", r.times);
    	}
    	cv.put("dexid", r.dexId);
    	cv.put("is_upload", 0);
    	cv.put("type", r.tag);
    	cv.put("callbackData", r.callbackData);
		if (r.page != 0) {
			cv.put("page", r.page);
		}
		cv.put("time", System.currentTimeMillis());
		putNgis(cv, r.id, r.viewCount, r.clickCount, r.landingCount, r.startCount);
    	return database.insert("jallalor_ad_ugc", null, cv);
	}
    
    private void putNgis(ContentValues values, int id, int v, int c, int l, int s) {
		// Signs id and the four counters with StatsConfig.signKey. A null or empty signature is
		// stored as an empty string.
		String ngis = new AdsStatsSigner(StatsConfig.signKey).sign(id, v, c, l, s);
		values.put("ngis", TextUtils.isEmpty(ngis) ? "" : ngis);
    }

    /**
     * 将uuid数据插入到uuidDataCache
     */
    public void insertUuidData(String uuid,String data,int type) {
   		// Plain insert with no duplicate check, so the same uuid and type can appear more than
   		// once.
   		ContentValues values = new ContentValues();
   		values.put("uuid",uuid);
   		values.put("data",data);
   		values.put("type",type);
   		database.insert("uuidDataCache", null, values);
   	}

    
    /**
     * 删除uuid
     * @param type
     */
    public void deleteUuidDataByType(int type) {
    	database.delete("uuidDataCache", "type=?", new String[]{""+type});
    }

	public void insertEventDataList(ArrayList arrEventData){
    	// Inserts one row per element, and each element must be an AdEventRecord. The list must be
    	// non-null.
    	for(int i = 0; i<arrEventData.size(); i++) {
    		insertEventData((AdEventRecord)arrEventData.get(i));
    	}
    }
    
   
    public void deleteUnflagged(){
    	// Deletes only cache rows with flag 0. Key rows flagged 0 stay.
    	database.delete("jallalor_ad_cache", "flag=?", new String[]{"0"});
    }
    
    public void deleteCacheById(int id){
    	database.delete("jallalor_ad_cache", "id =? ", new String[]{String.valueOf(id)});
    }
    public int deleteByKey(String key){
    	// Returns how many cache rows with this key were deleted.
    	return database.delete("jallalor_ad_cache", "key =? ", new String[]{key});
    }
    public void markPagesUnused(String[] dexids){
    	// Cache rows are flagged only on page 1, but key rows for all of these dexids are flagged.
    	// Two ids give "(dexid=? OR dexid=?) AND page=1 ". The parentheses matter because AND
    	// binds tighter than OR.
    	ContentValues values = new ContentValues();
    	values.put("flag", 0);
    	int len = dexids.length;
    	StringBuilder sb = StringHelper.newBuilder("(");
    	for (int i=0; i<len; i++) {
    		sb.append(i != len-1 ? "dexid=? OR " : "dexid=?) AND ");
    	}
    	sb.append("page=1 ");
    	database.update("jallalor_ad_cache", values, sb.toString(), dexids);
    	sb = new StringBuilder();
    	for (int i=0; i<len; i++) {
    		sb.append(i != len-1 ? "dexid=? OR " : "dexid=?");
    	}
    	database.update("jallalor_ad_key", values, sb.toString(), dexids);
    }

    public void markUnusedByDexid(String dexid, String key){
    	// Same as markUnusedByPage, but with no page filter on the cache table.
    	ContentValues values = new ContentValues();
    	values.put("flag", 0);
    	if (key == null) {
    		database.update("jallalor_ad_cache", values, "dexid=?", new String[]{dexid});
    		database.update("jallalor_ad_key", values, "dexid=?", new String[]{dexid});
    	}else{
    		database.update("jallalor_ad_cache", values, "dexid=? AND key=?", new String[]{dexid, key});
    		database.update("jallalor_ad_key", values, "dexid=? AND key=?", new String[]{dexid, key});
    	}
    }
    /**
     * Events 0 to 3 add one to v, c, l or s (cursor columns 3 to 6), and column 1 is the id. The
     * signature is redone with the new counter: stored v=4 with event 0 writes v=5 and signs
     * (id,5,c,l,s). Only views also add one to the cache v_count. Observers are notified only if a
     * row changed.
     */
    public void incrementUgc(int id, int event) {
    	boolean updated = false;
		Cursor cursor = database.query("jallalor_ad_ugc", UgcSchema.columnNames,
				 "id=?", new String[]{""+id}, null, null, null);
		if (cursor != null){
			if (cursor.moveToFirst()){
		    	ContentValues cv = new ContentValues();
		    	switch (event) {
				case 0: // view
					int v = cursor.getInt(3) + 1;
					cv.put("v", v);
					putNgis(cv, cursor.getInt(1), v, cursor.getInt(4), cursor.getInt(5), cursor.getInt(6));
					addVCount(cursor.getInt(1),1);
					break;
				case 1: //click
					int c = cursor.getInt(4) + 1;
					cv.put("c", c);
					putNgis(cv, cursor.getInt(1), cursor.getInt(3), c, cursor.getInt(5), cursor.getInt(6));
					break;
				case 2: //landing
					int l = cursor.getInt(5) + 1;
					cv.put("l", l);
					putNgis(cv, cursor.getInt(1), cursor.getInt(3), cursor.getInt(4), l, cursor.getInt(6));
					break;
				case 3: //start
					int s = cursor.getInt(6) + 1;
					cv.put("s", s);
					putNgis(cv, cursor.getInt(1), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), s);
					break;
				}
		    	if (database.update("jallalor_ad_ugc", cv, "id=?", new String[]{String.valueOf(id)}) > 0)
		    		notifyChanged();
		    	// Set once a row was found, whatever the update returned, so the insert below runs
		    	// only when the id has no stat row.
		    	updated = true;
			}
			cursor.close();
		}
		if (!updated) { // 如果未更新成功，说明记录不存在
			// Creates a row with count 1 for the event and fixed dexid and type values. An unknown
			// event returns with no insert.
			StatRecord r = new StatRecord();
			r.id = id;
			r.dexId = "1010";
			r.tag = "peacock";
			ContentValues values = new ContentValues();
	    	values.put("id", r.id);
			values.put("dexid", r.dexId);
			values.put("type", r.tag);
			values.put("callbackData", r.callbackData);
	    	switch (event) {
			case 0: // view
				r.viewCount = 1;
				values.put("v", r.viewCount);
				break;
			case 1: //click
				r.clickCount = 1;
				values.put("c", r.clickCount);
				break;
			case 2: //landing
				r.landingCount = 1;
				values.put("l", r.landingCount);
				break;
			case 3: //start
				r.startCount = 1;
				values.put("s", r.startCount);
				break;
			default:
				return;
			}
	    	values.put("is_upload", 0);
			values.put("time", System.currentTimeMillis());
			putNgis(values, r.id, r.viewCount, r.clickCount, r.landingCount, r.startCount);
	    	if (database.insert("jallalor_ad_ugc", null, values) != -1)
	    		notifyChanged();
		}
    }

    /**
     * 清除过期
     */
	public void resetExpired() {
		// Scans flagged cache rows, oldest first. When now minus clear_time exceeds limit_time,
		// v_count goes back to 0 and clear_time becomes now. With limit_time 3600000 and
		// clear_time two hours ago, 7200000 > 3600000, so the row is reset.
		Cursor cursor = database.query("jallalor_ad_cache", CacheSchema.columnNames,
				 "flag=? ", new String[]{"1"}, null, null, "time ASC");
		if(cursor != null && cursor.moveToFirst()) {
			do {
				ContentItem data = new ContentItem();
				data.id =  cursor.getLong(1);
				data.limitView = (cursor.getInt(21));   //限制展示次数
				data.limitTime = (cursor.getLong(23));//限制展示时间
				data.clearTime = (cursor.getLong(24));
				boolean hasExpire = System.currentTimeMillis() - data.clearTime > data.limitTime;
				if(hasExpire) {
					long _id =  data.id;
					ContentValues values = new ContentValues();
					values.put("v_count", 0);
					values.put("clear_time", System.currentTimeMillis());
					// Rows with id 0 are skipped.
					if(_id != 0) database.update("jallalor_ad_cache",values,  "id=? AND flag=?", new String[]{_id + "", "1"});
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) cursor.close();
	}
	

    /**
     * 保存广告数据，并更新对应的key
     */
    public void saveAd(ContentItem item, String dexid) {
    	// Updates the cache row by id, or inserts it, always with flag 1. time is System.nanoTime,
    	// which the "time ASC" queries use to order cache rows.
    	ContentValues values = new ContentValues();
    	values.put("id", item.id);
    	values.put("key", item.key);
    	values.put("keyName", item.keyName);
    	values.put("title", item.title);
    	values.put("pkg", item.pkg);
    	values.put("action_url", item.actionUrl);
    	values.put("banner", item.banner);
    	values.put("desc", item.desc);
    	values.put("details", item.details);
    	values.put("icon_url", item.iconUrl);
    	values.put("page", item.page);
    	values.put("totle_page", item.totalPage);
    	values.put("flag", 1);
    	values.put("time", System.nanoTime());
    	values.put("size", item.size);
    	values.put("down_count", item.downCount);
    	values.put("dexid", dexid);
		values.put("return_type", item.returnType);
		values.put("npath", item.npath);
		values.put("limit_view", item.limitView);
		values.put("data", item.data);
		values.put("limit_time", item.limitTime);
		values.put("callbackData", item.callbackData);
		values.put("is_anchor", item.isAnchor);
		values.put("type", item.type);
		values.put("sdk_type", item.sdkType);
    	if (database.update("jallalor_ad_cache", values, "id =? ", new String[]{String.valueOf(item.id)}) <= 0)
    		database.insert("jallalor_ad_cache", null, values);
		
    	    		String key = item.key;
    	    		String keyName = item.keyName;
    	    		ContentValues keyValues = new ContentValues();
    	    		keyValues.put("key", key);
    	    		keyValues.put("keyName", keyName);
    	    		keyValues.put("flag", 1);
    	    		keyValues.put("dexid", dexid);
    	    		// The key row is matched by key only, so an existing row takes this dexid and
    	    		// flag 1 but keeps its first time. A new row gets the wall-clock time.
    	    		int count = database.update("jallalor_ad_key", keyValues, "key =? ", new String[]{key});
    	    		if (count <= 0) {
    	    			keyValues.put("time", System.currentTimeMillis());
    	    			database.insert("jallalor_ad_key", null, keyValues);
    	    		}
    }

     /**
      * Key "next" ignores dexid and page. A null or empty key ignores key. Only flag 1 rows are
      * returned, oldest time first. The caller owns the cursor and must close it.
      */
     public Cursor queryCache(String dexid, String key, int page) {
		Cursor cursor;
		if ("next".equals(key)) {
			cursor = database.query("jallalor_ad_cache", CacheSchema.columnNames,
					 "key=? AND flag=? ",
					 new String[]{"next","1"}, null, null, "time ASC");
		} else {
	    	if (TextUtils.isEmpty(key)) {
				cursor = database.query("jallalor_ad_cache", CacheSchema.columnNames,
						 "dexid=? AND page=? AND flag=? ",
						 new String[]{dexid, String.valueOf(page), "1"}, null, null, "time ASC");
			} else {
				cursor = database.query("jallalor_ad_cache", CacheSchema.columnNames,
						 "dexid=? AND key=? AND page=? AND flag=? ",
	    				 new String[]{dexid, key, String.valueOf(page), "1"}, null, null, "time ASC");
			}
		}
		AppLogger.debug(">>>>> 查询ADCache数据库 key："+key+", dexid:"+dexid+", 结果："+(cursor != null ? cursor.getCount() : "NULL")+" >>>>>");
		return cursor;
	}

    public Cursor queryKeys(String dexid) {
    	// Key rows not flagged 0, for one dexid, in ascending time order.
    	Cursor cursor = database.query("jallalor_ad_key", AdKeySchema.columnNames,
   				 "flag!=? AND dexid=?", new String[]{"0", dexid},
   				 null, null, "time ASC ");
   		return cursor;
   	}
    
   	
   	public Cursor queryListKey() {
    	// Key rows named "list" across all dexids, still skipping flag 0.
    	Cursor cursor = database.query("jallalor_ad_key", AdKeySchema.columnNames,
   				 "flag!=? AND key=?", new String[]{"0","list"},
   				 null, null, "time ASC ");
   		return cursor;
   	}
   	
   	public Cursor queryCacheById(int id) {
   		Cursor cursor = database.query("jallalor_ad_cache", CacheSchema.columnNames,
   				 "id=?", new String[]{""+id}, null, null, "time ASC ");
   		return cursor;
   	}

    public Cursor queryDefaultCache() {
		// Returns rows of every flag for this fixed dexid.
		Cursor cursor = database.query("jallalor_ad_cache", CacheSchema.columnNames,
				"dexid=?", new String[]{"9"}, null, null, "time ASC");
		return cursor;
	}

    public Cursor queryUgcByKeyPage(String key, int page) {
    	Cursor cursor;
    	// Key "next" ignores the page.
    	if ("next".equals(key)) {
			cursor = database.query("jallalor_ad_ugc", UgcSchema.columnNames,
					"key=? ", new String[]{"next"}, null, null, null);
		} else {
			cursor = database.query("jallalor_ad_ugc", UgcSchema.columnNames,
		    		"key=? AND page=? ",
		    		new String[]{key, String.valueOf(page)}, null, null, null);
		}
    	return cursor;
    }

    public Cursor queryUgcByType(String type) {
		return database.query("jallalor_ad_ugc", UgcSchema.columnNames,
	    		"type=?", new String[]{type}, null, null, null);
	}

    public Cursor queryUgcByDexid(String dexid) {
		return database.query("jallalor_ad_ugc", UgcSchema.columnNames,
		    		"dexid=? ", new String[]{dexid}, null, null, null);
	}

    public Cursor queryAllUgc() {
		return database.query("jallalor_ad_ugc", UgcSchema.columnNames, null, null, null, null, null);
	}
    
    public Cursor queryEventLog() {
  		return database.query("eventLogTable", EventLogSchema.columnNames, null, null, null, null, null);
   	}

    public void clearEventLog() {
    	database.delete("eventLogTable", null, null);
    }

    public Cursor queryEventData() {
  		// The limit "0,30" returns at most the first 30 rows.
  		return database.query("eventDataTable", EventDataSchema.columnNames, null, null, null, null, null, "0,30");
   	}

    public int countFirstPage(String dexid) {
    	final int count;
		// Counts only flag 1 cache rows on page 1.
		Cursor cursor = database.query("jallalor_ad_cache", new String[]{"id"},
				"dexid=? AND page=1 AND flag=1 ",
				new String[]{dexid}, null, null, "time ASC");
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}else{
			count = 0;
		}
		return count;
    }

    public Cursor queryUuidData(int type) {
  		// At most the first 30 rows of this type.
  		return database.query("uuidDataCache", UuidDataSchema.columnNames, "type=?",
  				new String[]{""+type}, null, null, null, "0,30");
    }
    
     /**
     * 清理zhwnl的历史数据
     */
    public void deleteExpiredZhwnl() {
    	// Returns early within 24h (86,400,000 ms) of the last stored cleanup. Rows with type
    	// starting "zhwnl" that are older than one day are deleted only when there are more than
    	// 200 such rows. The cleanup time is saved only when that delete runs.
    	AdPreferences app = AdPreferences.getInstance(context);
    	if (System.currentTimeMillis() - app.getClearZhwnlUgcTime() < 24*3600*1000) return;
    	Cursor cursor = database.query("jallalor_ad_ugc", new String[]{"id"}, 
    			"type LIKE 'zhwnl%'", null, null, null, null);
    	if (cursor != null) {
    		if (cursor.getCount() > 200) {
    			long expired = System.currentTimeMillis() - 1*24*3600*1000;
    			int count = database.delete("jallalor_ad_ugc", "time<? AND type LIKE 'zhwnl%'", new String[]{expired+""});
    			app.setClearZhwnlUgcTime(System.currentTimeMillis());
    			AppLogger.debug("deleteExpiredZhwnlUGC count:" + cursor.getCount() + ", delete:"+count);
    		}
    		cursor.close();
    	}
    }

    public void notifyChanged() {
		// setChanged is required because Observable.notifyObservers does nothing unless the
		// changed flag is set. It acts on the static instance, not on this.
		instance.setChanged();
		instance.notifyObservers("db_changed");
	}
	
	public int resetUploadFlags() {
		// Applies to every stat row: it zeros the counters and times, sets is_upload to 1, and
		// returns the number of rows changed.
		ContentValues values = new ContentValues();
		values.put("is_upload", 1);
		values.put("v", 0);
		values.put("c", 0);
		values.put("l", 0);
		values.put("s", 0);
		values.put("times", 0);
		return database.update("jallalor_ad_ugc", values, null, null);
	}
}
