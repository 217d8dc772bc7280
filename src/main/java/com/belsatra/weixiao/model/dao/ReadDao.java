/*
 * Records which detail ids have been read under a given mid, in a table named per signed-in user.
 * Each public method first runs CREATE TABLE IF NOT EXISTS, so the table is created on first use
 * and again after an account switch. insertOrUpdate adds a (mid, id) pair only when query finds
 * none, and getReadIds lists every id stored for a mid. Exceptions while reading are dropped
 * silently, which gives null or an empty list.
 */
package com.belsatra.weixiao.model.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.belsatra.weixiao.model.jentity.ReadEntity;

import java.util.ArrayList;

public class ReadDao {
	private DBHelper mDbHelper = DBHelper.getInstance();

	public final static String COL_ID = "_id";
	public final static String COL_READ_MID = "read_mid";
	public final static String COL_DETAIL_ID = "detail_id";

	/**
	 * The name follows ConfigDao's current user id, so each call can address a different table;
	 * user 42 gives read_dao_42.
	 */
	private String getTableName() {
		return "read_dao_" + ConfigDao.getInstance().getUID();
	}

	private void createTable() {
		final String createSql = "CREATE TABLE IF NOT EXISTS " + getTableName() + " ( " +
									 COL_ID     + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
		                             COL_READ_MID   + " LONG, " +
									 COL_DETAIL_ID  + " LONG) ";
		mDbHelper.execSQL(createSql);
	}

	/**
	 * An existing pair is left untouched and only a missing one is inserted, so each pair is
	 * stored once through this path.
	 */
	public void insertOrUpdate(ReadEntity entity) {
		createTable();
		ReadEntity readEntity = query(entity.mid, entity.id);
		if (readEntity == null) {
			mDbHelper.insert(getTableName(), generateContentValues(entity));
		}
	}

	public ReadEntity query(long mid, long id) {
		createTable();
		String sql = "SELECT * FROM " + getTableName() +
				" WHERE " + COL_READ_MID + " = " + mid +
				" AND " + COL_DETAIL_ID + " = " + id;

		Cursor cursor = mDbHelper.query(sql);

		ReadEntity readEntity = null;

		try {
			if (cursor != null && cursor.moveToFirst()) {
				readEntity = getReadEntityFromCursor(cursor);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return readEntity;
	}

	/**
	 * mid on each result is copied from the argument rather than read from the row.
	 */
	public ArrayList<ReadEntity> getReadIds(long mid) {
		createTable();
		String sql = "SELECT * FROM " + getTableName() + " WHERE " + COL_READ_MID + " = " + mid;
		Cursor cursor = mDbHelper.query(sql);
		ArrayList<ReadEntity> readEntities = new ArrayList<ReadEntity>();
		ReadEntity entity;
		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {
					entity = new ReadEntity();
					entity.mid = mid;
					entity.id = cursor.getLong(cursor.getColumnIndex(COL_DETAIL_ID));
					readEntities.add(entity);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return readEntities;
	}

	private ReadEntity getReadEntityFromCursor(Cursor cursor) {
		ReadEntity entity = new ReadEntity();
		entity.mid = cursor.getLong(cursor.getColumnIndex(COL_READ_MID));
		entity.id = cursor.getLong(cursor.getColumnIndex(COL_DETAIL_ID));
		return entity;
	}

	private ContentValues generateContentValues(ReadEntity entity) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(COL_READ_MID, entity.mid);
		contentValues.put(COL_DETAIL_ID, entity.id);
		return contentValues;
	}

}
