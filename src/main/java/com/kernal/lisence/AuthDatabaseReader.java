/*
 * Looks up the row for one device ID in the AuthFileTable of a local SQLite file and returns five
 * fields. Three of those fields are decrypted with the last character of the device ID as the key.
 * readAuthRecord opens the database, runs the query and copies the fields, then releases the
 * database and cursor through closeResources before returning.
 */
package com.kernal.lisence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * 读取本地sqlite数据库
 * @className： AuthDatabaseReader
 */
public class AuthDatabaseReader {
	
	/**
	 * 读取本地sqlite数据库
	 * @param filePath 数据库路径
	 * @param deviceID 设备ID
	 * @return 数据库中的数据
	 */
	public static String[] readAuthRecord(String filePath,String deviceID){
		// Stays null when the file does not exist; the else branch below also returns null when no
		// row matches, so callers get null in both cases.
		String array[] = null;
		File file = new File(filePath);
		if (file.exists()) {
			array = new String[5];
			SQLiteDatabase dataBase = SQLiteDatabase.openOrCreateDatabase(file, null);
			String[] selectionArgs = null;
			// With a null or empty device ID no query runs, the cursor stays null and the method
			// returns null.
			if (deviceID != null && !deviceID.equals("")) {
				selectionArgs = new String[1];
				selectionArgs[0] = deviceID;
			}
			
			Cursor cursor = null;
			if (selectionArgs != null && selectionArgs.length>0) {
				cursor = dataBase.rawQuery("select * from AuthFileTable where devid =?;", selectionArgs);
			}
			
			// Only the first matching row is read; any further rows with the same devid are
			// ignored.
			if (cursor != null && cursor.moveToFirst()) {
				String serialnumber = cursor.getString(cursor.getColumnIndex("serialnumber"));
				String cdkey = cursor.getString(cursor.getColumnIndex("cdkey"));
				
				String type = cursor.getString(cursor.getColumnIndex("type"));
				
				String duedate = cursor.getString(cursor.getColumnIndex("duedate"));
				String sum_ = cursor.getString(cursor.getColumnIndex("sum"));
				
				// A column that is null, empty or holds the literal text "null" becomes an empty
				// string in the result.
				if (serialnumber != null && !serialnumber.equals("") && !serialnumber.equals("null")) {
					array[0] = serialnumber;
				}else {
					array[0] = "";
				}
				
				if (cdkey != null && !cdkey.equals("") && !cdkey.equals("null")) {
					array[1] = cdkey;
				}else {
					array[1] = "";
				}
								
				if (type != null && !type.equals("") && !type.equals("null")) {
					// Indexes 2, 3 and 4 hold type, due date and sum after LicenseUtils.decrypt,
					// while indexes 0 and 1 keep the serial number and cdkey as stored.
					array[2] = LicenseUtils.decrypt(deviceID.charAt(deviceID.length()-1)+"", type);
				}else {
					array[2] = "";
				}
				
				
				if (duedate != null && !duedate.equals("") && !duedate.equals("null")) {
					array[3] = LicenseUtils.decrypt(deviceID.charAt(deviceID.length()-1)+"", duedate);
				}else {
					array[3] = "";
				}
				if (sum_ != null && !sum_.equals("") && !sum_.equals("null")) {
					array[4] = LicenseUtils.decrypt(deviceID.charAt(deviceID.length()-1)+"", sum_);
				}else {
					array[4] = "";
				}
				
				closeResources(dataBase, cursor);
			}else {
				// Resources are closed on this branch too, so the database is released whether or
				// not a row was found.
				closeResources(dataBase, cursor);
				array = null;
				return array;
			}
		}
		return array;	
	}
	
	/**
	 * 关闭数据库资源
	 * @param dataBase 数据库
	 * @param cursor 查询数据库后返回记录的索引
	 */
	public static void closeResources(SQLiteDatabase dataBase,Cursor cursor){
		// Each resource is skipped when null, so a cursor that was never created is allowed.
		if (dataBase != null) {
			dataBase.close();
		}
		if (cursor != null) {
			cursor.close();
		}
	}

}
