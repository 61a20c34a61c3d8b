/*
 * Opens the SQLite database mpface.db at schema version 1 and, on first creation, defines the
 * person_lib table, where every column except the integer primary key _id is TEXT.
 */
package com.landevio.sdk.mpfacesearch.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.landevio.sdk.mpbasecore.util.Logger;

public class PersonDbHelper extends SQLiteOpenHelper {

    public PersonDbHelper(Context context) {
        // A null factory selects the default cursor factory; raising the version above 1 makes
        // SQLiteOpenHelper run onUpgrade on databases already on disk.
        super(context, "mpface.db", null,
                1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.debug("MPVerifyDBHelper", "onCreate()");
        //创建person
        db.execSQL("CREATE TABLE person_lib('_id' INTEGER PRIMARY KEY ,'U_ID' TEXT,'NAME' TEXT,'SEX' TEXT,'NATION' TEXT,'BIRTHDAY' TEXT,'ADDRESS' TEXT,'NUMBER' TEXT,'OFFICE' TEXT,'VALIDITY' TEXT,'FACESCORE' TEXT,'FACERESULT' TEXT,'ID_CARD_IMAGE' TEXT,'FACE_IMAGE' TEXT,'FINGER_LIB_ID' TEXT,'FINGER_LIB_FPT' TEXT,'FINGER_LIB_IMAGE' TEXT,'LOCTION' TEXT,'CREATTIME' TEXT,'UP_SERVER_FLAG' TEXT,'PHONE_NUM' TEXT,'FACE_FEATURE' TEXT,'FINGER_FEATURE' TEXT,'DELETE_FLAG' TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS idcard");
        onCreate(db);
    }
}
