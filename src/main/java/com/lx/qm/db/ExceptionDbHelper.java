/*
 * Persists exception log records in a local SQLite table and lets callers list and delete them,
 * all through static methods. setmContext must be given a non-null Context before any other call,
 * because open() builds the SQLiteOpenHelper from it. Writable and readable connections are opened
 * lazily, kept in static fields and reused by every method while they stay open. The data methods
 * are synchronized on the class, so they never run at the same time.
 */
package com.lx.qm.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lx.qm.bean.ExceptionLogBean;

import java.util.ArrayList;

public class ExceptionDbHelper {

    /**
     * These mirror the table's column names, including the schoold_id spelling used in the CREATE
     * and INSERT statements.
     */
    public final static String USER_ID = "user_id";
    public final static String SCHOOLD_ID = "schoold_id";

    public final static String NET_TYPE = "net_type";
    public final static String EXCEP_CONTENT = "excepcontent";
    public final static String INTERFACE_NAME = "interface_name";
    public final static String EXCEP_TYPE = "exceptiontype";
    public final static String OPERA_ENV = "opera_env";

    private static String TABLE_NAME = "exception_table";
    private static String DB_NAME = "exception_db";
    private static int DB_VERSION = 1;

    /**
     * Holds the first non-null Context passed to setmContext; any later one is ignored.
     */
    private static Context mContext = null;
    static SQLiteDatabase sldb_w, sldb_r;

    private static void open() {
        openWrite();
        openRead();
    }

    private static void openWrite() {
        if (sldb_w == null || !sldb_w.isOpen()) {
            ExceptionSqliteDB sq = new ExceptionSqliteDB(mContext);
            sldb_w = sq.getWritableDatabase();
        }
    }

    private static void openRead() {
        if (sldb_r == null || !sldb_r.isOpen()) {
            ExceptionSqliteDB sq = new ExceptionSqliteDB(mContext);
            sldb_r = sq.getReadableDatabase();
        }
    }

    /**
     * Maps each row by column position in CREATE order (0 _id, 1 schoold_id, 2 user_id, then
     * net_type through opera_env), so reordering the columns breaks this mapping. Any exception,
     * including one from opening without a Context, is printed, and the caller gets the rows read
     * so far, possibly none.
     */
    public static synchronized ArrayList<ExceptionLogBean> getAll() {
        ArrayList<ExceptionLogBean> list = new ArrayList<ExceptionLogBean>();
        try {
            String countSql = "select * from " + TABLE_NAME;
            open();
            Cursor cursor = sldb_r.rawQuery(countSql, null);
            while (cursor.moveToNext()) {
                ExceptionLogBean exceptionLogBean = new ExceptionLogBean();
                exceptionLogBean._id = cursor.getInt(0);
                exceptionLogBean.schoolId = cursor.getString(1);
                exceptionLogBean.userId = cursor.getString(2);
                exceptionLogBean.netType = cursor.getString(3);
                exceptionLogBean.expContent = cursor.getString(4);
                exceptionLogBean.interfaceName = cursor.getString(5);
                exceptionLogBean.expType = cursor.getString(6);
                exceptionLogBean.operaEnv = cursor.getString(7);
                list.add(exceptionLogBean);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static synchronized boolean insertException(ExceptionLogBean exceptionLogBean) {
        boolean success = true;
        // open() sits outside the try, so a failure while opening is thrown to the caller rather
        // than returned as false.
        open();
        // Values bind in the listed column order, school id before user id, which matches the
        // index mapping that getAll reads back.
        String sql = "insert into " + TABLE_NAME + " (schoold_id,user_id,net_type,excepcontent,interface_name,exceptiontype,opera_env)values(?,?,?,?,?,?,?)";
        try {
            sldb_w.execSQL(sql, new Object[]{exceptionLogBean.schoolId, exceptionLogBean.userId, exceptionLogBean.netType, exceptionLogBean.expContent, exceptionLogBean.interfaceName, exceptionLogBean.expType, exceptionLogBean.operaEnv});
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Takes an _id as read by getAll and returns true even when no row has that id, since execSQL
     * reports no affected-row count.
     */
    public static synchronized boolean delException(int id) {
        boolean success = true;
        String sql = "delete from " + TABLE_NAME + " where _id=?";
        try {
            open();
            sldb_w.execSQL(sql, new Object[]{id});
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }


    /**
     * Closes the shared static connections only when some instance is garbage-collected; the
     * static methods never close them themselves.
     */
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
        if (ExceptionDbHelper.mContext == null && mContext != null) {
            ExceptionDbHelper.mContext = mContext;
        }
    }

    private static class ExceptionSqliteDB extends SQLiteOpenHelper {
        public ExceptionSqliteDB(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,schoold_id text,user_id text,net_type text,excepcontent text,interface_name text,exceptiontype text,opera_env text)";
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Dropping and recreating the table discards every stored log whenever DB_VERSION
            // rises.
            db.execSQL("drop table if exists " + TABLE_NAME);
            String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,schoold_id text,user_id text,net_type text,excepcontent text,interface_name text,exceptiontype text,opera_env text)";
            db.execSQL(sql);
        }
    }
}
