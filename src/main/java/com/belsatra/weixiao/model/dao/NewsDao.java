/*
 * Keeps news items in t_news, keyed by news_id, through the DBHelper singleton. insertOrUpdate
 * first looks the id up, then either updates the rows with that id or inserts a new one. The two
 * getNewsEntity variants read a row by id, and one also requires an exact last_time. Exceptions
 * are logged and turned into null or -1.
 */
package com.belsatra.weixiao.model.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.model.jentity.NewsEntity;

public class NewsDao {

	public static final String TB_APP_NEWS = "t_news";
	// 字段名
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_NEWS_ID = "news_id";
	public static final String COLUMN_Last_TIME = "last_time";
	public static final String COLUMN_CONTENT = "content";
	
	/**
	 * On the update path it returns what DBHelper.update returns for the news_id match. On the
	 * insert path it returns DBHelper.insert's result. An exception from either call is logged and
	 * gives -1.
	 */
	public long insertOrUpdate(NewsEntity entity) {
		long id = -1;
		try {
			NewsEntity temp = getNewsEntity(entity.newsid);
			if (temp != null) {
				// Logs the stored entity before it is overwritten.
				outputEntity("UPDATE ", temp);
				id = DBHelper.getInstance().update(TB_APP_NEWS,
						generateContentValues(entity), COLUMN_NEWS_ID + "=" + entity.newsid, null);
			} else {
				id = DBHelper.getInstance().insert(TB_APP_NEWS,
						generateContentValues(entity));
			}
		} catch (Exception e) {
			Log.d("Exception", e.toString());
			id = -1;
		}
		return id;
	}
	
	/**
	 * 按新闻ID查询
	 */
	public NewsEntity getNewsEntity(long msgid) {
		NewsEntity entity = null;
		// If news_id repeats, the first row is used, and null comes back when none match or the
		// query throws.
		String queryStr = "select *  FROM " + TB_APP_NEWS + " WHERE "
				+ COLUMN_NEWS_ID + " = " + msgid;
		Cursor cursor = null;
		try {
			cursor = DBHelper.getInstance().query(queryStr);
			if (cursor != null && cursor.moveToFirst()) {
					entity = getMessageFromCursor(cursor);
			}
		} catch(Exception e) {
			Log.d("Exception", e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return entity;
	}

	
	/**
	 * 按新闻ID和最后更新时间查询
	 */
	public NewsEntity getNewsEntity(long msgid, long last) {
		NewsEntity entity = null;
		// Matches only when last_time equals last exactly, so a row with the same id but a
		// different time gives null.
		String queryStr = "select * FROM " + TB_APP_NEWS + " WHERE "
				+ COLUMN_NEWS_ID + " = " + msgid
				+ " AND " + COLUMN_Last_TIME + " = " + last;
		Cursor cursor = null;
		try {
			cursor = DBHelper.getInstance().query(queryStr);
			if (cursor != null && cursor.moveToFirst()) {
					entity = getMessageFromCursor(cursor);
			}
		} catch(Exception e) {
			Log.d("Exception", e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return entity;
	}
	
	/**
	 * The cursor must already be on a row. getColumnIndex gives -1 for an absent column instead of
	 * throwing at lookup.
	 */
	private NewsEntity getMessageFromCursor(Cursor cursor) {
		NewsEntity entity = new NewsEntity();
		entity.newsid = cursor.getLong(cursor.getColumnIndex(COLUMN_NEWS_ID));
		entity.lastTime = cursor.getLong(cursor.getColumnIndex(COLUMN_Last_TIME));
		entity.message = cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT));
		
		return entity;
	}
	
	/**
	 * Includes news_id, so an update writes back the same id it matched on.
	 */
	private ContentValues generateContentValues(NewsEntity entity) {
		ContentValues result = new ContentValues();
		result.put(COLUMN_Last_TIME, entity.lastTime);
		result.put(COLUMN_CONTENT, entity.message);
		result.put(COLUMN_NEWS_ID, entity.newsid);

		return result;
	}
	
	/**
	 * 调试输出
	 */
	private void outputEntity(String func, NewsEntity entity) {
		String strEntity = func + ": id=" + entity.newsid+
				"; startTime=" + entity.lastTime
				+ "; content=" + entity.message;
		Log.d("NewsDao", strEntity);
	}
}
