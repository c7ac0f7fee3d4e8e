/*
 * Keeps one shared handle on the ECSettingsV2.db SQLite file under StoragePaths.rootDir and
 * records when each app version is used. getInstance first checks that external storage is
 * mounted, then creates the file if it is absent, closing any earlier instance so that a new one
 * is opened against the new file. A new instance is also built when none exists or when its
 * database failed to open. The inner helper creates the use_history and myday_cover tables on
 * first open and runs the same statements again on upgrade. recordVersionUse updates the row for a
 * version_code and inserts one only when no row matched.
 */
package cn.zenrilia.calendar.google.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.zenrilia.calendar.google.common.StoragePaths;

import java.io.File;
import java.io.IOException;

/**
 * 外部存储上的 ECSettingsV2.db 设置数据库
 */
public class SettingsDatabase {
    /**
     * Shared instance. closeInstance sets it to null, and getInstance replaces it when it is null
     * or its database is null.
     */
    public static SettingsDatabase instance = null;
    private Context context;
    private SettingsDbHelper dbHelper = null;
    /**
     * Null when opening failed or after closeDatabase; recordVersionUse and closeDatabase both
     * check it before use.
     */
    private SQLiteDatabase database;

    private SettingsDatabase(Context context) {
        this.context = context;
        this.dbHelper = new SettingsDbHelper(context);
        if (this.database == null) {
            // Opening can throw. The error is swallowed and database stays null, which makes the
            // next getInstance call build a fresh instance.
            try {
                this.database = this.dbHelper.getWritableDatabase();
            } catch (Exception e) {
                this.database = null;
            }
        }
    }

    public static void closeInstance() {
        if (instance != null) {
            instance.closeDatabase();
            instance = null;
        }
    }

    public static SettingsDatabase getInstance(Context context) {

        // Returns null instead of an instance when external storage is not mounted, so callers
        // must handle null.
        if (!StorageUtils.isExternalStorageMounted()) {
            return null;
        }
        //通过SD卡的应用路径创建一个ECSettingsV2.db文件
        File dbFile = new File(StoragePaths.rootDir + "ECSettingsV2.db");
        //检测sd中是否存在该文件，不存在则新建
        if (!dbFile.exists()) {
            try {
                dbFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Any existing instance was opened before the file was created here, so it is closed
            // and dropped and the check below builds a new one.
            closeInstance();
        }


        if (instance == null || instance.database == null) {
            instance = new SettingsDatabase(context);
        }
        return instance;
    }

    public void closeDatabase() {
        if (this.database != null && this.database.isOpen()) {
            this.database.close();
            this.database = null;
        }

    }

    /**
     * 记录对应app每个版本的使用时间
     * versionName:版本名字
     * versionCode:版本号
     */
    public void recordVersionUse(String versionName, String versionCode) {
        if (this.database != null && this.database.isOpen()) {
            ContentValues val = new ContentValues();
            val.put("version_name", versionName);
            val.put("version_code", versionCode);
            val.put("date", Long.valueOf(System.currentTimeMillis()));
            //根据版本号更新
            int n = this.database.update("use_history", val, "version_code=?", new String[]{"" + versionCode});
            // update returns the number of rows changed. With 0, this version_code has no row yet,
            // so a row is inserted; otherwise the existing row's date is refreshed.
            if (n < 1) {
                this.database.insert("use_history", (String) null, val);
            }
        }
    }

    private class SettingsDbHelper extends SQLiteOpenHelper {
        SettingsDbHelper(Context context) {
            // Schema version 7: a file with a lower stored version goes through onUpgrade when it
            // is opened.
            super(context, StoragePaths.rootDir + "ECSettingsV2.db", (SQLiteDatabase.CursorFactory) null, 7);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table if not exists use_history(id integer primary key autoincrement, version_name text not null , version_code integer,date long not null );");

            db.execSQL("create table if not exists myday_cover(id integer primary key autoincrement, partid long ,start long,end long,image text,text text,url text,time long,data text,isalwaysshow INTEGER DEFAULT 1);");
        }

        /**
         * Overriding with an empty body keeps SQLiteOpenHelper's default downgrade handling, which
         * throws, from running. A file with a higher version then opens unchanged.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrade only reruns onCreate. Because both statements use if not exists, existing
            // tables and their rows are kept, missing tables are added, and columns of existing
            // tables are not altered.
            onCreate(db);
        }
    }
}
