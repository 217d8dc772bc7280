/*
 * Wraps a SQLite database with one report table, whose columns are an autoincrement id and a text
 * content column, as a process-wide singleton. getInstance creates the helper lazily with
 * double-checked locking on mDBLock, using the application context. query, insert and delete each
 * run under that same lock, so calls from different threads do not interleave. The
 * SQLiteOpenHelper opens the database on the first read or write and creates the table at that
 * point.
 */
package com.belsatra.weixiao.usage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belsatra.weixiao.MainApplication;

/**
 * 上报数据库：只有一张t_report表，存放等待上传的上报信息。
 * Kept apart from the app database so that usage reports survive a school switch. Every access is
 * serialized on mDBLock.
 */
public class UsageDBHelper {

    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "weixiao_usage_report";

    private static final String CREATE_TB_REPORT = "CREATE TABLE IF NOT EXISTS " + UsageReportDao.TB_NAME + " ( "
            + UsageReportDao.COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + UsageReportDao.COL_REPORT_CONTENT + " TEXT)";

    private static UsageDBHelper mInstance = null;
    private static final Object mDBLock = new Object();

    private SQLiteOpenHelper mDatabase;

    private UsageDBHelper(Context context) {
        mDatabase = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL(CREATE_TB_REPORT);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Reruns the create statement on upgrade; because of IF NOT EXISTS, an existing
                // table and its rows are kept and no columns change.
                db.execSQL(CREATE_TB_REPORT);
            }
        };
    }

    public static UsageDBHelper getInstance() {
        if (mInstance == null) {
            synchronized (mDBLock) {
                if (mInstance == null) {
                    mInstance = new UsageDBHelper(MainApplication.getContext());
                }
            }
        }
        return mInstance;
    }

    public Cursor query(String queryStr) {
        synchronized (mDBLock) {
            // The returned Cursor belongs to the caller, who must close it; the lock covers only
            // starting the query, not reading rows later.
            return mDatabase.getReadableDatabase().rawQuery(queryStr, null);
        }
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        synchronized (mDBLock) {
            return mDatabase.getWritableDatabase().insert(table, nullColumnHack, values);
        }
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        synchronized (mDBLock) {
            return mDatabase.getWritableDatabase().delete(table, whereClause, whereArgs);
        }
    }
}
