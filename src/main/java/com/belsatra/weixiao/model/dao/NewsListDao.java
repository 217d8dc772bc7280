/*
 * Caches news items in one table, split by a news-type string, on top of the DBHelper singleton.
 * Writes go through insertOrUpdate, which looks up a row by news id and type and then updates or
 * inserts it; checkAndAddList does this for a whole list. Reads page through a type's rows in
 * ascending _id order, and getNewsListJEntity pairs a page with a has-next flag taken from a
 * separate row count. Every write stamps last_load_time with the current clock, which
 * getLastLoadTime reads back. Most methods log and swallow exceptions and return -1, 0, null or an
 * empty list.
 */
package com.belsatra.weixiao.model.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.model.jentity.NewsJEntity;
import com.belsatra.weixiao.model.jentity.NewsListJEntity;

import java.util.ArrayList;

public class NewsListDao {
	/**
	 * Table name; the other constants are its column names, used both in the SQL strings and as
	 * ContentValues keys.
	 */
	public static final String TB_APP_NEWS_LIST = "t_news_list_v4";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_NEWS_ID = "news_id";
	public static final String COLUMN_NEWS_TYPE = "news_type";
	public static final String COLUMN_STICK = "stick";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_UPDATE_TIME = "updatetime";
	public static final String COLUMN_DIGEST = "digest";
	public static final String COLUMN_PIC = "pic";
	public static final String COLUMN_S_MESSAGE = "smessage";
	public static final String COLUMN_LAST_LOAD_TIME = "last_load_time";
	public static final String COLUMN_VIEW_NUM = "last_view_num";

	public NewsListDao() {

	}

	/**
	 * Turns a value into a single-quoted SQL literal for the string-built queries; String.valueOf
	 * maps null to the text "null", and sqlEscapeString doubles inner quotes, so it's becomes
	 * 'it''s'.
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Returns DBHelper's update or insert result, or -1 if the lookup or the write throws. Because
	 * the lookup runs first, an existing (id, type) pair is overwritten in place rather than added
	 * again.
	 */
	public long insertOrUpdate(NewsJEntity item, String newsType) {
		long result = -1;
		try {
			NewsJEntity messageItem = getNewsJEntity(item.getNewsid(), newsType);
			if (messageItem != null) {
				// The numeric news id goes straight into the SQL text; only the type is bound as
				// an argument.
				result = DBHelper.getInstance().update(TB_APP_NEWS_LIST, generateContentValues(item, newsType), COLUMN_NEWS_ID + "=" + item.getNewsid() + " AND " + COLUMN_NEWS_TYPE + " = ?", new String[]{String.valueOf(newsType)});
			} else {
				result = DBHelper.getInstance().insert(TB_APP_NEWS_LIST, generateContentValues(item, newsType));
			}
		} catch (Exception e) {
			Log.d("Exception", e.toString());
		}
		return result;
	}

