/*
 * Records push message ids in a local SQLite table, each stamped with its insert date, so callers
 * can test whether an id was seen, count the stored ids, or clear them all. setmContext must
 * supply a non-null Context first. Lazily opened connections live in static fields shared by all
 * methods, which are synchronized on the class.
 */
package com.lx.qm.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NewsDbHelper {
    private static Context mContext = null;
    private static String DB_NAME = "pushNewsdata.db";
    private static String TABLE_PUSH = "pushNewsTable";
    private static int DB_VERSION = 1;
    static SQLiteDatabase sldb_w, sldb_r;

    private static void open() {
        openWrite();
        openRead();
    }

    private static void openWrite() {
        if (sldb_w == null || !sldb_w.isOpen()) {
            NewsSqliteDB sq = new NewsSqliteDB(mContext);
            sldb_w = sq.getWritableDatabase();
        }
    }

    private static void openRead() {
        if (sldb_r == null || !sldb_r.isOpen()) {
            NewsSqliteDB sq = new NewsSqliteDB(mContext);
            sldb_r = sq.getReadableDatabase();
        }
    }

    /**
     * 获取本地新闻个数
     */
    public static synchronized int getPushNewsSize() {
        // Counts by running a full select and reading the cursor's row count; nothing here catches
        // an opening or query error, so it propagates.
        String Sql = "select * from " + TABLE_PUSH;
        open();
        Cursor cursor = sldb_r.rawQuery(Sql, null);
        int newsSize = cursor.getCount();
        cursor.close();
        return newsSize;
    }

    /**
     * 插入推送消息记录
     */
    public static synchronized boolean insertPushNews(String pushid) {
        boolean success = true;
        open();
        // SQLite's date('now') stores the current UTC date as YYYY-MM-DD text, set by the database
        // rather than by the caller.
        String sql = "insert into " + TABLE_PUSH + " (pushid,date)values(?,date('now'))";
        try {
            // Nothing prevents duplicate pushid rows: inserting the same id twice adds two rows
            // and raises getPushNewsSize by two.
            sldb_w.execSQL(sql, new Object[]{pushid});
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * 清空推送消息表
     */
    public static synchronized boolean deleteAllPushNews() {
        boolean flag = false;
        try {
            open();
            sldb_w.execSQL("delete from " + TABLE_PUSH);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 判断pushid是否已经读存在了
     *
     * @param pushid
     * @return true已经读过 false 未读
     */
    public static synchronized boolean getPushMsgById(String pushid) {
        // The first moveToNext decides the result, true when at least one row has this pushid, so
        // duplicates do not change it.
        boolean isRead = false;
        String Sql = "select * from " + TABLE_PUSH + " where pushid =?";
        open();
        Cursor cursor = sldb_r.rawQuery(Sql, new String[]{pushid});
        isRead = cursor.moveToNext();
        cursor.close();
        return isRead;
    }

    @Override
    protected void finalize() throws Throwable {
        if (sldb_r != null && sldb_r.isOpen()) {
            sldb_r.close();
        }
        if (sldb_w != null && sldb_w.isOpen()) {
            sldb_w.close();
        }
        super.finalize();
    }

    public static void setmContext(Context mContext) {
        if (NewsDbHelper.mContext == null && mContext != null) {
            NewsDbHelper.mContext = mContext;
        }
    }

    private static class NewsSqliteDB extends SQLiteOpenHelper {
        public NewsSqliteDB(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String pushSql = "CREATE TABLE IF NOT EXISTS " + TABLE_PUSH + " (pushid text,date date)";
            db.execSQL(pushSql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade drops the table, so every recorded push id is forgotten and earlier ids
            // read as unseen.
            db.execSQL("drop table if exists " + TABLE_PUSH);
            String pushSql = "CREATE TABLE IF NOT EXISTS " + TABLE_PUSH + "(pushid text,date date)";
            db.execSQL(pushSql);
        }

    }
}
