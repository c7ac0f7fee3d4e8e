package cn.zenrilia.calendar.google.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AdEventLogger;

import java.io.File;

/**
 * Wraps the read-write SQLite file etouch_dream.db under StoragePaths.dreamDir. The connection is
 * a static field that every instance shares.
 */
public class DreamDatabase {
    private static DreamDatabase instance;
    private static SQLiteDatabase database;

    public static synchronized DreamDatabase getInstance(Context context) {

        boolean isOpen = false;
        if (null != database) {
            isOpen = database.isOpen();
        }
        // A new instance is built whenever the shared connection is missing or closed. A file that
        // appears later, or one that was closed, is opened on the next call.
        if (null == instance || null == database || !isOpen) {
            instance = new DreamDatabase(context.getApplicationContext());
        }
        return instance;
    }

    public static boolean databaseExists() {
        String dreamPath = StoragePaths.dreamDir + "etouch_dream.db";
        File file = new File(dreamPath);
        return file.exists();
    }

    private DreamDatabase(Context context) {
        String dreamPath = StoragePaths.dreamDir + "etouch_dream.db";
        File file = new File(dreamPath);
        if (file.exists()) {
            try {
                database = SQLiteDatabase.openDatabase(dreamPath, null, SQLiteDatabase.OPEN_READWRITE);
            } catch (Exception e) {
                // When opening fails, the connection stays null and a warning event is logged.
                database = null;
                AdEventLogger.sendLogEvent("warn","db","locked",AdEventLogger.toJsonString(
                        "name","etouch_dream")
                );
            }
        } else {
            database = null;
        }
    }


    public void close() {
        try {
            if (null != database) {
                database.close();
            }
            database = null;
            // Clearing both fields makes the next getInstance open the file again.
            instance = null;
        } catch (Exception ignored) {

        }
    }

    private static class DreamColumns {
        public static final String[] columns = {"id", "name", "parentId", "desc"};
    }

    /**
     * 根据ID号查询数据库
     *
     * @param id ID 号
     */
    public Cursor queryById(int id) {
        // Each query returns null, not an empty cursor, when the file was missing or could not be
        // opened.
        if (null != database) {
            return database.query("dream", DreamColumns.columns, DreamColumns.columns[0] + "=?", new String[]{id + ""}, null, null, null);
        }
        return null;
    }

    /**
     * 根据名字查询数据库
     *
     * @param queryString 查询子串
     */
    public Cursor queryByName(String queryString) {
        if (null != database) {
            // queryString is used as the LIKE pattern as given, so callers add any % wildcards.
            // Root items, whose parentId is 0, are excluded.
            return database.query("dream", DreamColumns.columns, DreamColumns.columns[1] + " like ? and " + DreamColumns.columns[2] + " != ?", new String[]{queryString, "0"}, null, null, null);
        }
        return null;
    }

    /**
     * 查询大词条数据库
     */
    public Cursor queryRootItems() {
        if (null != database) {
            return database.query("dream", DreamColumns.columns, DreamColumns.columns[2] + "=?", new String[]{"0"}, null, null, null);
        }
        return null;
    }

    /**
     * 根据父ID查询数据库
     *
     * @param parentId 父ID
     */
    public Cursor queryChildren(int parentId) {
        if (null != database) {
            return database.query("dream", DreamColumns.columns, DreamColumns.columns[2] + "=?", new String[]{"" + parentId}, null, null, null);
        }
        return null;
    }
}
