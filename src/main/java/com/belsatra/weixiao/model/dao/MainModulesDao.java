/*
 * Stores the entries of the main screen in a per-user SQLite table, one row per module holding its
 * title, message, icon URL, target URL, type, a "new" flag and a module id. Every method first
 * calls CreateTable so the table exists. Writes go through generateContentValues, and reads go
 * through getListFromCursor or getEntityFromCursor, which rebuild ModuleEntity objects. Rows are
 * matched by exact title both for lookup and for updateNew. The stored list can be replaced by
 * calling delAll and then insertALL.
 */
package com.belsatra.weixiao.model.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.model.jentity.ModuleEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于存储主界面模块信息
 */
public class MainModulesDao {

    public static final String COL_ID = "_id";
    public static final String COL_TITLE = "title";
    public static final String COL_MESSAGE = "message";
    public static final String COL_ICON_URL = "icon_url";
    public static final String COL_URL = "url";
    public static final String COL_TYPE = "type";
    public static final String COL_NEW = "new";
    public static final String COL_MID = "mid";

    private DBHelper mDbHelper = DBHelper.getInstance();

    private String getTableName() {
        // The UID is read on every call, so the same object follows a change of user; for UID 34
        // the table is t_main_modules_v3_34.
        return "t_main_modules_v3_" + ConfigDao.getInstance().getUID();
    }

