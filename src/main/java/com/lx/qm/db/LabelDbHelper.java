/*
 * Stores label strings grouped by a type value, such as LOST_LABEL_TYPE or FIND_LABEL_TYPE, in a
 * local SQLite table. setmContext must receive a non-null Context before any call; connections
 * open lazily into shared static fields and are reused while they stay open. The data methods are
 * synchronized on the class, which keeps insertLabel's duplicate check and its insert from
 * interleaving with another call.
 */
package com.lx.qm.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class LabelDbHelper {

    public final static String LOST_LABEL_TYPE = "lost";
    public final static String FIND_LABEL_TYPE = "find";

    private static String TABLE_LABEL = "label_table";
    private static String DB_NAME = "label_db";
    /**
     * Raising this above an installed database's version runs onUpgrade, which drops the table and
     * loses every saved label.
     */
    private static int DB_VERSION = 2;

    private static Context mContext = null;
    static SQLiteDatabase sldb_w, sldb_r;

    private static void open() {
        openWrite();
        openRead();
    }

    private static void openWrite() {
        if (sldb_w == null || !sldb_w.isOpen()) {
            LabelSqliteDB sq = new LabelSqliteDB(mContext);
            sldb_w = sq.getWritableDatabase();
        }
    }

    private static void openRead() {
        if (sldb_r == null || !sldb_r.isOpen()) {
            LabelSqliteDB sq = new LabelSqliteDB(mContext);
            sldb_r = sq.getReadableDatabase();
        }
    }

    /**
     * 获取所有标签
     */
    public static synchronized ArrayList<String> getAllLabelsByType(String type) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            String countSql = "select * from " + TABLE_LABEL + " where type=?";
            open();
            // String.valueOf turns a null type into the text "null", so a null argument matches
            // only rows stored with that literal type.
            Cursor cursor = sldb_r.rawQuery(countSql, new String[]{String.valueOf(type)});
            while (cursor.moveToNext()) {
                // Column 1 is content. Adding at index 0 reverses the cursor order, so rows
                // returned as A, B, C give [C, B, A].
                list.add(0, cursor.getString(1));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 添加标签
     *
     * @param type 添加的标签所在得页面
     * @return 是否插入成功
     */
    public static synchronized boolean insertLabel(String type, String content) {
        // Returns false both when the pair already exists and when the insert fails. Opening and
        // the existence query run outside the try, so their exceptions reach the caller.
        boolean success = false;
        open();
        String countSql = "select * from " + TABLE_LABEL + " where type=? and content=?";
        Cursor cursor = sldb_r.rawQuery(countSql, new String[]{String.valueOf(type), String.valueOf(content)});
        if (cursor.getCount() > 0) { //存在了
            cursor.close();
        } else {
            cursor.close();
            String sql = "insert into " + TABLE_LABEL + " (type,content)values(?,?)";
            try {
                sldb_w.execSQL(sql, new Object[]{type, content});
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Removes every row with this type and content, and returns true even if none matched.
     */
    public static synchronized boolean delLabel(String type, String content) {
        boolean success = true;
        String sql = "delete from " + TABLE_LABEL + " where type=? and content=?";
        try {
            open();
            sldb_w.execSQL(sql, new Object[]{type, content});
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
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
        if (LabelDbHelper.mContext == null && mContext != null) {
            LabelDbHelper.mContext = mContext;
        }
    }

    /**
     * The table has no key or unique constraint, so a type and content pair stays unique only
     * through insertLabel's check; this class never writes the bak column.
     */
    private static class LabelSqliteDB extends SQLiteOpenHelper {
        public LabelSqliteDB(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String topicSql = "CREATE TABLE IF NOT EXISTS " + TABLE_LABEL + " (type text,content text,bak text)";
            db.execSQL(topicSql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("drop table if exists " + TABLE_LABEL);
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LABEL + "(type text,content text,bak text)");
        }
    }
}
