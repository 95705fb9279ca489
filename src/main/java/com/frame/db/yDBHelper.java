/*
 * Stores download progress and cache-file entries in a local SQLite database named by DB_NAME,
 * with one table for each. Every public method first calls open, which lazily opens a shared
 * readable and a shared writable handle through the nested SqliteDB helper; this needs a context
 * set beforehand through setmContext. All database methods hold the lock on yDBHelper.class,
 * whether as static synchronized methods or through an explicit block, so calls from different
 * threads run one at a time.
 */
package com.frame.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.frame.bean.yFileBean;

import java.util.ArrayList;

public class yDBHelper {
	public static final String DB_NAME = "yekframe";
	public static final String DB_TABLE_NAME = "fileinfo";
	public static final String F_ID = "_id";
	public static final String F_START_POSITION = "startposition";
	public static final String F_END_POSITION = "endposition";
	public static final String F_COMPLETE_SIZE = "completesize";
	public static final String F_FILE_SIZE = "filesize";
	public static final String F_SAVEPATH = "savepath";
	public static final String F_URL = "url";
	public static final String DB_TABLE_NAME_CACHE = "cachefile";
	public static final String C_ID = "_id";
	public static final String C_CACHE_PATH = "cachepath";
	public static final String C_CACHE_TIME = "cachetime";
	private static final int DB_VERSION = 1;
	/**
	 * Held once for the whole process: setmContext keeps only the first non-null context it
	 * receives and ignores later ones.
	 */
	private static Context mContext;
	/**
	 * Shared handles for reads and writes, reused by every call until they are found null or
	 * closed.
	 */
	static SQLiteDatabase sldb_r;
	static SQLiteDatabase sldb_w;
	public yDBHelper() {
		
	}
	//这只一次就好了..多了就不用设置主要
	public static void setmContext(Context context){
		if( yDBHelper.mContext == null ){
			if( context != null ){
				yDBHelper.mContext = context;
			}
		}
	}
	/**
	 * Opens the write handle before the read handle, and each is reopened only when it is null or
	 * closed, so repeated calls cost little. open passes mContext as it stands, so setmContext has
	 * to run before the first query.
	 */
	private static void open() {
		openWrite();
		openRead();
	}
	private static void openWrite() {
		if (sldb_w == null || (sldb_w != null && !sldb_w.isOpen())) {
			sldb_w = new SqliteDB(mContext).getWritableDatabase();
		}
	}
	private static void openRead() {
		if (sldb_r == null || (sldb_r != null && !sldb_r.isOpen())) {
			sldb_r = new SqliteDB(mContext).getReadableDatabase();
		}
	}
	/**
	 * Reads only the first row whose url column matches exactly. If no row matches, it returns
	 * null.
	 */
	public static synchronized yFileBean getFileByUrl(String url) {
		open();
		String selections[] = { url };
		Cursor c = sldb_r.query(DB_TABLE_NAME, null, F_URL + "=?", selections,
				null, null, null);
		yFileBean tmpInfo = null;
		// The sizes are read with getInt, so they come back as int values even though the columns
		// are SQLite integers.
		if (c.moveToNext()) {
			tmpInfo = new yFileBean();
			tmpInfo.mUrl = c.getString(c.getColumnIndex(F_URL));
			tmpInfo.mSavePath = c.getString(c.getColumnIndex(F_SAVEPATH));
			tmpInfo.mStartPos = c.getInt(c.getColumnIndex(F_START_POSITION));
			tmpInfo.mEndPos = c.getInt(c.getColumnIndex(F_END_POSITION));
			tmpInfo.mCompleteSize = c
					.getInt(c.getColumnIndex(F_COMPLETE_SIZE));
			tmpInfo.mFileSize = c.getInt(c.getColumnIndex(F_FILE_SIZE));
		}
		c.close();
		return tmpInfo;
	}
	/**
	 * Always adds a new row, even when a row for the same url already exists; the _id column is
	 * filled by AUTOINCREMENT.
	 */
	public static synchronized void insertFile(yFileBean mInfo) {
		open();
		ContentValues contentValues = new ContentValues();
		contentValues.put(F_START_POSITION, mInfo.mStartPos);
		contentValues.put(F_END_POSITION, mInfo.mEndPos);
		contentValues.put(F_COMPLETE_SIZE, mInfo.mCompleteSize);
		contentValues.put(F_FILE_SIZE, mInfo.mFileSize);
		contentValues.put(F_SAVEPATH, mInfo.mSavePath);
		contentValues.put(F_URL, mInfo.mUrl);
		sldb_w.insert(DB_TABLE_NAME, null, contentValues);
	}
	
