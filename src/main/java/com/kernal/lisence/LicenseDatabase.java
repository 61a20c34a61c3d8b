/*
 * Wraps a SQLite database with two single-column text tables, old_lsc and wt_lsc, for cached
 * license text. Each executeUpdate or queryContent call opens the database through the helper and
 * works inside a transaction. It closes the database before returning, so no connection is kept
 * between calls.
 */
package com.kernal.lisence;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LicenseDatabase {

	/*************数据自增长表************/
	// 数据库表名
	private static final String TABLE_OLD_LSC = "old_lsc";
	/**
	 * Both tables share one schema: an autoincrement _id and a wt_content text column.
	 */
	private static final String TABLE_NEW_LSC = "wt_lsc";
	// 数据库创建脚本
	private static final String CREATE_OLD_LSC = "Create table IF NOT EXISTS "
			+ TABLE_OLD_LSC
			+ "( "
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "wt_content TEXT)";
	private static final String CREATE_NEW_LSC = "Create table IF NOT EXISTS "
			+ TABLE_NEW_LSC
			+ "( "
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "wt_content TEXT)";
	/*************数据自增长表************/

	private LicenseDbHelper dbHelper = null;

	public LicenseDatabase(Context context, String strDbname, int iDataVersion) {
		
		if (dbHelper == null) {
			dbHelper = new LicenseDbHelper(context, strDbname, iDataVersion);
		}
	}

	/**
	 * Returns true only when execSQL ran on a writable database without throwing. Only then is the
	 * transaction committed; on any exception it ends uncommitted and false is returned.
	 */
	public boolean executeUpdate(String sql, final Object[] obj) {
		boolean bResult = false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// 开启事务
		db.beginTransaction();

		
	
		try {
			
			if (db != null && db.isOpen() && !db.isReadOnly()) {
				if (obj != null || obj.length > 0) {
					db.execSQL(sql, obj);
				}
				bResult = true;
				// 事务设置为成功
				db.setTransactionSuccessful();

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	
		return bResult;
	}

	/**
	 * Returns wt_content of the matching rows, or "" when the database is not open, sql is null,
	 * no row matches or the query throws.
	 */
	public String queryContent(String sql, final Object[] obj) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor oCursor = null;
		String strReturn = "";
		if (db == null || !db.isOpen() || sql == null) {
			
			return strReturn;

		}
		// 开启事务
		db.beginTransaction();

		try {
			if (obj != null || obj.length > 0) {
				// obj must be a String[] at runtime, since rawQuery takes string arguments.
				oCursor = db.rawQuery(sql, (String[]) obj);
			}
			// 事务设置为成功
			db.setTransactionSuccessful();

			if (oCursor == null) {
				return strReturn;
			}
			if (oCursor.getCount() <= 0) {
				if (oCursor.getCount() == 0) {
					strReturn = "";
				}
				return strReturn;
			}

			// With several rows, the last one read wins.
			while (oCursor.moveToNext()) {
				String str = oCursor.getString(oCursor
						.getColumnIndex("wt_content"));
				 strReturn = str;
			}

		} catch (Exception ex) {
			System.out.println("");
			ex.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				
			}
			if (oCursor != null) {
				oCursor.close();
			}
			db.close();
		}

		return strReturn;
	}

	/**
	 * Tables are created only on first open; onUpgrade does nothing, so a higher version keeps
	 * existing tables and data.
	 */
	class LicenseDbHelper extends SQLiteOpenHelper {

		public LicenseDbHelper(Context context, String name, int vision) {
			super(context, name, null, vision);
		}

		@Override
		public void onCreate(SQLiteDatabase sdb) {
			// 创建数据库表

			sdb.execSQL(CREATE_NEW_LSC);
			sdb.execSQL(CREATE_OLD_LSC);
			System.out.println("");

		}

		@Override
		public void onUpgrade(SQLiteDatabase sdb, int arg1, int arg2) {
			System.out.println("");

		}

	}
}
