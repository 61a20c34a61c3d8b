/*
 * Exposes two SQLite tables, person_lib and person_record, through a content provider, one path
 * per table under the provider authority. Each CRUD method matches the incoming URI with the
 * static UriMatcher. It then sends the call to the matching table, using a database opened from
 * the PersonDbHelper built in onCreate, and throws IllegalArgumentException for any other URI.
 * Only insert notifies observers of a change. query, update and delete pass the caller's selection
 * and arguments straight to SQLite.
 */
package com.landevio.sdk.mpfacesearch.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.landevio.sdk.mpbasecore.util.Logger;

public class MPVerifyProvider extends ContentProvider {

    /**
     * Created in onCreate, which the platform calls before the provider serves requests; every
     * other method assumes it is already set.
     */
    private PersonDbHelper dbHelper;

    final static private UriMatcher uriMatcher;
    final static private Uri contentUri;

    //从1开始
    private final static int ALL_PERSON_LIB_RECORD = 1;
    private final static int ALL_LIB_PERSON_RECORD = 2;


    static {
        contentUri = Uri.parse("content://com.landevio.sdk.mpfacesearch.db.MPVerifyProvider"
                + "/" + "person_lib");
        // NO_MATCH is returned for the root and for any unregistered path, so those URIs reach the
        // default branch of each switch and throw.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.landevio.sdk.mpfacesearch.db.MPVerifyProvider", "person_lib", ALL_PERSON_LIB_RECORD);
        uriMatcher.addURI("com.landevio.sdk.mpfacesearch.db.MPVerifyProvider", "person_record", ALL_LIB_PERSON_RECORD);
    }

    @Override
    public boolean onCreate() {
        Logger.debug("MPVerifyProvider", "onCreate()");
        dbHelper = new PersonDbHelper(getContext());
        return false;
    }

    @Override
    public String getType(Uri uri) {
        // A directory MIME type is reported only for person_lib; person_record maps to an empty
        // string.
        switch (uriMatcher.match(uri)) {
            case ALL_PERSON_LIB_RECORD:
                return "vnd.android.cursor.dir/person";
            case ALL_LIB_PERSON_RECORD:
                return "";
            default:
                throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logger.debug("MPVerifyProvider", "uri = " + uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Uri res;
        switch (uriMatcher.match(uri)) {
            case ALL_PERSON_LIB_RECORD: {
                // The second argument is SQLite's null-column hack, so an empty values set still
                // inserts a row with name set to NULL. insert returns the new rowid, or -1 on
                // error, and that value is appended either way.
                long id = db.insert("person_lib", "name", values);
                Logger.debug("MPVerifyProvider", "rowid = " + id);
                // For rowid 7 the returned URI is the request URI with /7 appended.
                res = ContentUris.withAppendedId(uri, id);
                // Observers registered on the table URI are told of the change; the null observer
                // argument means no observer is skipped.
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            case ALL_LIB_PERSON_RECORD: {
                long id = db.insert("person_record", "name", values);
                res = ContentUris.withAppendedId(uri, id);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            default:
                throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }
        return res;
    }

    //此处selection &selectionArgs使用的时候，要小心，如果所有的列的限制都为null，则默认返回所有的行
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String orderBy) {
        // A readable database is enough for queries. The cursor is returned open, and the caller
        // must close it.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor;
        switch (uriMatcher.match(uri)) {
            case ALL_PERSON_LIB_RECORD: {
                // groupBy and having are always null, so only the caller's projection, selection
                // and ordering shape the rows returned.
                cursor = db.query("person_lib", projection, selection, selectionArgs, null, null, orderBy);
                break;
            }
            case ALL_LIB_PERSON_RECORD: {
                cursor = db.query("person_record", projection, selection, selectionArgs, null, null, orderBy);
                break;
            }
            default:
                throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rows;
        switch (uriMatcher.match(uri)) {
            case ALL_PERSON_LIB_RECORD: {
                // A null selection updates every row of the table; the return value is the number
                // of rows SQLite reports as changed.
                rows = db.update("person_lib", values, selection, selectionArgs);
                break;
            }
            case ALL_LIB_PERSON_RECORD: {
                rows = db.update("person_record", values, selection, selectionArgs);
                break;
            }
            default:
                throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }
        return rows;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rows;
        switch (uriMatcher.match(uri)) {
            case ALL_PERSON_LIB_RECORD: {
                // A null selection deletes every row of the table; the return value is the number
                // of rows removed.
                rows = db.delete("person_lib", selection, selectionArgs);
                break;
            }
            case ALL_LIB_PERSON_RECORD: {
                rows = db.delete("person_record", selection, selectionArgs);
                break;
            }
            default:
                throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }
        return rows;
    }
}
