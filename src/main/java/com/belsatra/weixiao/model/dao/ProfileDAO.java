/*
 * Keeps small profiles (name, avatar, alert and member values) in one table, with each row tagged
 * by the signed-in user's id from ConfigDao. Writes, lookups and listings all filter or stamp on
 * that id, so each account sees only its own rows. insertOrUpdate looks a profile up by user id
 * and group id and then inserts or updates it; getCreateSQL supplies the schema. Cursor rows map
 * to entities by column name, with indexes resolved once per query.
 */
package com.belsatra.weixiao.model.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.model.jentity.UserProfileMiniEntity;

import java.util.ArrayList;

public class ProfileDAO extends BaseDAO {
	public final static String TABLE_NAME = "TABLE_PROFILE";

	public final static String COL_ID = "_id";
	public final static String COL_GROUP_ID = "gid";

	public final static String COL_AVATAR = "avatar";
	public final static String COL_NAME = "name";
	public final static String COL_USER_ID = "uid";
	public final static String COL_MY_USER_ID = "my_uid";
	public final static String COL_GROUP_MEMBER = "member";
	public final static String COL_GROUP_ALERT = "alert";

	/**
	 * IF NOT EXISTS makes running this statement again harmless. _id is the only key, so keeping
	 * (uid, gid, my_uid) unique relies on callers writing through insertOrUpdate.
	 */
	public static String getCreateSQL() {
		final String createSql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( " +
								 COL_ID     + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
								 COL_GROUP_ID + " INTEGER, " +
								 COL_USER_ID  + " INTEGER, " +
								 COL_MY_USER_ID  + " INTEGER, " +
								 COL_GROUP_ALERT + " INTEGER, " +
								 COL_GROUP_MEMBER + " INTEGER, " +
								 COL_AVATAR   + " TEXT, " +
								 COL_NAME     + " TEXT" +
								 " )";
		return createSql;
	}

	/**
	 * Adds a row even when one with the same uid and gid exists; insertOrUpdate is the path that
	 * avoids duplicates.
	 */
	public long insert(UserProfileMiniEntity entity) {
		return mDbHelper.insert(TABLE_NAME, COL_ID, generateContentValues(entity));
	}

	/**
	 * Rewrites every column of the row that matches uid, gid and the current user id.
	 */
	public int update(UserProfileMiniEntity entity) {
		// Both the filter and the values written take my_uid from ConfigDao.
		int res = mDbHelper.update(TABLE_NAME, generateContentValues(entity), COL_USER_ID + "=? AND " + COL_GROUP_ID + "=? AND " + COL_MY_USER_ID + "=?",
		                           new String[] {String.valueOf(entity.uid), String.valueOf(entity.gid), ConfigDao.getInstance().getUID() + ""});
		return res;
	}

	/**
	 * The lookup and the write are separate statements; whether getProfile finds a row decides
	 * between insert and update.
	 */
	public void insertOrUpdate(UserProfileMiniEntity entity) {
		UserProfileMiniEntity old = getProfile(entity.uid, entity.gid);
		if (old == null) {
			insert(entity);
		} else {
			update(entity);
		}
	}

	/**
	 * A null list is ignored.
	 */
	public void insertOrUpdate(ArrayList<UserProfileMiniEntity> list) {
		if (list != null) {
			for (UserProfileMiniEntity entity : list) {
				insertOrUpdate(entity);
			}
		}
	}

	/**
	 * Inserts each entry without checking for existing rows. The list must not be null, and the
	 * result is true whatever the inserts return.
	 */
	public boolean insert(ArrayList<UserProfileMiniEntity> list) {
		for (UserProfileMiniEntity entity : list) {
			insert(entity);
		}
		return true;
	}

	/**
	 * Numeric ids are concatenated into the SQL, and LIMIT 1 keeps the first match. Returns null
	 * when no row matches, the cursor is null, or reading fails.
	 */
	public UserProfileMiniEntity getProfile(long uid, long gid) {
		String sql = "SELECT * " +
		             " FROM " + TABLE_NAME +
		             " WHERE " + COL_MY_USER_ID + " = " + ConfigDao.getInstance().getUID() +
		             " AND " + COL_USER_ID + " = " + uid +
					 " AND " + COL_GROUP_ID + " = " + gid +
					 " LIMIT 1";

		Cursor cursor = mDbHelper.query(sql);

		UserProfileMiniEntity entity = null;
		try {

			entity = getProfileFromCursor(cursor);

		} catch (Exception e) {
			Log.d("Exception", e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return entity;
	}

	/**
	 * The result is null if the query yields a null cursor, and empty if reading throws.
	 */
	public ArrayList<UserProfileMiniEntity> getAll() {
		String sql = "SELECT * " +
		             " FROM " + TABLE_NAME +
		             " WHERE " + COL_MY_USER_ID + " = " + ConfigDao.getInstance().getUID();

		Cursor cursor = mDbHelper.query(sql);

		ArrayList<UserProfileMiniEntity> list = new ArrayList<UserProfileMiniEntity>();
		try {
			list = getGroupChatListFromCursor(cursor);
		} catch (Exception e) {
			Log.d("Exception", e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

	/**
	 * getColumnIndexOrThrow throws on a missing column, which the caller logs before returning
	 * null. Only the first row is read.
	 */
	private UserProfileMiniEntity getProfileFromCursor(Cursor cursor) {
		UserProfileMiniEntity entity = null;
		if (cursor == null) {
			entity = null;
		} else {
			if (cursor.moveToFirst()) {
				int i_id_id = cursor.getColumnIndexOrThrow(COL_ID);
				int i_user_id_id = cursor.getColumnIndexOrThrow(COL_USER_ID);
				int i_gid_id = cursor.getColumnIndexOrThrow(COL_GROUP_ID);
				int i_name_id = cursor.getColumnIndexOrThrow(COL_NAME);
				int i_avatar_id = cursor.getColumnIndexOrThrow(COL_AVATAR);
				int i_alert_id = cursor.getColumnIndexOrThrow(COL_GROUP_ALERT);
				int i_member_id = cursor.getColumnIndexOrThrow(COL_GROUP_MEMBER);

				entity = new UserProfileMiniEntity();
				long id = cursor.getLong(i_id_id);
				entity.avatar = cursor.getString(i_avatar_id);
				entity.uid = cursor.getLong(i_user_id_id);
				entity.name = cursor.getString(i_name_id);
				entity.alert = cursor.getInt(i_alert_id);
				entity.member = cursor.getInt(i_member_id);
				entity.gid = cursor.getInt(i_gid_id);
			}
		}
		return entity;
	}

	/**
	 * Same mapping as getProfileFromCursor, applied to every row; a null cursor gives null, not an
	 * empty list.
	 */
	private ArrayList<UserProfileMiniEntity> getGroupChatListFromCursor(Cursor cursor) {
		ArrayList<UserProfileMiniEntity> list = null;
		if (cursor == null) {
			list = null;
		} else {
			list = new ArrayList<UserProfileMiniEntity>();
			if (cursor.moveToFirst()) {
				int i_id_id = cursor.getColumnIndexOrThrow(COL_ID);
				int i_user_id_id = cursor.getColumnIndexOrThrow(COL_USER_ID);
				int i_gid_id = cursor.getColumnIndexOrThrow(COL_GROUP_ID);
				int i_name_id = cursor.getColumnIndexOrThrow(COL_NAME);
				int i_avatar_id = cursor.getColumnIndexOrThrow(COL_AVATAR);
				int i_alert_id = cursor.getColumnIndexOrThrow(COL_GROUP_ALERT);
				int i_member_id = cursor.getColumnIndexOrThrow(COL_GROUP_MEMBER);

				UserProfileMiniEntity entity = null;
				while (!cursor.isAfterLast()) {
					entity = new UserProfileMiniEntity();
					long id = cursor.getLong(i_id_id);
					entity.avatar = cursor.getString(i_avatar_id);
					entity.uid = cursor.getLong(i_user_id_id);
					entity.name = cursor.getString(i_name_id);
					entity.alert = cursor.getInt(i_alert_id);
					entity.member = cursor.getInt(i_member_id);
					entity.gid = cursor.getInt(i_gid_id);

					list.add(entity);

					cursor.moveToNext();
				}
			}
		}
		return list;
	}

	/**
	 * my_uid comes from ConfigDao rather than the entity, which ties each row to the user signed
	 * in at write time.
	 */
	private ContentValues generateContentValues(UserProfileMiniEntity entity) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(COL_USER_ID, entity.uid);
		contentValues.put(COL_NAME, entity.name);
		contentValues.put(COL_AVATAR, entity.avatar);
		contentValues.put(COL_GROUP_ID, entity.gid);
		contentValues.put(COL_GROUP_ALERT, entity.alert);
		contentValues.put(COL_GROUP_MEMBER, entity.member);
		contentValues.put(COL_MY_USER_ID, ConfigDao.getInstance().getUID());

		return contentValues;
	}
}
