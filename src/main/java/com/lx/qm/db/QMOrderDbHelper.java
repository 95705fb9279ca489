/*
 * Keeps a local SQLite table pairing each service id with a max content id, all through static
 * synchronized methods on shared read and write handles. setmContext must run first with a
 * non-null context, since open() builds the helper from it, and every public query or write calls
 * open() to open both handles again when needed. Inserts first look for an existing row by service
 * id, so service id acts as the key even though the table declares no unique constraint. Readers
 * map column 0 to service id and column 1 to max content id, following the create statement's
 * column order.
 */
package com.lx.qm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.frame.utils.yLog;
import com.lx.qm.bean.ServiceOrderRelationBean;

import java.util.ArrayList;

public class QMOrderDbHelper {

	private static String TABLE_SERVICE_ORDER = "service_order_table";

	private static String DB_NAME = "service_order_db";

	private static int DB_VERSION = 2;

	/**
	 * Shared by all calls and reopened on demand when null or closed, so a handle closed elsewhere
	 * is restored on the next call.
	 */
	static SQLiteDatabase sldb_w;
	static SQLiteDatabase sldb_r;

	private static Context mContext;

	private static void open() {
		openWrite();
		openRead();
	}

	/**
	 * Each reopen builds a fresh OrderSqliteDB helper; onCreate or onUpgrade runs here if the file
	 * is new or at an older version.
	 */
	private static void openWrite() {
		if (sldb_w == null || !sldb_w.isOpen()) {
			OrderSqliteDB sq = new OrderSqliteDB(mContext);
			sldb_w = sq.getWritableDatabase();
		}
	}

	private static void openRead() {
		if (sldb_r == null || !sldb_r.isOpen()) {
			OrderSqliteDB sq = new OrderSqliteDB(mContext);
			sldb_r = sq.getReadableDatabase();
		}
	}