	/**
	 * Runs as an upsert keyed on url. The lock is reentrant, so calling the other synchronized
	 * methods from here does not block.
	 */
	public static synchronized void updateFile(yFileBean mInfo) {
		open();
		yFileBean tmpFileBean = getFileByUrl(mInfo.mUrl);
		if (tmpFileBean == null) {
			// After this insert the update below still runs and writes the same values again; if
			// several rows share the url, all of them are updated.
			insertFile(mInfo);
		}
		ContentValues contentValues = new ContentValues();
		contentValues.put(F_START_POSITION, mInfo.mStartPos);
		contentValues.put(F_END_POSITION, mInfo.mEndPos);
		contentValues.put(F_COMPLETE_SIZE, mInfo.mCompleteSize);
		contentValues.put(F_FILE_SIZE, mInfo.mFileSize);
		contentValues.put(F_SAVEPATH, mInfo.mSavePath);
		contentValues.put(F_URL, mInfo.mUrl);
		String selections[] = { mInfo.mUrl };
		sldb_w.update(DB_TABLE_NAME, contentValues, F_URL + "=?", selections);
	}
	public static synchronized void deleteFileByUrl(String url) {
		open();
		String selections[] = { url };
		sldb_w.delete(DB_TABLE_NAME, F_URL + "=?", selections);
	}
	/**
	 * This is an instance method, but it takes the same class lock as the static methods, so it
	 * cannot overlap with them.
	 */
	public void insertCacheFileInfo(String mCachePath, String mCacheTime){
		synchronized (yDBHelper.class) {
		open();
		ContentValues contentValues = new ContentValues();
		contentValues.put(C_CACHE_PATH, mCachePath);
		contentValues.put(C_CACHE_TIME, mCacheTime);
		sldb_w.insert(DB_TABLE_NAME_CACHE, null, contentValues);
		}
	}
	/**
	 * Removes every cache row whose cachetime string equals the argument exactly.
	 */
	public void deleteCacheFileInfoByTime(String mCacheTime){
		synchronized (yDBHelper.class) {
		open();
		String selections[] = { mCacheTime };
		sldb_w.delete(DB_TABLE_NAME_CACHE, C_CACHE_TIME + "=?", selections);
		}
	}
	public static synchronized ArrayList<String> getAllCacheLileInfo(){
		open();
		Cursor c = sldb_r.query(DB_TABLE_NAME_CACHE, null,null, null, null, null, null);
		ArrayList<String> mAllInfo =  new ArrayList<String>();
		while(c.moveToNext()){
			String mCachePath = c.getString(c.getColumnIndex(C_CACHE_PATH));
			String mCacheTime = c.getString(c.getColumnIndex(C_CACHE_TIME));
			mAllInfo.add(mCachePath+"@@@"+mCacheTime);
		}
		c.close();
		return mAllInfo;
	}
	/**
	 * Creates both tables with column names that match the F_ and C_ constants above.
	 */
	private static class SqliteDB extends SQLiteOpenHelper {
		public SqliteDB(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql = "";
			sql = sql
					+ "create table fileinfo(_id integer primary key AUTOINCREMENT,startposition integer,endposition integer,filesize integer,completesize integer,savepath text,url text)";
			db.execSQL(sql);
			sql = "";
			sql = sql
					+ "create table cachefile(_id integer primary key AUTOINCREMENT,cachepath text,cachetime text)";
			db.execSQL(sql);

		}
		/**
		 * Any version change drops both tables and creates them again, which discards all saved
		 * progress and cache entries.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("drop table if exists " + DB_TABLE_NAME);
			db.execSQL("drop table if exists " + DB_TABLE_NAME_CACHE);
			onCreate(db);
		}
	}
}
