/*
 * Stores school names in a one-column SQLite table through static synchronized methods that share
 * read and write handles, which are opened on first use. setmContext must be called with a
 * non-null context before the first access, because open() builds the helper from it. Names are
 * added with insert, checked with selectSchool, listed with getAllSchoolName and removed with
 * delSchoolName.
 */
package com.lx.qm.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class SchoolDbHelper {

    private static String SCHOOL_NAME = "school_table";

    private static String DB_NAME = "school_db";

    private static int DB_VERSION = 1;

    /**
     * Shared by every method; open() recreates either handle when it is null or closed, each time
     * through a new SchoolSqliteDB.
     */
    static SQLiteDatabase sldb_w;
    static SQLiteDatabase sldb_r;

    private static Context mContext;

    private static void open() {
        openWrite();
        openRead();
    }

    private static void openWrite() {
        if (sldb_w == null || !sldb_w.isOpen()) {
            SchoolSqliteDB sq = new SchoolSqliteDB(mContext);
            sldb_w = sq.getWritableDatabase();
        }
    }

    private static void openRead() {
        if (sldb_r == null || !sldb_r.isOpen()) {
            SchoolSqliteDB sq = new SchoolSqliteDB(mContext);
            sldb_r = sq.getReadableDatabase();
        }
    }

    /**
     * Returns names from column 0 in storage order; an exception yields whatever was read so far.
     */
    public synchronized static ArrayList<String> getAllSchoolName() {
        ArrayList<String> list = new ArrayList<String>();
        try {

            open();

            Cursor cursor = sldb_r.query(SCHOOL_NAME, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                list.add(name);
            }
            cursor.close();
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * Removes every row with exactly this name and returns true even when no row matches.
     */
    public synchronized static boolean delSchoolName(String packName) {
        boolean result = true;
        String sql = "delete from " + SCHOOL_NAME + " where name=?";
        try {
            open();
            sldb_w.execSQL(sql, new Object[] { packName });
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Makes no duplicate check, so callers that want unique names call selectSchool first; the
     * result is false only if the insert throws.
     */
    public synchronized static boolean insert(String schoolName) {
        boolean result = true;

        open();

        String sql = "insert into " + SCHOOL_NAME + " (name)values(?)";

        try {
            sldb_w.execSQL(sql, new Object[] { schoolName });
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    
    /**
     * True when at least one row has exactly this name; query errors are not caught here.
     */
    public synchronized static boolean selectSchool(String packName) {

        open();

        String countSql = "select * from " + SCHOOL_NAME + " where name=?";
        Cursor cursor = sldb_r.rawQuery(countSql, new String[] { String.valueOf(packName) });

        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Only the first non-null context is kept; later calls do nothing.
     */
    public static void setmContext(Context newContext) {
        if (mContext != null || newContext == null)
            return;
        else
            mContext = newContext;
    }

    private static class SchoolSqliteDB extends SQLiteOpenHelper {

        public SchoolSqliteDB(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String topicSql = "CREATE TABLE IF NOT EXISTS " + SCHOOL_NAME + " (name text)";
            db.execSQL(topicSql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("drop table if exists " + SCHOOL_NAME);
            db.execSQL("CREATE TABLE IF NOT EXISTS " + SCHOOL_NAME + "(name text)");
        }

    }
}
