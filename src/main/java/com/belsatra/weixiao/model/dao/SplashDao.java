/*
 * Stores one splash-ad record in a local table and reads it back. insertOrUpdate calls
 * getSplashtEntity to find the first stored row, then either inserts a new row or rewrites that
 * row by its _id. generateContentValues and getMessageFromCursor convert between the entity and
 * the columns. Writes are serialized on a per-instance lock, but reads are not. Exceptions are
 * logged and swallowed, so callers see -1 or null instead of an error.
 */
package com.belsatra.weixiao.model.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.model.jentity.SplashEntity;

public class SplashDao {
    /**
     * The lock is per instance, so two SplashDao objects do not exclude each other's writes.
     */
    private Object dbLock = new Object();

    //splash表名称及字段
    public static final String TB_APP_SPLASH = "t_spxf_1";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_START_TIME = "start_time";
    public static final String COLUMN_END_TIME = "end_time";
    public static final String COLUMN_SPLASH_PIC = "splash_pic";
    public static final String COLUMN_SPLASH_URL = "splash_url";

    /**
     * The read and the following insert or update both run inside the lock. Two concurrent calls
     * on one instance therefore cannot both see no row and both insert. Returns -1 when an
     * exception is caught.
     */
    public long insertOrUpdate(SplashEntity entity) {
        synchronized (dbLock) {
            long result = -1;
            try {
                //查询出数据库中的记录
                SplashEntity oldEntity = getSplashtEntity();
                if (oldEntity == null) {
                    result = DBHelper.getInstance().insert(TB_APP_SPLASH, generateContentValues(entity));
                } else {//否则，修改数据库中的记录
                    outputEntity("UPDATE ", oldEntity);
                    // The update targets the stored row's _id, not the new entity's id. The start
                    // time, end time and URL columns are all overwritten.
                    result = DBHelper.getInstance().update(TB_APP_SPLASH, generateContentValues(entity), COLUMN_ID + "=" + oldEntity.id, null);
                }
            } catch (Exception e) {
                Log.d("Exception", e.toString());
            }
            return result;
        }
    }

    /**
     * 功能 :
     * 获取 启动页小广告 表中 一条记录
     * 返回类型 :
     * SplashEntity
     */
    public SplashEntity getSplashtEntity() {
        SplashEntity splash = null;
        // There is no WHERE or ORDER BY, so the first row is whichever the query yields first.
        // While inserts only go through insertOrUpdate, that is the single stored row.
        String query = "select * " + " FROM " + TB_APP_SPLASH;
        Cursor cursor = null;
        try {
            cursor = DBHelper.getInstance().query(query);
            if(cursor != null) {
                // An empty table leaves splash null, and so does a null cursor or a thrown
                // exception.
                if (cursor.moveToFirst()) {
                    splash = getMessageFromCursor(cursor);
                }
            }
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return splash;
    }

    /**
     * 根据游标封装  记录
     *
     * @param cursor
     * @return SplashEntity
     */
    private SplashEntity getMessageFromCursor(Cursor cursor) {
        SplashEntity entity = new SplashEntity();
        entity.id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
        entity.startTime = cursor.getLong(cursor.getColumnIndex(COLUMN_START_TIME));
        entity.endTime = cursor.getLong(cursor.getColumnIndex(COLUMN_END_TIME));
        // picUrl is read from splash_url, the same column generateContentValues writes. splash_pic
        // is neither read nor written by this class.
        entity.picUrl = cursor.getString(cursor.getColumnIndex(COLUMN_SPLASH_URL));
        return entity;
    }

    /**
     * 功能 :
     * 将记录存入ContentValues
     * 返回类型 :
     * ContentValues
     */
    private ContentValues generateContentValues(SplashEntity entity) {
        ContentValues result = new ContentValues();
        result.put(COLUMN_START_TIME, entity.startTime);
        result.put(COLUMN_END_TIME, entity.endTime);
        result.put(COLUMN_SPLASH_URL, entity.picUrl);
        return result;
    }

    /**
     * Produces a debug line such as "UPDATE : id=3; startTime=100; endTime=200; url=x".
     */
    private void outputEntity(String func, SplashEntity entity) {
        StringBuilder builder = new StringBuilder();
        builder.append(func).append(": ");
        builder.append("id").append("=").append(entity.id).append("; ");
        builder.append("startTime").append("=").append(entity.startTime).append("; ");
        builder.append("endTime").append("=").append(entity.endTime).append("; ");
        builder.append("url").append("=").append(entity.picUrl);
        Log.d("SplashDao", builder.toString());
    }

}
