package com.pelmevex.appstore.download;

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
import android.util.Log;

/**
 * The downloads table, one row per download request. URI is the whole table and URI/<id> one
 * row. Rows are written by DownloadRequest (insert), DownloadServiceLocal and DownloadThread
 * (status, bytes, file) and ApkDownload (status 201, delete).
 *
 * Status codes: 190 pending, 192 running, 193 paused, 194 waiting to retry, 195 waiting for
 * network, 200 done, 201 installed, 4xx/5xx and 49x errors, 490 cancelled.
 */
public class DownloadImpl extends ContentProvider {

    private static final String TAG = "DownloadImpl";

    public static final String AUTHORITY = "com.pelmevex.appstore.downloads";
    public static final String TABLE = "downloads";
    public static final Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

    private static final String DB_NAME = "downloads.db";
    private static final int DB_VERSION = 1;

    private static final int MATCH_TABLE = 1;
    private static final int MATCH_ROW = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(AUTHORITY, TABLE, MATCH_TABLE);
        MATCHER.addURI(AUTHORITY, TABLE + "/#", MATCH_ROW);
    }

    private SQLiteOpenHelper mHelper;

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "uri TEXT, "
                    + "hint TEXT, "
                    + "_data TEXT, "
                    + "mimetype TEXT, "
                    + "destination INTEGER, "
                    + "no_integrity BOOLEAN, "
                    + "control INTEGER NOT NULL DEFAULT 0, "
                    + "status INTEGER NOT NULL DEFAULT 190, "
                    + "numfailed INTEGER NOT NULL DEFAULT 0, "
                    + "lastmod BIGINT NOT NULL DEFAULT 0, "
                    + "author TEXT, "
                    + "entity TEXT, "
                    + "cookiedata TEXT, "
                    + "total_bytes INTEGER NOT NULL DEFAULT 0, "
                    + "current_bytes INTEGER NOT NULL DEFAULT 0, "
                    + "etag TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only version 1 exists so far.
        }

        /**
         * The helper is opened once per process. No download thread survives its process, so a
         * row still marked running (192) was cut off: it becomes pending (190) again, which lets
         * DownloadServiceLocal start it and the download queue pick it up, resuming from the bytes
         * already in its file.
         */
        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            if (db.isReadOnly()) {
                return;
            }
            ContentValues cv = new ContentValues();
            cv.put("status", 190);
            int n = db.update(TABLE, cv, "status = ?", new String[] {
                "192"
            });
            if (n > 0) {
                Log.i(TAG, "Rows left running by an earlier process set back to pending: " + n);
            }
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
                return "vnd.android.cursor.dir/vnd.pelmevex.download";
            case MATCH_ROW:
                return "vnd.android.cursor.item/vnd.pelmevex.download";
            default:
                return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Selection s = new Selection(uri, selection, selectionArgs);
        Cursor c = mHelper.getWritableDatabase().query(TABLE, projection, s.where, s.args, null,
                null, sortOrder);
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
        if (!cv.containsKey("lastmod")) {
            cv.put("lastmod", System.currentTimeMillis());
        }
        long id = mHelper.getWritableDatabase().insert(TABLE, null, cv);
        if (id < 0) {
            throw new SQLException("Failed to insert a download row");
        }
        Uri row = ContentUris.withAppendedId(URI, id);
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Selection s = new Selection(uri, selection, selectionArgs);
        ContentValues cv = new ContentValues(values);
        cv.remove("_id");
        int n = mHelper.getWritableDatabase().update(TABLE, cv, s.where, s.args);
        if (n > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Selection s = new Selection(uri, selection, selectionArgs);
        int n = mHelper.getWritableDatabase().delete(TABLE, s.where, s.args);
        if (n > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return n;
    }

    /** The caller's selection, narrowed to one row for URI/<id>. */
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
                    String id = uri.getLastPathSegment();
                    boolean more = selection != null && !selection.isEmpty();
                    where = "_id = ?" + (more ? " AND (" + selection + ")" : "");
                    int extra = (more && selectionArgs != null) ? selectionArgs.length : 0;
                    args = new String[1 + extra];
                    args[0] = id;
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