	/**
	 * Reads column 0 of every row in storage order; on an exception the list gathered so far is
	 * returned rather than thrown.
	 */
	public synchronized static ArrayList<String> getAllOrderedServiceIds() {
		ArrayList<String> list = new ArrayList<String>();
		try {

			open();

			Cursor cursor = sldb_r.query(TABLE_SERVICE_ORDER, null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				String serviceId = cursor.getString(0);
				list.add(serviceId);
			}
			cursor.close();
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Same scan as getAllOrderedServiceIds, but also fills maxContentId from column 1, giving one
	 * bean per row.
	 */
	public synchronized static ArrayList<ServiceOrderRelationBean> getAllOrderRelationBeans() {
		ArrayList<ServiceOrderRelationBean> list = new ArrayList<ServiceOrderRelationBean>();
		try {

			open();

			Cursor cursor = sldb_r.query(TABLE_SERVICE_ORDER, null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				ServiceOrderRelationBean serviceOrderRelationBean = new ServiceOrderRelationBean();
				serviceOrderRelationBean.serviceId = cursor.getString(0);
				serviceOrderRelationBean.maxContentId = cursor.getString(1);
				list.add(serviceOrderRelationBean);
			}
			cursor.close();
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 
	 * @return boolean true if at least one service order is stored
	 */
	public synchronized static boolean isExistOrderRelationBean() {

		// Unlike the list readers, this has no try block, so an open or query failure reaches the
		// caller.
		open();

		String countSql = "select * from " + TABLE_SERVICE_ORDER;
		Cursor cursor = sldb_r.rawQuery(countSql, null);

		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}

		cursor.close();
		return false;
	}

	/**
	 * Only the first matching row is read if duplicates exist; with no match the initial empty
	 * value is returned.
	 */
	public synchronized static String getMaxContentIdByServiceId(String serviceId) {

		open();
		String maxContentId = "";

		String countSql = "select * from " + TABLE_SERVICE_ORDER + " where serviceid=?";
		Cursor cursor = sldb_r.rawQuery(countSql, new String[] { String.valueOf(serviceId) });
		if (cursor.getCount() > 0) {
			cursor.moveToNext();
			maxContentId = cursor.getString(1);
			yLog.i("dbData", "maxContentId:" + maxContentId);
		}
		cursor.close();

		return maxContentId;
	}

	public synchronized static int getServiceCount() {
		open();
		String countSql = "select * from " + TABLE_SERVICE_ORDER;
		Cursor cursor = sldb_r.rawQuery(countSql, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Adds the id with max content id "0" only when it is absent. It returns false both when the
	 * id already exists and when the insert throws, so inserting "12" twice gives true and then
	 * false.
	 */
	public synchronized static boolean inserOrderedServiceId(String serviceId) {
		boolean result = false;

		open();

		String countSql = "select * from " + TABLE_SERVICE_ORDER + " where serviceid=?";
		Cursor cursor = sldb_r.rawQuery(countSql, new String[] { String.valueOf(serviceId) });
		if (cursor.getCount() > 0) {
			cursor.close();
		} else {
			cursor.close();
			String sql = "insert into " + TABLE_SERVICE_ORDER + " (serviceid,maxcontentid)values(?,?)";

			try {
				sldb_w.execSQL(sql, new Object[] { serviceId, "0" });
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Upsert by service id: an existing row gets its max content id updated, otherwise a new row
	 * is inserted. True comes back only from a successful insert, so the update path yields false.
	 */
	public synchronized static boolean insertOrderRelationBean(ServiceOrderRelationBean serviceOrderRelationBean) {
		boolean result = false;

		open();

		String countSql = "select * from " + TABLE_SERVICE_ORDER + " where serviceid=?";
		Cursor cursor = sldb_r.rawQuery(countSql, new String[] { String.valueOf(serviceOrderRelationBean.serviceId) });
		if (cursor.getCount() > 0) {
			cursor.close();
			QMOrderDbHelper.updateOrderRelationBean(serviceOrderRelationBean);
		} else {
			cursor.close();
			String sql = "insert into " + TABLE_SERVICE_ORDER + " (serviceid,maxcontentid)values(?,?)";

			try {
				sldb_w.execSQL(sql, new Object[] { serviceOrderRelationBean.serviceId, serviceOrderRelationBean.maxContentId });
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public synchronized static void updateOrderRelationBean(ServiceOrderRelationBean serviceOrderRelationBean) {

		open();

		try {
			ContentValues values = new ContentValues();
			values.put("maxcontentid", serviceOrderRelationBean.maxContentId);

			String[] whereValue = { serviceOrderRelationBean.serviceId };
			// Changes every row with this service id; a missing id updates nothing and raises no
			// error.
			sldb_w.update(TABLE_SERVICE_ORDER, values, "serviceid=?", whereValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true even when no row matched; false only if opening or the delete throws.
	 */
	public synchronized static boolean delService(String serviceId) {
		boolean result = true;
		String sql = "delete from " + TABLE_SERVICE_ORDER + " where serviceid=?";
		try {
			open();
			sldb_w.execSQL(sql, new Object[] { serviceId });
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	public synchronized static boolean delOrder() {
		boolean result = true;
		String sql = "delete from " + TABLE_SERVICE_ORDER;
		try {
			open();
			// An empty where clause makes this delete remove every row in the table.
			sldb_w.delete(TABLE_SERVICE_ORDER,"",null);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	/**
	 * All state is static, so this runs only if an instance is collected, and then closes
	 * whichever shared handles are still open.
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
	 * The first non-null context wins; later calls and null arguments are ignored, so the handles
	 * always use that first context.
	 */
	public static void setmContext(Context newContext) {
		if (mContext != null || newContext == null)
			return;
		else
			mContext = newContext;
	}

	private static class OrderSqliteDB extends SQLiteOpenHelper {

		public OrderSqliteDB(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String topicSql = "CREATE TABLE IF NOT EXISTS " + TABLE_SERVICE_ORDER + " (serviceid text,maxcontentid text)";
			db.execSQL(topicSql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("drop table if exists " + TABLE_SERVICE_ORDER);
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SERVICE_ORDER + "(serviceid text,maxcontentid text)");
		}

	}
}
