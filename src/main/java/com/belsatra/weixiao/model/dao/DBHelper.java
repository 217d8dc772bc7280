/*
 * Owns one SQLiteOpenHelper for a database named by the school sid, and its query, insert, update,
 * delete and transaction wrappers serialize access through the static lock mDBLock. The
 * constructor opens the writable database at once, which runs onCreate on a fresh install or the
 * stepwise onUpgrade otherwise, and turns off SQLite's own locking so mDBLock is the guard. Each
 * wrapper reopens the database on demand through the helper. execTransaction and close share a
 * delayed-close scheme: close posts a runnable to the main looper that closes the helper after
 * three seconds unless another close call restarts the wait.
 */
package com.belsatra.weixiao.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.service.CommonIntentService;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.SimpleCallback;

public class DBHelper {

    /**
     * Raising this makes onUpgrade run for existing installs; each new step needs a matching
     * oldVersion check there.
     */
    private static final int DB_VERSION = 8;
    /**
     * Delay in milliseconds, 3 s, between the last close call and the actual close.
     */
    private static final long CLOSE_DELAY_TIME = 3 * 1000;

    /**
     * One database file per school sid, since sid is part of the name.
     */
    private static final String DB_NAME = "weixiao_p_" + MainConfig.sid + "_";
    private static DBHelper mInstance = null;
    /**
     * Static lock shared by singleton creation, the wrappers and the close runnable, so a delayed
     * close never interleaves with a wrapper's statement.
     */
    private static Object mDBLock = new Object();
    /**
     * Bound to the main looper, so the delayed close runs on the main thread.
     */
    private Handler mHandler;