    // 转义单引号，用于拼接到 SQL 字符串字面量中
    private static String escape(String value) {
        // Doubles single quotes so that a title such as It's news becomes It''s news and cannot
        // end the literal early; null becomes the text "null".
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * IF NOT EXISTS makes every call after the first a no-op, so each public method can safely run
     * it first.
     */
    private void CreateTable() {
        String sql = "CREATE TABLE IF NOT EXISTS " + getTableName() + " ( " + COL_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + COL_TITLE + " TEXT, " + COL_MESSAGE + " TEXT, "
                + COL_ICON_URL + " TEXT, " + COL_URL + " TEXT, " + COL_TYPE + " INTEGER, " + COL_NEW + " INTEGER, "
                + COL_MID + " INTEGER )";
        mDbHelper.execSQL(sql);
    }

    /**
     * Empties the table but keeps it, and returns the helper's delete result.
     */
    public int delAll() {
        CreateTable();
        int result = -1;
        result = mDbHelper.delete(getTableName(), null, null);
        return result;
    }

    /**
     * The columns are filled from the entity, and _id is assigned by AUTOINCREMENT.
     */
    public long insert(ModuleEntity mJson) {
        long result = -1;
        CreateTable();
        ContentValues cv = generateContentValues(mJson);
        result = mDbHelper.insert(getTableName(), COL_ID, cv);
        return result;
    }

    /**
     * Sets the new flag on every row whose title matches exactly; if titles repeat, all of those
     * rows change.
     */
    public void updateNew(String title, int status) {
        CreateTable();
        ContentValues cv = generateContentValues(status);
        String whereClause = COL_TITLE + " = '" + escape(title) + "'";
        mDbHelper.update(getTableName(), cv, whereClause, null);
    }

    /**
     * A null WHERE clause applies the flag to every row, for example status 0 for all modules; the
     * helper's update result is returned.
     */
    public int updateNew(int status) {
        CreateTable();
        int result = -1;
        ContentValues cv = generateContentValues(status);
        result = mDbHelper.update(getTableName(), cv, null, null);
        return result;
    }

    /**
     * Inserts one row per element, and each insert runs CreateTable again. Existing rows are not
     * removed, so calling this twice without delAll stores every module twice. A null list throws
     * from the loop.
     */
    public void insertALL(List<ModuleEntity> list) {
        CreateTable();
        for (ModuleEntity entity : list) {
            insert(entity);
        }
    }

    /**
     * Returns the module built from the first row with this title, or null when no row matches or
     * reading fails.
     */
    public ModuleEntity getEntity(String title) {
        CreateTable();
        ModuleEntity result = null;
        String whereClause = COL_TITLE + " = '" + escape(title) + "'";
        Cursor cursor = mDbHelper.query(getTableName(), null, whereClause, null, null, null, null, null);
        try {
            result = getEntityFromCursor(cursor);
        } catch (Exception e) {
            // Errors are logged and leave result null; this includes a null cursor, which reaches
            // moveToFirst in getEntityFromCursor and throws there.
            Log.d("Exception", e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns every row in query order. An empty table gives an empty list, and a null cursor or a
     * read error gives null.
     */
    public ArrayList<ModuleEntity> getAll() {
        CreateTable();
        ArrayList<ModuleEntity> result = null;
        Cursor cursor = mDbHelper.query(getTableName(), null, null, null, null, null, null, null);
        try {
            result = getListFromCursor(cursor);
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Column indexes are resolved once, and only when at least one row exists.
     */
    private ArrayList<ModuleEntity> getListFromCursor(Cursor cursor) {
        ArrayList<ModuleEntity> list;
        if (cursor == null) {
            list = null;
        } else {
            list = new ArrayList<ModuleEntity>();
            if (cursor.moveToFirst()) {
                int title_index = cursor.getColumnIndexOrThrow(COL_TITLE);
                int msg_index = cursor.getColumnIndexOrThrow(COL_MESSAGE);
                int url_index = cursor.getColumnIndexOrThrow(COL_ICON_URL);
                int url_url = cursor.getColumnIndexOrThrow(COL_URL);
                int type_index = cursor.getColumnIndexOrThrow(COL_TYPE);
                int new_index = cursor.getColumnIndexOrThrow(COL_NEW);
                int mid_index = cursor.getColumnIndexOrThrow(COL_MID);
                while (!cursor.isAfterLast()) {
                    String title = cursor.getString(title_index);
                    String msg = cursor.getString(msg_index);
                    String url = cursor.getString(url_index);
                    String getUrl = cursor.getString(url_url);
                    int type = cursor.getInt(type_index);
                    int isNew = cursor.getInt(new_index);
                    long mid = cursor.getLong(mid_index);
                    // The icon URL is passed to the constructor and the url column is assigned to
                    // entity.url afterwards, mirroring generateContentValues, which writes
                    // entity.icon and entity.url to those two columns.
                    ModuleEntity entity = new ModuleEntity(title, msg, url, type, isNew, mid);
                    entity.url = getUrl;
                    list.add(entity);
                    cursor.moveToNext();
                }
            }
        }
        return list;
    }

    /**
     * Reads only the first row, and a cursor with no rows yields null. There is no null check
     * here, so a null cursor throws and getEntity's catch turns that into null.
     */
    private ModuleEntity getEntityFromCursor(Cursor cursor) {
        ModuleEntity entity = null;
        if (cursor.moveToFirst()) {
            int title_index = cursor.getColumnIndexOrThrow(COL_TITLE);
            int msg_index = cursor.getColumnIndexOrThrow(COL_MESSAGE);
            int url_index = cursor.getColumnIndexOrThrow(COL_ICON_URL);
            int url_url = cursor.getColumnIndexOrThrow(COL_URL);
            int type_index = cursor.getColumnIndexOrThrow(COL_TYPE);
            int new_index = cursor.getColumnIndexOrThrow(COL_NEW);
            int mid_index = cursor.getColumnIndexOrThrow(COL_MID);

            String title = cursor.getString(title_index);
            String msg = cursor.getString(msg_index);
            String url = cursor.getString(url_index);
            String getUrl = cursor.getString(url_url);
            int type = cursor.getInt(type_index);
            int isNew = cursor.getInt(new_index);
            long mid = cursor.getLong(mid_index);
            entity = new ModuleEntity(title, msg, url, type, isNew, mid);
            entity.url = getUrl;
        }
        return entity;
    }

    /**
     * Maps name to title, note to message, icon to icon_url, haveNew to new and id to mid; both
     * cursor readers depend on this same pairing.
     */
    private ContentValues generateContentValues(ModuleEntity entity) {
        ContentValues cv = new ContentValues();
        cv.put(COL_TITLE, entity.name);
        cv.put(COL_MESSAGE, entity.note);
        cv.put(COL_ICON_URL, entity.icon);
        cv.put(COL_TYPE, entity.type);
        cv.put(COL_NEW, entity.haveNew);
        cv.put(COL_URL, entity.url);
        cv.put(COL_MID, entity.id);

        return cv;
    }

    /**
     * Holds only the new column, so an update with it changes that flag and leaves every other
     * column as it is.
     */
    private ContentValues generateContentValues(int status) {
        ContentValues cv = new ContentValues();
        cv.put(COL_NEW, status);
        return cv;
    }
}
