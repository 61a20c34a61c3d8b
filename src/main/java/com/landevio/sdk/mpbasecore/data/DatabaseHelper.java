package com.landevio.sdk.mpbasecore.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类，用于核身数据的存储
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Version 1; raising it runs onUpgrade.
        super(context, "mpdata.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Column order here fixes the cursor indexes used in MPDataProvider.queryRecords.
        String createTableSQL = "CREATE TABLE mp_record('_id' INTEGER PRIMARY KEY ,'U_ID' TEXT,'ALG_TYPE' TEXT,'RESULT_CODE' TEXT,'CAPTURE_TIME' TEXT,'DETECT_RESULT' TEXT,'RECOG_RESULT' TEXT,'IMG_DATA1' BLOB,'IMG_DATA2' BLOB,'IMG_DATA3' BLOB,'IMG_DATA4' BLOB,'IMG_DATA5' BLOB,'IMG_DATA6' BLOB,'IMG_DATA7' BLOB,'IMG_DATA8' BLOB);";
        db.execSQL(createTableSQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops a table named idcard, not mp_record, so on upgrade the CREATE below runs against a
        // mp_record that still exists.
        db.execSQL("DROP TABLE IF EXISTS idcard");
        onCreate(db);
    }
}
