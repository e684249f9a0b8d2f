package com.pelmevex.appstore.localapp;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Install history: one row per package the store installed or saw removed, as LocalAppsHelper and
 * AppInstallInfo read and write it. URI_APPS_HISTORY is the whole table, URI_APPS_HISTORY/<id> one
 * row.
 */
public class LocalAppsProvider extends ContentProvider {

    public static final String AUTHORITY = "com.pelmevex.appstore.localapps";
    public static final String TABLE_APPS_HISTORY = "apps_history";
    public static final Uri URI_APPS_HISTORY = Uri.parse("content://" + AUTHORITY + "/"
            + TABLE_APPS_HISTORY);

    private static final String DB_NAME = "local_apps.db";
    private static final int DB_VERSION = 1;

    private static final int MATCH_TABLE = 1;
    private static final int MATCH_ROW = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(AUTHORITY, TABLE_APPS_HISTORY, MATCH_TABLE);
        MATCHER.addURI(AUTHORITY, TABLE_APPS_HISTORY + "/#", MATCH_ROW);
    }

    private SQLiteOpenHelper mHelper;

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_APPS_HISTORY + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "download_id TEXT, "
                    + "package_name TEXT, "
                    + "label TEXT, "
                    + "version_code TEXT, "
                    + "version_name TEXT, "
                    + "operation_time INTEGER NOT NULL DEFAULT 0, "
                    + "is_del INTEGER NOT NULL DEFAULT 0, "
                    + "local_path TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only version 1 exists so far.
        }
    }

    @Override
    public boolean onCreate() {
        mHelper = new Helper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case MATCH_TABLE:
                return "vnd.android.cursor.dir/vnd.pelmevex.apphistory";
            case MATCH_ROW:
                return "vnd.android.cursor.item/vnd.pelmevex.apphistory";
            default:
                return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Selection s = new Selection(uri, selection, selectionArgs);
        Cursor c = mHelper.getReadableDatabase().query(TABLE_APPS_HISTORY, projection, s.where,
                s.args, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != MATCH_TABLE) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        ContentValues cv = values == null ? new ContentValues() : new ContentValues(values);
        cv.remove("_id");
        long id = mHelper.getWritableDatabase().insert(TABLE_APPS_HISTORY, null, cv);
        if (id < 0) {
            throw new SQLException("Failed to insert an install history row");
        }
        Uri row = ContentUris.withAppendedId(URI_APPS_HISTORY, id);
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Selection s = new Selection(uri, selection, selectionArgs);
        ContentValues cv = new ContentValues(values);
        cv.remove("_id");
        int n = mHelper.getWritableDatabase().update(TABLE_APPS_HISTORY, cv, s.where, s.args);
        if (n > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Selection s = new Selection(uri, selection, selectionArgs);
        int n = mHelper.getWritableDatabase().delete(TABLE_APPS_HISTORY, s.where, s.args);
        if (n > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return n;
    }

    /** The caller's selection, narrowed to one row for URI_APPS_HISTORY/<id>. */
    private static final class Selection {
        final String where;
        final String[] args;

        Selection(Uri uri, String selection, String[] selectionArgs) {
            switch (MATCHER.match(uri)) {
                case MATCH_TABLE:
                    where = selection;
                    args = selectionArgs;
                    break;
                case MATCH_ROW:
                    boolean more = selection != null && !selection.isEmpty();
                    where = "_id = ?" + (more ? " AND (" + selection + ")" : "");
                    int extra = (more && selectionArgs != null) ? selectionArgs.length : 0;
                    args = new String[1 + extra];
                    args[0] = uri.getLastPathSegment();
                    if (extra > 0) {
                        System.arraycopy(selectionArgs, 0, args, 1, extra);
                    }
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }
    }
}
