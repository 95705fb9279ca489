/*
 * Caches one publish message per report type and label pair in a local SQLite table, using static
 * synchronized methods over shared read and write handles that are opened on first use.
 * setmContext must supply a non-null context before any other call, since open() builds the helper
 * from it. insertULMsg looks up the pair and then updates or inserts, getULMsg reads the stored
 * message back into a PublishMsgBean, and delLabel removes it. The type and label pair is a key by
 * convention only; the table has no unique constraint.
 */
package com.lx.qm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.frame.utils.yLog;
import com.lx.qm.bean.PublishMsgBean;

public class ULPublishMsgDbHelper {

	private static String TABLE_LABEL = "ul_ms_table";

	private static String DB_NAME = "ul_msg_db";

	private static int DB_VERSION = 2;

	/**
	 * Shared across all calls; open() recreates either handle when it is null or closed.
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
			ULMsgSqliteDB sq = new ULMsgSqliteDB(mContext);
			sldb_w = sq.getWritableDatabase();
		}
	}

	private static void openRead() {
		if (sldb_r == null || !sldb_r.isOpen()) {
			ULMsgSqliteDB sq = new ULMsgSqliteDB(mContext);
			sldb_r = sq.getReadableDatabase();
		}
	}

	/**
	 * Returns null when no row matches the pair or when the query throws; with duplicates only the
	 * first row is used.
	 */
	public synchronized static PublishMsgBean getULMsg(String type, String label) {
		PublishMsgBean publishMsgBean = null;
		try {
			open();

			String countSql = "select * from " + TABLE_LABEL + " where report_type=? and report_lable=?";
			Cursor cursor = sldb_r.rawQuery(countSql, new String[] { String.valueOf(type), String.valueOf(label) });
			if (cursor.moveToNext()) {
				publishMsgBean = new PublishMsgBean();
				// Column indexes follow the create statement's order, so adding or reordering
				// columns there must be mirrored here.
				publishMsgBean.report_type = cursor.getString(0);
				publishMsgBean.content = cursor.getString(1);
				publishMsgBean.pic = cursor.getString(2);
				publishMsgBean.s_content_id = cursor.getString(3);
				publishMsgBean.coordinate_x = cursor.getString(4);
				publishMsgBean.coordinate_y = cursor.getString(5);
				publishMsgBean.report_position = cursor.getString(6);
				publishMsgBean.report_lable = cursor.getString(7);
				publishMsgBean.contact = cursor.getString(8);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return publishMsgBean;
	}

	/**
	 * Upsert keyed by report type and label: a second save for type "1" and label "a" updates that
	 * row instead of adding another.
	 */
	public synchronized static boolean insertULMsg(PublishMsgBean publishMsgBean) {
		boolean result = true;

		open();

		String countSql = "select * from " + TABLE_LABEL + " where report_type=? and report_lable=?";
		Cursor cursor = sldb_r.rawQuery(countSql, new String[] { String.valueOf(publishMsgBean.report_type), String.valueOf(publishMsgBean.report_lable) });

		yLog.d("updateResult", "report_type:" + publishMsgBean.report_type + "  report_lable:" + publishMsgBean.report_lable + "\ncursorCount:" + cursor.getCount());

		// The update path returns true however many rows change; only a throwing insert sets
		// false, while update errors are not caught and reach the caller.
		if (cursor.moveToNext()) {
			cursor.close();
			// 修改
			ContentValues values = new ContentValues();
			values.put("content", publishMsgBean.content);
			values.put("pic", publishMsgBean.pic);
			values.put("s_content_id", publishMsgBean.s_content_id);
			values.put("coordinate_x", publishMsgBean.coordinate_x);
			values.put("coordinate_y", publishMsgBean.coordinate_y);
			values.put("report_position", publishMsgBean.report_position);
			values.put("report_lable", publishMsgBean.report_lable);
			values.put("contact", publishMsgBean.contact);
			String[] args = { publishMsgBean.report_type, publishMsgBean.report_lable };

			// Every row matching the pair is updated; the changed-row count is only logged.
			int updateResult = sldb_w.update(TABLE_LABEL, values, "report_type=? and report_lable=?", args);
			yLog.d("updateResult", "updateResult:" + updateResult);
		} else {
			cursor.close();
			// 插入
			String sql = "insert into " + TABLE_LABEL + " (report_type,content,pic,s_content_id,coordinate_x,coordinate_y,report_position,report_lable,contact)values(?,?,?,?,?,?,?,?,?)";
			try {
				sldb_w.execSQL(sql, new Object[] { publishMsgBean.report_type, publishMsgBean.content, publishMsgBean.pic, publishMsgBean.s_content_id, publishMsgBean.coordinate_x, publishMsgBean.coordinate_y, publishMsgBean.report_position, publishMsgBean.report_lable, publishMsgBean.contact });
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}

	/**
	 * True even when nothing matched; false only if opening or the delete throws.
	 */
	public synchronized static boolean delLabel(String type, String label) {
		boolean result = true;
		String sql = "delete from " + TABLE_LABEL + " where report_type=? and report_lable=?";
		try {
			open();
			sldb_w.execSQL(sql, new Object[] { type, label });
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	/**
	 * The class exposes only static members, so this runs only if an instance is collected, and
	 * then closes any still-open shared handle.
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

	/**
	 * Keeps the first non-null context; later calls and null arguments are ignored.
	 */
	public static void setmContext(Context newContext) {
		if (mContext != null || newContext == null)
			return;
		else
			mContext = newContext;
	}

	private static class ULMsgSqliteDB extends SQLiteOpenHelper {

		public ULMsgSqliteDB(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String topicSql = "CREATE TABLE IF NOT EXISTS " + TABLE_LABEL + " (report_type text,content text,pic text,s_content_id text,coordinate_x text,coordinate_y text,report_position text,report_lable text,contact text)";
			db.execSQL(topicSql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version bump drops and recreates the table empty, so saved messages are lost.
			db.execSQL("drop table if exists " + TABLE_LABEL);
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LABEL + " (report_type text,content text,pic text,s_content_id text,coordinate_x text,coordinate_y text,report_position text,report_lable text,contact text)");
		}

	}
}
