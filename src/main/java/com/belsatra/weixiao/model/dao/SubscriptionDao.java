/*
 * Caches subscription JSON payloads in a table keyed by a type number and, for type 1, a type id.
 * insertOrUpdate looks up an existing row with the getSubscriptionJsonEntity overload matching the
 * type. It then inserts, or updates with a WHERE clause built from the same key. Type 0 rows are
 * matched by type alone, so an update rewrites every type-0 row. generateContentValues and
 * getMessageFromCursor map between entity fields and columns. There is no locking, and read
 * failures are dropped silently, so a failed read counts as "no row" and leads to an insert.
 */
package com.belsatra.weixiao.model.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.model.jentity.SubscriptionJsonEntity;

public class SubscriptionDao {

    //subscription表名称及字段
    public static final String TB_APP_SUBSCRIPTION = "t_subscription";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_JSON_TYPE = "json_type";
    public static final String COLUMN_JSON_TYPE_ID = "json_type_id";
    public static final String COLUMN_JSON_CONTENT = "json_content";

    public long insertOrUpdate(SubscriptionJsonEntity entity) {
        // Stays -1 only when an exception is caught. oldEntity is set only for types 0 and 1, so
        // every other path assigns a result.
        long result = -1;
        try {
            //查询出数据库中的记录
            SubscriptionJsonEntity oldEntity = null;
            if(entity.type == 0) {
                oldEntity = getSubscriptionJsonEntity(entity.type);
            } else {
                // For type 1 an existing row is looked up by type and id; other types skip the
                // lookup and always insert a new row.
                if(entity.type == 1) {
                    oldEntity = getSubscriptionJsonEntity(entity.type, entity.id);
                }
            }
            if (oldEntity == null) {
                result = DBHelper.getInstance().insert(TB_APP_SUBSCRIPTION, generateContentValues(entity));
            } else {//否则，修改数据库中的记录
                if(entity.type == 0) {
                    // For example, type 0 with id 42 updates WHERE json_type=0 and also stores 42
                    // in json_type_id.
                    result = DBHelper.getInstance().update(TB_APP_SUBSCRIPTION, generateContentValues(entity), COLUMN_JSON_TYPE + "=" + entity.type, null);
                } else if(entity.type == 1) {
                    // For example, type 1 with id 7 builds the clause "json_type=1 and
                    // json_type_id=7", matching the lookup done above.
                    result = DBHelper.getInstance().update(TB_APP_SUBSCRIPTION, generateContentValues(entity), COLUMN_JSON_TYPE + "=" + entity.type + " and " + COLUMN_JSON_TYPE_ID + "=" + entity.id, null);
                }
            }
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }
        return result;
    }

    /**
     * 按订阅类型获取 一条记录
     *
     * @return SubscriptionJsonEntity
     */
    public SubscriptionJsonEntity getSubscriptionJsonEntity(int type) {
        SubscriptionJsonEntity subscription = null;
        // The int is concatenated into the SQL, e.g. type 0 gives "select * FROM t_subscription
        // WHERE json_type = 0". Only the first matching row is mapped.
        String query = "select *" + " FROM " + TB_APP_SUBSCRIPTION + " WHERE " + COLUMN_JSON_TYPE + " = " + type;
        Cursor cursor = null;
        try {
            cursor = DBHelper.getInstance().query(query);
            // No matching row, a null cursor or any exception all leave the result null.
            if (cursor != null && cursor.moveToFirst()) {
                subscription = getMessageFromCursor(cursor);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return subscription;
    }

    /**
     * 按订阅类型及类型id获取 一条记录
     *
     * @return SubscriptionJsonEntity
     */
    public SubscriptionJsonEntity getSubscriptionJsonEntity(int type, long typeId) {
        SubscriptionJsonEntity subscription = null;
        // For example, type 1 and typeId 7 select rows with json_type = 1 and json_type_id = 7.
        // Only the first is returned.
        String query = "select *" + " FROM " + TB_APP_SUBSCRIPTION + " WHERE " + COLUMN_JSON_TYPE + " = " + type + " and " + COLUMN_JSON_TYPE_ID + " = " + typeId;
        Cursor cursor = null;
        try {
            cursor = DBHelper.getInstance().query(query);
            if (cursor != null && cursor.moveToFirst()) {
                subscription = getMessageFromCursor(cursor);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return subscription;
    }

    /**
     * 根据游标封装  记录
     *
     * @param cursor
     * @return SubscriptionJsonEntity
     */
    public SubscriptionJsonEntity getMessageFromCursor(Cursor cursor) {
        // The _id column is not read, so the returned entity carries no row id. Updates therefore
        // match by type and id instead.
        SubscriptionJsonEntity entity = new SubscriptionJsonEntity();
        entity.type = cursor.getInt(cursor.getColumnIndex(COLUMN_JSON_TYPE));
        entity.id = cursor.getLong(cursor.getColumnIndex(COLUMN_JSON_TYPE_ID));
        entity.JsonContent = cursor.getString(cursor.getColumnIndex(COLUMN_JSON_CONTENT));
        return entity;
    }

    /**
     * 将记录存入ContentValues
     *
     * @return ContentValues
     */
    public ContentValues generateContentValues(SubscriptionJsonEntity entity) {
        // _id is not put, so an update never changes a row's _id.
        ContentValues result = new ContentValues();
        result.put(COLUMN_JSON_TYPE, entity.type);
        result.put(COLUMN_JSON_TYPE_ID, entity.id);
        result.put(COLUMN_JSON_CONTENT, entity.JsonContent);
        return result;
    }

}
