/*
 * Creates and migrates the SQLite database behind the ad cache. onCreate builds every table and
 * trigger at the newest schema, and onUpgrade walks an older file forward step by step.
 * CacheSchema and HistoryTableSchema supply two of the CREATE statements. Each statement appears
 * in onCreate, in the version 16 rebuild and in the step that first added its table. Two triggers
 * tie jallalor_ad_ugc to jallalor_ad_cache, so inserts and deletes on the cache table also change
 * ugc rows with no Java code involved.
 */
package app.ad.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.torralor.exitpage.common.ExitPageConstants;

class AdCacheDbHelper extends SQLiteOpenHelper {
    /**
     * Evaluates to 27, which matches the highest step in onUpgrade (oldVersion < 27). A new schema
     * change needs a higher value, a new step there and the same change in onCreate, or fresh and
     * upgraded databases drift apart.
     */
    private static final int DATABASE_VERSION = 14 + 13;
    private static final String DATABASE_NAME = "jallalor_ad.db";

    public AdCacheDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /* (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CacheSchema.createCacheTableSql);
        db.execSQL("CREATE TABLE IF NOT EXISTS jallalor_ad_key(id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, keyName TEXT, flag INTEGER, time LONG NOT NULL, dexid TEXT NOT NULL);");
        db.execSQL("CREATE TABLE IF NOT EXISTS jallalor_ad_ugc(local_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER NOT NULL, pkg TEXT, v INTEGER, c INTEGER, l INTEGER, s INTEGER, times INTEGER, is_upload INTEGER, page INTEGER, key TEXT, time LONG, dexid TEXT NOT NULL, ngis TEXT, type TEXT DEFAULT peacock, callbackData TEXT);");
        db.execSQL(HistoryTableSchema.createHistoryTableSql);
        db.execSQL("CREATE TABLE IF NOT EXISTS uuidDataCache (id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT NOT NULL, data TEXT NOT NULL, type INTEGER DEFAULT 0);");
        db.execSQL("CREATE TABLE IF NOT EXISTS eventLogTable (id INTEGER PRIMARY KEY AUTOINCREMENT, e TEXT NOT NULL, UUID TEXT NOT NULL, t LONG,c_id INTEGER, c_m TEXT NOT NULL, pos TEXT NOT NULL, md INTEGER, args TEXT NOT NULL, sn INTEGER, x3d DOUBLE, y3d DOUBLE, z3d DOUBLE );");
        db.execSQL("CREATE TABLE IF NOT EXISTS eventDataTable (id INTEGER PRIMARY KEY AUTOINCREMENT, event_key TEXT NOT NULL, UUID TEXT NOT NULL, time LONG,args TEXT NOT NULL, data TEXT NOT NULL, x3d DOUBLE, y3d DOUBLE, z3d DOUBLE );");
        // Deleting a cache row removes every ugc row whose id equals the deleted row's id. The
        // match is on id, not local_id, so all ugc rows for that ad id go with it.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS adugc_cleanup DELETE ON jallalor_ad_cache BEGIN  DELETE FROM jallalor_ad_ugc WHERE id = OLD.id; END");
        // Each inserted cache row gets a matching ugc row with id, pkg, page, key, time, dexid and
        // callbackData. The counter columns v, c, l, s, times and is_upload start as NULL, and
        // type takes its declared default.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS adugc_insert AFTER INSERT ON jallalor_ad_cache FOR EACH ROW BEGIN  INSERT INTO jallalor_ad_ugc(id,pkg,page,key,time,dexid,callbackData)  VALUES(NEW.id,NEW.pkg,NEW.page,NEW.key,NEW.time,NEW.dexid,NEW.callbackData); END");
    }

    /* (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps are cumulative and run in ascending order. A database older than 16 is rebuilt
        // whole by the step below and stops there.
        if (oldVersion < 14) {
            db.execSQL("ALTER TABLE jallalor_ad_cache ADD COLUMN size TEXT;");
        }

        if (oldVersion < 15) {
            db.execSQL("ALTER TABLE jallalor_ad_cache ADD COLUMN cat TEXT;");
            db.execSQL("ALTER TABLE jallalor_ad_cache ADD COLUMN down_count TEXT");
        }

        // SQLite drops a table's triggers along with the table, so dropping jallalor_ad_cache also
        // removes adugc_cleanup. That is why both triggers are created again below.
        if (oldVersion < 16) {
            db.execSQL("DROP TABLE IF EXISTS jallalor_ad_cache");
            db.execSQL("DROP TABLE IF EXISTS jallalor_ad_key");
            db.execSQL("DROP TABLE IF EXISTS jallalor_ad_ugc");
            db.execSQL("DROP TRIGGER IF EXISTS adugc_insert;");
            db.execSQL(CacheSchema.createCacheTableSql);
            db.execSQL("CREATE TABLE IF NOT EXISTS jallalor_ad_key(id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, keyName TEXT, flag INTEGER, time LONG NOT NULL, dexid TEXT NOT NULL);");
            db.execSQL("CREATE TABLE IF NOT EXISTS jallalor_ad_ugc(local_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER NOT NULL, pkg TEXT, v INTEGER, c INTEGER, l INTEGER, s INTEGER, times INTEGER, is_upload INTEGER, page INTEGER, key TEXT, time LONG, dexid TEXT NOT NULL, ngis TEXT, type TEXT DEFAULT peacock, callbackData TEXT);");
            db.execSQL(HistoryTableSchema.createHistoryTableSql);
            db.execSQL("CREATE TABLE IF NOT EXISTS uuidDataCache (id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT NOT NULL, data TEXT NOT NULL, type INTEGER DEFAULT 0);");
            db.execSQL("CREATE TABLE IF NOT EXISTS eventLogTable (id INTEGER PRIMARY KEY AUTOINCREMENT, e TEXT NOT NULL, UUID TEXT NOT NULL, t LONG,c_id INTEGER, c_m TEXT NOT NULL, pos TEXT NOT NULL, md INTEGER, args TEXT NOT NULL, sn INTEGER, x3d DOUBLE, y3d DOUBLE, z3d DOUBLE );");
            db.execSQL("CREATE TABLE IF NOT EXISTS eventDataTable (id INTEGER PRIMARY KEY AUTOINCREMENT, event_key TEXT NOT NULL, UUID TEXT NOT NULL, time LONG,args TEXT NOT NULL, data TEXT NOT NULL, x3d DOUBLE, y3d DOUBLE, z3d DOUBLE );");
            db.execSQL("CREATE TRIGGER IF NOT EXISTS adugc_cleanup DELETE ON jallalor_ad_cache BEGIN  DELETE FROM jallalor_ad_ugc WHERE id = OLD.id; END");
            db.execSQL("CREATE TRIGGER IF NOT EXISTS adugc_insert AFTER INSERT ON jallalor_ad_cache FOR EACH ROW BEGIN  INSERT INTO jallalor_ad_ugc(id,pkg,page,key,time,dexid,callbackData)  VALUES(NEW.id,NEW.pkg,NEW.page,NEW.key,NEW.time,NEW.dexid,NEW.callbackData); END");
            // The rebuilt tables already hold every column the later steps add. SQLite rejects ADD
            // COLUMN for a column that exists, so those steps must not run.
            return;
        }

        if (oldVersion < 17) {
            db.execSQL(HistoryTableSchema.createHistoryTableSql);
        }
        if (oldVersion < 18) {
            db.execSQL("ALTER TABLE jallalor_ad_cache ADD COLUMN v_count INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE jallalor_ad_cache ADD COLUMN limit_view INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE jallalor_ad_cache ADD COLUMN data TEXT;");
            // A historyCache made by step 17 in this same run already has v_count. The column is
            // therefore added only when the table existed before: from version 16, step 17 creates
            // the table and this ALTER is skipped.
            if (oldVersion >= 17) {
                db.execSQL("ALTER TABLE historyCache ADD COLUMN v_count INTEGER DEFAULT 0;");
            }
        }

        // Same rule: a historyCache created by step 17 during this upgrade already has aId.
        if (oldVersion >= 17 && oldVersion < 19) {
            db.execSQL("ALTER TABLE historyCache ADD COLUMN aId INTEGER;");
        }

        if (oldVersion < 20) {
            // limit_time and clear_time are declared with only a default and no type. Existing
            // rows take DEFAULT_LIMIT_TIME and the clock value at the moment of this upgrade,
            // which is written into the SQL as a fixed number.
            db.execSQL("ALTER TABLE jallalor_ad_cache ADD COLUMN limit_time DEFAULT "
                    + ExitPageConstants.DEFAULT_LIMIT_TIME + ";");
            db.execSQL("ALTER TABLE jallalor_ad_cache ADD COLUMN clear_time DEFAULT "
                    + System.currentTimeMillis() + ";");

            if (oldVersion >= 17) {
                db.execSQL("ALTER TABLE historyCache ADD COLUMN limit_time DEFAULT "
                        + ExitPageConstants.DEFAULT_LIMIT_TIME + ";");
                db.execSQL("ALTER TABLE historyCache ADD COLUMN clear_time DEFAULT "
                        + System.currentTimeMillis() + ";");
            }
        }

        if (oldVersion < 21) {
            db.execSQL("ALTER TABLE jallalor_ad_ugc ADD COLUMN ngis TEXT;");
        }

        if (oldVersion < 22) {
            db.execSQL("ALTER TABLE jallalor_ad_ugc ADD COLUMN type TEXT DEFAULT peacock;");
        }

        if (oldVersion < 23) {
            db.execSQL("ALTER TABLE jallalor_ad_cache ADD COLUMN callbackData TEXT;");
            db.execSQL("ALTER TABLE jallalor_ad_ugc ADD COLUMN callbackData TEXT;");
			/* Recreate the insert trigger so that it copies
			 * the newly added callbackData column. */
            db.execSQL("DROP TRIGGER IF EXISTS adugc_insert");
            // The old trigger has to be dropped first, because CREATE TRIGGER IF NOT EXISTS would
            // keep the earlier body. Both ALTERs must run before this, since the trigger reads
            // NEW.callbackData and writes ugc callbackData.
            db.execSQL("CREATE TRIGGER IF NOT EXISTS adugc_insert AFTER INSERT ON jallalor_ad_cache FOR EACH ROW BEGIN  INSERT INTO jallalor_ad_ugc(id,pkg,page,key,time,dexid,callbackData)  VALUES(NEW.id,NEW.pkg,NEW.page,NEW.key,NEW.time,NEW.dexid,NEW.callbackData); END");
        }

        if (oldVersion < 24) {
            // The table is created here with its type column already present. Step 25 therefore
            // adds type only when the table predates version 24.
            db.execSQL("CREATE TABLE IF NOT EXISTS uuidDataCache (id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT NOT NULL, data TEXT NOT NULL, type INTEGER DEFAULT 0);");
        }

        if (oldVersion < 25) {
            if (oldVersion >= 24) {
                db.execSQL("ALTER TABLE uuidDataCache ADD COLUMN type INTEGER DEFAULT 0;");
            }
            db.execSQL("ALTER TABLE jallalor_ad_cache ADD COLUMN is_anchor INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE jallalor_ad_cache ADD COLUMN type TEXT;");
            db.execSQL("ALTER TABLE jallalor_ad_cache ADD COLUMN sdk_type TEXT;");
            // eventLogTable is created with x3d, y3d and z3d already present, which is why step 27
            // skips those ALTERs for versions below 25.
            db.execSQL("CREATE TABLE IF NOT EXISTS eventLogTable (id INTEGER PRIMARY KEY AUTOINCREMENT, e TEXT NOT NULL, UUID TEXT NOT NULL, t LONG,c_id INTEGER, c_m TEXT NOT NULL, pos TEXT NOT NULL, md INTEGER, args TEXT NOT NULL, sn INTEGER, x3d DOUBLE, y3d DOUBLE, z3d DOUBLE );");
        }

        if (oldVersion < 26) {
            db.execSQL("CREATE TABLE IF NOT EXISTS eventDataTable (id INTEGER PRIMARY KEY AUTOINCREMENT, event_key TEXT NOT NULL, UUID TEXT NOT NULL, time LONG,args TEXT NOT NULL, data TEXT NOT NULL, x3d DOUBLE, y3d DOUBLE, z3d DOUBLE );");
        }

        if (oldVersion < 27) {
            // From version 25, eventLogTable exists without the coordinate columns and gets them
            // here, while step 26 creates eventDataTable in full. From version 26, both tables
            // receive the three columns.
            if (oldVersion >= 25) {
                db.execSQL("ALTER TABLE eventLogTable ADD COLUMN x3d DOUBLE;");
                db.execSQL("ALTER TABLE eventLogTable ADD COLUMN y3d DOUBLE;");
                db.execSQL("ALTER TABLE eventLogTable ADD COLUMN z3d DOUBLE;");
            }
            if (oldVersion >= 26) {
                db.execSQL("ALTER TABLE eventDataTable ADD COLUMN x3d DOUBLE;");
                db.execSQL("ALTER TABLE eventDataTable ADD COLUMN y3d DOUBLE;");
                db.execSQL("ALTER TABLE eventDataTable ADD COLUMN z3d DOUBLE;");
            }
        }
    }
}
