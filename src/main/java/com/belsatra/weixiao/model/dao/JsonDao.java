/*
 * Caches JSON strings in a per-user SQLite table, keyed by a type string, an integer index and an
 * optional detail id. Every public method first runs getCreateSQL so the table exists before any
 * insert, lookup or delete. WHERE clauses are built by splicing the escaped type text and the
 * numeric values into the SQL. getLastJsonIndex finds the highest stored index for a type, or for
 * a type and detail id, and geJson fetches the content stored under a given index.
 */
package com.belsatra.weixiao.model.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.model.jentity.TJson;

/**
 * 用于在本地缓存 JSON 数据
 *
 */
public class JsonDao {
    public static final String COL_ID = "_id";
    public static final String COL_JSON_INDEX = "json_index";
    public static final String COL_JSON_CONTENT = "json_content";
    public static final String COL_JSON_TYPE = "json_type";
    public static final String COL_JSON_DETAIL_ID = "json_detail_id";

    private DBHelper mDbHelper = DBHelper.getInstance();
    /**
     * Read once when the object is built, so an instance keeps using the table of the user who was
     * signed in at that moment.
     */
    private long uid = ConfigDao.getInstance().getUID();

    private String getTableName() {
        // For uid 34 the table is json_dao_v1_34.
        return "json_dao_v1_" + uid;
    }

    // 转义单引号，用于拼接到 SQL 字符串字面量中
    private static String escape(String value) {
        // Doubling each quote keeps the value inside the SQL literal, so it's becomes it''s. A
        // null value becomes the text "null" through String.valueOf and matches rows whose type is
        // that text.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Despite the name, this runs the CREATE TABLE IF NOT EXISTS statement instead of returning
     * it; on an existing table it has no effect, which is why every public method can call it
     * first.
     */
    private void getCreateSQL() {
        String sql = "CREATE TABLE IF NOT EXISTS " + getTableName() + " ( " + COL_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + COL_JSON_INDEX + " INTEGER, " + COL_JSON_TYPE
                + " TEXT, " + COL_JSON_DETAIL_ID + " INTEGER, " + COL_JSON_CONTENT + " TEXT" + ")";
        mDbHelper.execSQL(sql);
    }

    /**
     * Removes every row but keeps the table, and returns the helper's delete result.
     */
    public int delAllTJson() {
        getCreateSQL();
        int result = -1;
        result = mDbHelper.delete(getTableName(), null, null);
        return result;
    }

    /**
     * _id is not set by generateContentValues, so AUTOINCREMENT assigns it; the helper's insert
     * result is returned.
     */
    public long insert(TJson mJson) {
        long result = -1;
        getCreateSQL();
        ContentValues cv = generateContentValues(mJson);
        result = mDbHelper.insert(getTableName(), COL_ID, cv);
        return result;
    }

    /**
     * 获取指定类型的最大 json_index，没有记录时返回 -1
     *
     * @param JsonType
     * @return
     */
    public int getLastJsonIndex(String JsonType) {
        int result = -1;
        getCreateSQL();
        String whereClause = COL_JSON_TYPE + " = '" + escape(JsonType) + "'";
        // Sorting by json_index descending puts the largest index in the first row, so reading
        // only that row gives the maximum; with indexes 0, 3 and 7 stored for a type, the result
        // is 7.
        Cursor cursor = mDbHelper.query(getTableName(), null, whereClause, null, null, null, COL_JSON_INDEX + " DESC",
                null);
        try {
            if (cursor.moveToFirst()) {
                int json_index = cursor.getColumnIndexOrThrow(COL_JSON_INDEX);
                result = cursor.getInt(json_index);
            }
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
     * Like the one-argument form, but limited to rows whose detail id also matches, so each detail
     * id under one type keeps its own index sequence.
     */
    public int getLastJsonIndex(String JsonType, long JsonDetailId) {
        int result = -1;
        getCreateSQL();
        String whereClause = COL_JSON_TYPE + " = '" + escape(JsonType) + "' AND " + COL_JSON_DETAIL_ID + " = "
                + JsonDetailId;
        Cursor cursor = mDbHelper.query(getTableName(), null, whereClause, null, null, null, COL_JSON_INDEX + " DESC",
                null);
        try {
            if (cursor.moveToFirst()) {
                int json_index = cursor.getColumnIndexOrThrow(COL_JSON_INDEX);
                result = cursor.getInt(json_index);
            }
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
     * Deletes every entry of the type across all detail ids, using a raw statement.
     */
    public int delJsonByType(String JsonType) {
        getCreateSQL();
        int result = 0;
        String sql = "delete from " + getTableName() + " where " + COL_JSON_TYPE + " = '" + escape(JsonType) + "'";
        mDbHelper.noneQuery(sql);
        return result;
    }

    /**
     * Removes only the rows with this type and this detail id; other detail ids of the same type
     * stay.
     */
    public int delJsonByType(String JsonType, long JsonDetailId) {
        getCreateSQL();
        int result = 0;
        String sql = "delete from " + getTableName() + " where " + COL_JSON_TYPE + " = '" + escape(JsonType)
                + "' and " + COL_JSON_DETAIL_ID + " = " + JsonDetailId;
        mDbHelper.noneQuery(sql);
        return result;
    }

    /**
     * Returns the content of the first row that matches both index and type, or null when nothing
     * matches or the query fails. Rows with any detail id can match.
     */
    public String geJson(int JsonIndex, String JsonType) {
        String result = null;
        getCreateSQL();
        String whereClause = COL_JSON_INDEX + "=" + JsonIndex + " AND " + COL_JSON_TYPE + " = '" + escape(JsonType)
                + "'";
        Cursor cursor = mDbHelper.query(getTableName(), null, whereClause, null, null, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                int json_index = cursor.getColumnIndexOrThrow(COL_JSON_CONTENT);
                result = cursor.getString(json_index);
            }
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
     * Same lookup as the two-argument form, with the detail id also required to match.
     */
    public String geJson(int JsonIndex, String JsonType, long JsonDetailId) {
        String result = null;
        getCreateSQL();
        String whereClause = COL_JSON_INDEX + "=" + JsonIndex + " AND " + COL_JSON_TYPE + " = '" + escape(JsonType)
                + "' AND " + COL_JSON_DETAIL_ID + " = " + JsonDetailId;
        Cursor cursor = mDbHelper.query(getTableName(), null, whereClause, null, null, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                int json_index = cursor.getColumnIndexOrThrow(COL_JSON_CONTENT);
                result = cursor.getString(json_index);
            }
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private ContentValues generateContentValues(TJson mJson) {
        ContentValues cv = new ContentValues();
        cv.put(COL_JSON_INDEX, mJson.jsonIndex);
        cv.put(COL_JSON_TYPE, mJson.jsonType);
        cv.put(COL_JSON_CONTENT, mJson.json);
        cv.put(COL_JSON_DETAIL_ID, mJson.jsonDetailId);
        return cv;
    }
}
