package com.landevio.sdk.mpbasecore.data;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.landevio.sdk.mpbasecore.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 核身数据提供者
 */
public class MPDataProvider extends ContentProvider {

    /**
     * The authority in this URI must match the one registered with uriMatcher below, or every
     * provider call falls to the default branch and throws.
     */
    public static final Uri contentUri = Uri
            .parse("content://com.landevio.sdk.mpbasecore.data.MPDataProvider/mp_record");
    /**
     * 用于解析传过来的URI
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Code 1 is the only match; every CRUD method switches on it and rejects anything else
        // with IllegalArgumentException.
        uriMatcher.addURI("com.landevio.sdk.mpbasecore.data.MPDataProvider", "mp_record", 1);
    }

    /**
     * Created in onCreate, so the CRUD methods assume onCreate has already run.
     */
    private DatabaseHelper dbHelper;

    /**
     * 根据用户ID删除识别记录
     * @param context
     * @param userId
     * @return
     */
    public static int deleteByUserId(Context context, String userId) {
        ContentResolver cr = context.getContentResolver();
        // Deletes every row for this user, not just the one uploaded, so a user with several
        // records loses all of them at once.
        return cr.delete(MPDataProvider.contentUri, "U_ID=?", new String[]{userId});
    }

    /**
     * 将{@link CaptureRecord}转化为ContentValues
     * @param rcd
     * @return
     */
    public static ContentValues toContentValues(CaptureRecord rcd) {
        // Column names must match the CREATE TABLE in DatabaseHelper; a key with no matching
        // column makes the insert fail.
        ContentValues cv = new ContentValues();
        cv.put("U_ID", rcd.userId);
        cv.put("ALG_TYPE", rcd.algType);
        cv.put("RESULT_CODE", rcd.resultCode);
        cv.put("CAPTURE_TIME", rcd.captureTime);
        cv.put("DETECT_RESULT", rcd.detectResult);
        cv.put("RECOG_RESULT", rcd.recogResult);
        cv.put("IMG_DATA1", rcd.imgData1);
        cv.put("IMG_DATA2", rcd.imgData2);
        cv.put("IMG_DATA3", rcd.imgData3);
        cv.put("IMG_DATA4", rcd.imgData4);
        cv.put("IMG_DATA5", rcd.imgData5);
        cv.put("IMG_DATA6", rcd.imgData6);
        cv.put("IMG_DATA7", rcd.imgData7);
        cv.put("IMG_DATA8", rcd.imgData8);
        return cv;
    }

    /**
     * 查询识别记录
     * @param context
     * @param whereClause
     * @param selectionArgs
     * @return
     */
    public static List<CaptureRecord> queryRecords(Context context, String whereClause,
                                                   String[] selectionArgs) {
        ContentResolver contentResolver = context.getContentResolver();
        List<CaptureRecord> captureRecords = new ArrayList<>();
        // A null projection returns all columns in table order, which the fixed indexes below
        // depend on.
        Cursor cursor = contentResolver.query(MPDataProvider.contentUri, null, whereClause,
                selectionArgs, null);
        try {
            // On an empty table or a null cursor the result is an empty list, never null.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // 第0列为_id
                    CaptureRecord captureRecord = new CaptureRecord();
                    // Indexes 1 to 14 follow the column order in DatabaseHelper; adding or
                    // reordering a column there shifts every index here.
                    captureRecord.userId = cursor.getString(1);
                    captureRecord.algType = cursor.getString(2);
                    captureRecord.resultCode = cursor.getString(3);
                    captureRecord.captureTime = cursor.getString(4);
                    captureRecord.detectResult = cursor.getString(5);
                    captureRecord.recogResult = cursor.getString(6);
                    captureRecord.imgData1 = cursor.getBlob(7);
                    captureRecord.imgData2 = cursor.getBlob(8);
                    captureRecord.imgData3 = cursor.getBlob(9);
                    captureRecord.imgData4 = cursor.getBlob(10);
                    captureRecord.imgData5 = cursor.getBlob(11);
                    captureRecord.imgData6 = cursor.getBlob(12);
                    captureRecord.imgData7 = cursor.getBlob(13);
                    captureRecord.imgData8 = cursor.getBlob(14);
                    // Inserting at index 0 reverses cursor order, so the last row read comes
                    // first.
                    captureRecords.add(0, captureRecord);
                }
                // The cursor is closed only when it has rows; an empty cursor is left open. Any
                // exception is swallowed and the records read so far are returned.
                cursor.close();
            }
        } catch (Exception ex) {
        }
        return captureRecords;
    }

    /**
     * 插入识别记录
     * @param context
     * @param rcd
     */
    public static void insertRecord(Context context,  CaptureRecord rcd) {
        ContentResolver cr = context.getContentResolver();
        ContentValues cv = toContentValues(rcd);
        cr.insert(MPDataProvider.contentUri, cv);
    }

    @Override
    public int delete(Uri uri, String whereClause, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case 1:
                return db.delete("mp_record", whereClause, selectionArgs);
            default:
                throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }
    }

    @Override
    public String getType(Uri uri) {
        String type = null;
        switch (uriMatcher.match(uri)) {
            case 1:
                type = "";
                break;
            default:
                throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }

        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logger.debug("MPDataProvider", "uri = " + uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Uri resultUri = null;
        switch (uriMatcher.match(uri)) {
            case 1:
                // U_ID is the null-column hack, so an empty ContentValues still inserts a row. A
                // failed insert returns -1, which gets appended to the URI as is.
                long id = db.insert("mp_record", "U_ID", values);
                resultUri = ContentUris.withAppendedId(uri, id);
                // Notifies observers of the table URI, not the per-row URI that is returned.
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }

        return resultUri;
    }

    @Override
    public boolean onCreate() {
        Logger.debug("MPDataProvider", "onCreate()");
        dbHelper = new DatabaseHelper(getContext());
        // Returns false even though the helper was created; the database itself opens lazily on
        // first get*Database call.
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor resultCursor;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        switch (uriMatcher.match(uri)) {
            case 1:
                // No grouping or having; projection, selection and sort are passed straight
                // through.
                resultCursor = db.query("mp_record", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }

        return resultCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case 1:
                return db.update("mp_record", values, selection, selectionArgs);
            default:
                throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }
    }
}
