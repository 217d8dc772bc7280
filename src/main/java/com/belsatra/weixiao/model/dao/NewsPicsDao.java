/*
 * Stores the picture list of a news item as one row per picture, keyed by news id. delAndUpdate
 * replaces the set by deleting every row for the id and then inserting the current pics, and
 * getNewsPics reads them back as strings.
 */
package com.belsatra.weixiao.model.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.model.jentity.NewsEntity;

import java.util.ArrayList;

public class NewsPicsDao {
	public static final String TB_APP_NEWS_PIC = "t_news_pics";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_NEWS_ID = "news_id";
	public static final String COLUMN_PIC = "pic";

	public NewsPicsDao() {

	}

	/**
	 * Always returns -1, and a null entity does nothing. If an insert throws partway, the old rows
	 * are already deleted and only the pics before it are stored. Duplicate strings become
	 * separate rows.
	 */
	public long delAndUpdate(NewsEntity news) {
		if(news != null) {
			try {
				delPics(news);
				updatePics(news);
			} catch (Exception e) {
				Log.d("Exception", e.toString());
			}
		}

		return -1;
	}

	private void updatePics(NewsEntity news) {
		if (news.pics != null) {
			for (String item : news.pics) {
				updatePic(news.newsid, item);
			}
		}
	}

	private void updatePic(long newsid, String pic) {
		DBHelper.getInstance().insert(TB_APP_NEWS_PIC, generateContentValues(newsid, pic));
	}

	private void delPics(NewsEntity news) {
		DBHelper.getInstance().delete(TB_APP_NEWS_PIC, COLUMN_NEWS_ID + " = " + news.newsid, null);
	}

	/**
	 * Returns an empty list when the id has no rows or the query fails.
	 */
	public ArrayList<String> getNewsPics(long newsid) {
		String sql = "select * FROM " + TB_APP_NEWS_PIC + " WHERE " + COLUMN_NEWS_ID + " = " + newsid;
		Cursor cursor = null;
		ArrayList<String> pics = new ArrayList<String>();
		try {
			cursor = DBHelper.getInstance().query(sql);
			if (cursor != null && cursor.moveToFirst()) {
				int i_pic_id = cursor.getColumnIndex(COLUMN_PIC);
				while (!cursor.isAfterLast()) {
					pics.add(cursor.getString(i_pic_id));
					cursor.moveToNext();
				}
			}

		} catch (Exception e) {
			Log.d("Exception", e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return pics;
	}

	private ContentValues generateContentValues(long newsid, String pic) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_PIC, pic);
		contentValues.put(COLUMN_NEWS_ID, newsid);

		return contentValues;
	}

	private void outputEntity(String str, NewsEntity item) {
		String out = str + ": id=" + item.newsid + "; startTime=" + item.lastTime + "; content=" + item.message;
		Log.d("NewsDao", out);
	}

}