	/**
	 * Returns the first row matching both id and type, or null when none matches or the query
	 * fails.
	 */
	public NewsJEntity getNewsJEntity(long newsid, String newsType) {
		NewsJEntity item = null;
		String sql = "select *  FROM " + TB_APP_NEWS_LIST + " WHERE " + COLUMN_NEWS_ID + " = " + newsid + " AND " + COLUMN_NEWS_TYPE + " = " + quote(newsType);
		Cursor cursor = null;
		try {
			cursor = DBHelper.getInstance().query(sql);
			if (cursor != null && cursor.moveToFirst()) {
				item = getMessageFromCursor(cursor);
			}

		} catch (Exception e) {
			Log.d("Exception", e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return item;
	}

	/**
	 * A null list is ignored; insertOrUpdate catches its own exceptions, so one failing item does
	 * not stop the rest.
	 */
	public void checkAndAddList(ArrayList<NewsJEntity> list, String newsType) {
		if(list != null) {
			for (NewsJEntity item : list) {
				insertOrUpdate(item, newsType);
			}
		}
	}

	/**
	 * Reads last_load_time from the lowest-_id row of the type, the first item of page zero;
	 * returns 0 when the type has no rows or the query fails.
	 */
	public long getLastLoadTime(String newsType) {
		long result = 0;
		String sql = "select " + COLUMN_LAST_LOAD_TIME + " FROM " + TB_APP_NEWS_LIST + " WHERE " + COLUMN_NEWS_TYPE + " = " + quote(newsType) + " ORDER BY " + COLUMN_ID + " ASC";
		Cursor cursor = null;
		try {
			cursor = DBHelper.getInstance().query(sql);
			if (cursor != null && cursor.moveToFirst()) {
				result = cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_LOAD_TIME));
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
	 * Counts a type's rows by fetching them all and taking the cursor size; 0 on failure.
	 */
	private int getCount(String newsType) {
		int result = 0;
		String sql = "select *  FROM " + TB_APP_NEWS_LIST + " WHERE " + COLUMN_NEWS_TYPE + " = " + quote(newsType);
		Cursor cursor = null;
		try {
			cursor = DBHelper.getInstance().query(sql);
			if (cursor != null) {
				result = cursor.getCount();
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
	 * hasNext is true when rows remain past this page: with 25 rows, start 10 and count 10 give 20
	 * < 25, true, while start 20 gives 30 < 25, false.
	 */
	public NewsListJEntity getNewsListJEntity(int start, int count, String newsType) {
		NewsListJEntity result = new NewsListJEntity();
		result.setHasNext((start + count) < getCount(newsType));
		result.setList(getNewsJEntityList(start, count, newsType));
		return result;
	}

	/**
	 * SQLite reads LIMIT a , b as offset a then at most b rows, so start is a zero-based offset.
	 * The query runs outside the try, so an exception from it reaches the caller; a mapping
	 * failure leaves the list empty.
	 */
	public ArrayList<NewsJEntity> getNewsJEntityList(int start, int count, String newsType) {
		ArrayList<NewsJEntity> newsList = new ArrayList<NewsJEntity>();
		Cursor cursor = DBHelper.getInstance().query(
				"SELECT *  FROM " + TB_APP_NEWS_LIST + " WHERE " + COLUMN_NEWS_TYPE + " = " + quote(newsType) + " ORDER BY " + COLUMN_ID + " ASC " + "LIMIT " + start + " , " + count);

		try {
			newsList = getListFromCursor(cursor);
		} catch (Exception e) {
			Log.d("Exception", e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return newsList;
	}

	public void deleteAll(String newsType) {
		// Removes only rows of the given type.
		DBHelper.getInstance().delete(TB_APP_NEWS_LIST, COLUMN_NEWS_TYPE + " = " + quote(newsType), null);
	}

	/**
	 * The type comes from the caller, not the item, and last_load_time is always the current time
	 * in milliseconds.
	 */
	private ContentValues generateContentValues(NewsJEntity item, String newsType) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_UPDATE_TIME, item.getUpdatetime());
		contentValues.put(COLUMN_TITLE, item.getTitle());
		contentValues.put(COLUMN_S_MESSAGE, item.getSmessage());
		contentValues.put(COLUMN_STICK, item.getStick());
		contentValues.put(COLUMN_PIC, item.getPic());
		contentValues.put(COLUMN_DIGEST, item.getDigest());
		contentValues.put(COLUMN_NEWS_ID, item.getNewsid());
		contentValues.put(COLUMN_NEWS_TYPE, newsType);
		contentValues.put(COLUMN_LAST_LOAD_TIME, System.currentTimeMillis());
		contentValues.put(COLUMN_VIEW_NUM, item.getViewnum());

		return contentValues;
	}

	/**
	 * Reads the cursor's current row without moving it, so the caller must position it first.
	 */
	private NewsJEntity getMessageFromCursor(Cursor cursor) {
		NewsJEntity item = new NewsJEntity();

		item.setDigest(cursor.getString(cursor.getColumnIndex(COLUMN_DIGEST)));
		item.setNewsid(cursor.getLong(cursor.getColumnIndex(COLUMN_NEWS_ID)));
		item.setPic(cursor.getString(cursor.getColumnIndex(COLUMN_PIC)));
		item.setSmessage(cursor.getString(cursor.getColumnIndex(COLUMN_S_MESSAGE)));
		item.setStick(cursor.getInt(cursor.getColumnIndex(COLUMN_STICK)));
		item.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
		item.setUpdatetime(cursor.getLong(cursor.getColumnIndex(COLUMN_UPDATE_TIME)));
		item.setViewnum(cursor.getString(cursor.getColumnIndex(COLUMN_VIEW_NUM)));
		return item;
	}

	/**
	 * Column indexes are looked up once, then each row from the first onward becomes one item; a
	 * null or empty cursor yields an empty list.
	 */
	private ArrayList<NewsJEntity> getListFromCursor(Cursor cursor) {
		ArrayList<NewsJEntity> list = null;
		if (cursor == null) {
			list = new ArrayList<NewsJEntity>();
		} else {
			list = new ArrayList<NewsJEntity>();
			if (cursor.moveToFirst()) {
				NewsJEntity item = null;
				int i_news_id = cursor.getColumnIndex(COLUMN_NEWS_ID);
				int i_update_time_id = cursor.getColumnIndex(COLUMN_UPDATE_TIME);
				int i_digest_id = cursor.getColumnIndex(COLUMN_DIGEST);
				int i_pic_id = cursor.getColumnIndex(COLUMN_PIC);
				int i_s_message_id = cursor.getColumnIndex(COLUMN_S_MESSAGE);
				int i_title_id = cursor.getColumnIndex(COLUMN_TITLE);
				int i_stick_id = cursor.getColumnIndex(COLUMN_STICK);
				int i_view_num_id = cursor.getColumnIndex(COLUMN_VIEW_NUM);

				while (!cursor.isAfterLast()) {
					item = new NewsJEntity();
					item.setTitle(cursor.getString(i_title_id));
					item.setStick(cursor.getInt(i_stick_id));
					item.setSmessage(cursor.getString(i_s_message_id));
					item.setUpdatetime(cursor.getLong(i_update_time_id));
					item.setNewsid(cursor.getLong(i_news_id));
					item.setPic(cursor.getString(i_pic_id));
					item.setDigest(cursor.getString(i_digest_id));
					item.setViewnum(cursor.getString(i_view_num_id));

					list.add(item);
					cursor.moveToNext();
				}
			}
		}
		return list;
	}

}