    private final String CREATE_TB_FEEDBACK_MSG = "CREATE TABLE IF NOT EXISTS feedback ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + "my_uuid INTEGER, from_id INTEGER, to_id INTEGER, status INTEGER, created INTEGER, update_time INTEGER, message TEXT, readed INTEGER)";

    private final String CREATE_SCRIPT_T_APP_SPLASH = "CREATE TABLE IF NOT EXISTS t_spxf_1 ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + "start_time INTEGER, end_time INTEGER, splash_url TEXT, " + "splash_pic BLOB" + ")";

    private final String CREATE_SCRIPT_T_APP_NEWS = "CREATE TABLE IF NOT EXISTS t_news ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + "news_id INTEGER, last_time INTEGER, content TEXT)";

    private final String DEL_NEWS = "DELETE FROM t_news";

    private final String CREATE_SCRIPT_T_APP_NEWS_LIST = "CREATE TABLE IF NOT EXISTS t_news_list_v4 ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + "news_id INTEGER, stick INTEGER, digest TEXT, title TEXT, smessage TEXT, pic TEXT, updatetime INTEGER, last_load_time INTEGER, last_view_num TEXT, news_type TEXT)";

    private final String CREATE_SCRIPT_T_APP_NEWS_PIC = "CREATE TABLE IF NOT EXISTS t_news_pics ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + "news_id INTEGER, pic TEXT)";

    private final String CREATE_T_SUBSCRIPTION = "CREATE TABLE IF NOT EXISTS t_subscription ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + "json_type INTEGER, json_type_id INTEGER, json_content TEXT) ";

    private SQLiteOpenHelper mDatabase;

    /**
     * Closes the helper under mDBLock so it cannot run mid-statement; later calls reopen it
     * through getReadableDatabase or getWritableDatabase.
     */
    private Runnable mCloseDatabaseRunnable = new Runnable() {

        @Override
        public void run() {
            synchronized (mDBLock) {
                mDatabase.close();
            }
        }
    };

    private DBHelper(Context context) {
        mHandler = new Handler(context.getMainLooper());
        mDatabase = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                DBHelper.this.onCreate(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // The checks are cumulative, not else-if: upgrading from version 5 runs the <6, <7
                // and <8 steps in order, creating the message tables, starting the old-message
                // service action and adding the V8 columns.
                if (oldVersion < 4) {
                    db.execSQL(CREATE_SCRIPT_T_APP_NEWS_LIST);
                    db.execSQL(CREATE_SCRIPT_T_APP_NEWS_PIC);

                    db.execSQL(DEL_NEWS);

                }
                if (oldVersion < 5) {
                    db.execSQL(CREATE_T_SUBSCRIPTION);
                }
                if (oldVersion < 6) {
                    db.execSQL(MsgDAO.getCreateSQL());
                    db.execSQL(MsgChatDAO.getCreateSQL());
                    db.execSQL(ProfileDAO.getCreateSQL());
                }
                // This step changes no schema; it asks CommonIntentService to handle
                // ACTION_HANDLE_OLD_MSG after the upgrade.
                if (oldVersion < 7) {
                    Intent locationIntent = new Intent(MainApplication.getContext(), CommonIntentService.class);
                    locationIntent.setAction("ACTION_HANDLE_OLD_MSG");
                    MainApplication.getContext().startService(locationIntent);
                }
                if (oldVersion < 8) {
                    addColumnV8(db);
                }
            }
        };
        // Opening here triggers onCreate or onUpgrade at construction time; with SQLite locking
        // off, the synchronized blocks on mDBLock are what keep threads apart.
        mDatabase.getWritableDatabase().setLockingEnabled(false);
    }


    // 添加字段
    private void addColumnV8(SQLiteDatabase db) {
        // Plain ALTER TABLE ADD COLUMN fails if the column already exists, so each column is
        // added only when missing; the defaults fill existing rows with the current school's sid
        // and name.
        String col_top = "ALTER TABLE t_msg_chats_v1 ADD COLUMN top DEFAULT 0";
        String col_sid = "ALTER TABLE t_msg_chats_v1 ADD COLUMN to_sid DEFAULT '" + MainConfig.sid + "'";
        String col_sid_name = "ALTER TABLE t_msg_chats_v1 ADD COLUMN to_sid_name DEFAULT '" + MainConfig.schoolName + "'";

        String col_sid2 = "ALTER TABLE t_msg_v1 ADD COLUMN to_sid DEFAULT '" + MainConfig.sid + "'";
        String col_sid_name2 = "ALTER TABLE t_msg_v1 ADD COLUMN to_sid_name DEFAULT '" + MainConfig.schoolName + "'";

        if (!hasColumn(db, "t_msg_chats_v1", "top")) db.execSQL(col_top);
        if (!hasColumn(db, "t_msg_chats_v1", "to_sid")) db.execSQL(col_sid);
        if (!hasColumn(db, "t_msg_chats_v1", "to_sid_name")) db.execSQL(col_sid_name);
        if (!hasColumn(db, "t_msg_v1", "to_sid")) db.execSQL(col_sid2);
        if (!hasColumn(db, "t_msg_v1", "to_sid_name")) db.execSQL(col_sid_name2);
    }

    /**
     * LIMIT 0 returns no rows but still exposes the column names, so getColumnIndex tells whether
     * the column exists; the cursor is closed even if the check throws.
     */
    private static boolean hasColumn(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
        try {
            return cursor.getColumnIndex(columnName) != -1;
        } finally {
            cursor.close();
        }
    }

    public static DBHelper getInstance() {
        return getInstance(MainApplication.getContext());
    }

    /**
     * Only the first call's context is used; later contexts are ignored once the instance exists.
     */
    public static DBHelper getInstance(Context context) {
        if (mInstance == null) {
            synchronized (mDBLock) {
                if (mInstance == null) {
                    mInstance = new DBHelper(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Creates the current schema directly, so a fresh install at version 8 never passes through
     * onUpgrade; a table added in an upgrade step must also be created here.
     */
    private void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TB_FEEDBACK_MSG);
        db.execSQL(CREATE_SCRIPT_T_APP_SPLASH);
        db.execSQL(CREATE_SCRIPT_T_APP_NEWS);
        db.execSQL(CREATE_SCRIPT_T_APP_NEWS_LIST);
        db.execSQL(CREATE_SCRIPT_T_APP_NEWS_PIC);

        db.execSQL(CREATE_T_SUBSCRIPTION);

        db.execSQL(MsgDAO.getCreateSQL());
        db.execSQL(MsgChatDAO.getCreateSQL());
        db.execSQL(ProfileDAO.getCreateSQL());
    }

    /**
     * Raw query on the readable database; the returned cursor belongs to the caller, who must
     * close it.
     */
    public Cursor query(String queryStr) {
        checkTheadValid();
        synchronized (mDBLock) {
            final SQLiteDatabase database = mDatabase.getReadableDatabase();
            return database.rawQuery(queryStr, null);
        }
    }

    /**
     * A SQLException is caught and dropped, so statements such as the DAOs' CREATE TABLE IF NOT
     * EXISTS report no failure; noneQuery is the variant that lets the exception through.
     */
    public void execSQL(String queryStr) {
        checkTheadValid();
        synchronized (mDBLock) {
            try {
                final SQLiteDatabase database = mDatabase.getWritableDatabase();
                database.execSQL(queryStr);
            } catch (SQLException e) {
            }
        }
    }

    /**
     * Structured query run on the writable database; as with the raw query, the caller must close
     * the returned cursor.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        checkTheadValid();
        synchronized (mDBLock) {
            final SQLiteDatabase database = mDatabase.getWritableDatabase();
            return database.query(table, columns, selection, selectionArgs, groupBy, having,
                    orderBy, limit);
        }
    }

    public void noneQuery(String queryStr) {
        checkTheadValid();
        synchronized (mDBLock) {
            final SQLiteDatabase database = mDatabase.getWritableDatabase();
            database.execSQL(queryStr);
        }
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        checkTheadValid();
        synchronized (mDBLock) {
            final SQLiteDatabase database = mDatabase.getWritableDatabase();
            return database.insert(table, nullColumnHack, values);
        }
    }

    public long insert(String table, ContentValues values) {
        checkTheadValid();
        synchronized (mDBLock) {
            final SQLiteDatabase database = mDatabase.getWritableDatabase();
            return database.insert(table, null, values);
        }
    }

    /**
     * Returns the number of rows deleted; a null whereClause deletes every row, which is how
     * deleteTable and delAll empty a table.
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        checkTheadValid();
        synchronized (mDBLock) {
            final SQLiteDatabase database = mDatabase.getWritableDatabase();
            return database.delete(table, whereClause, whereArgs);
        }
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        checkTheadValid();
        synchronized (mDBLock) {
            final SQLiteDatabase database = mDatabase.getWritableDatabase();
            return database.update(table, values, whereClause, whereArgs);
        }
    }

    public int deleteTable(String tableName) {
        checkTheadValid();
        synchronized (mDBLock) {
            final SQLiteDatabase db = mDatabase.getWritableDatabase();
            return db.delete(tableName, null, null);
        }
    }

    /**
     * Removes the table itself, unlike deleteTable, which keeps it and only empties it.
     */
    public void dropTable(String tableName) {
        checkTheadValid();
        synchronized (mDBLock) {
            final SQLiteDatabase db = mDatabase.getWritableDatabase();
            String sql = "DROP TABLE IF EXISTS " + tableName;
            db.execSQL(sql);
        }
    }

    /**
     * Runs the callback inside one transaction, handing it this DBHelper so its wrapper calls
     * reenter mDBLock on the same thread. On success the transaction is committed and true
     * returned; any exception skips setTransactionSuccessful, so endTransaction rolls everything
     * back and false is returned. Either way, finally schedules the delayed close.
     */
    public boolean execTransaction(SimpleCallback callback) {
        checkTheadValid();
        synchronized (mDBLock) {
            final SQLiteDatabase db = mDatabase.getWritableDatabase();
            db.beginTransaction();
            boolean result;
            try {
                callback.onCallback(this);
                db.setTransactionSuccessful();
                result = true;
            } catch (Exception e) {
                return false;
            } finally {
                db.endTransaction();
                close();
            }
            return result;
        }
    }

    // 延迟关闭数据库，期间再次调用会重新计时
    public synchronized void close() {
        // Removing the pending runnable first is what restarts the three-second wait: two calls
        // one second apart close the database three seconds after the second.
        mHandler.removeCallbacks(mCloseDatabaseRunnable);
        mHandler.postDelayed(mCloseDatabaseRunnable, CLOSE_DELAY_TIME);
    }

    private void checkTheadValid() {
    }

    /**
     * Same LIMIT 0 column check as hasColumn, but outside mDBLock and returning false on any
     * exception.
     */
    public boolean checkColumnExist1(String tableName, String columnName) {
        boolean result = false;
        final SQLiteDatabase db = mDatabase.getWritableDatabase();

        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            if (cursor != null && (cursor.getColumnIndex(columnName) != -1)) {
                result = true;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Counts sqlite_master entries of type table with the trimmed name; true only when the count
     * is above zero, false when no row comes back or an exception occurs.
     */
    public boolean isTableExist(String tableName) {
        String sql = "select count(*) as c from sqlite_master where type ='table' and name ='" + tableName.trim() + "' ";
        Cursor cursor = query(sql);
        try {
            int count = 0;
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
                if (count > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
}
