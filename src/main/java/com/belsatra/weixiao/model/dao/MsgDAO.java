/*
 * Stores chat messages in one SQLite table and ties every row to the account whose UID ConfigDao
 * returns. generateContentValues writes that UID into user_id, and every update, delete and query
 * filters on the same user_id. Writes turn a MessageEntity into ContentValues and pass them to the
 * inherited mDbHelper. Reads build SQL, get a Cursor from mDbHelper.query and map it with one of
 * two cursor mappers, one for a single row and one for a list. The cursor is closed in a finally
 * block, and a read returns null if mapping throws. Both mappers look up every column from
 * getCreateSQL by name, so the schema and the mappers must change together.
 */
package com.belsatra.weixiao.model.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.model.jentity.MessageEntity;

import java.util.ArrayList;

public class MsgDAO extends  BaseDAO {

	/**
	 * The CREATE statement uses IF NOT EXISTS, so a table that already exists keeps its old
	 * columns even if getCreateSQL later changes.
	 */
	public static final String TABLE_NAME = "t_msg_v1";
	
	// 字段名
	public static final String COL_ID = "_id";
	public static final String COL_MSG_ID = "msg_id";
	/**
	 * Owning account's UID. It is written from ConfigDao, not from the entity, and it splits all
	 * reads, updates and deletes by account.
	 */
	public static final String COL_USER_ID = "user_id";
	public static final String COL_TYPE = "msg_type";
	public static final String COL_FROM_USER_ID = "from_user_id";
	public static final String COL_TO_USER_ID = "to_user_id";
	/**
	 * Second sort key after create_time in every ordered query, so messages with equal timestamps
	 * still come back in a fixed order.
	 */
	public static final String COL_SERVICE_ID = "service_id";
	
	/**
	 * getMsgPart returns only rows whose group_id is 0, while the group queries match one specific
	 * gid.
	 */
	public static final String COL_GROUP_ID = "group_id";
	public static final String COL_POSITION = "position";
	public static final String COL_CLASS_ID = "class_id";
	public static final String COL_AMR_READ = "amr_read";
	public static final String COL_CREATE_TIME = "create_time";
	public static final String COL_STATUS = "status";
	public static final String COL_AT_UID = "at_uid";
	public static final String COL_CONTENT = "content";
	public static final String COL_ATT_PATH = "att_path";
	public static final String COL_ATT_URL = "att_url";
	public static final String COL_ATT_SIZE = "att_size";
	/**
	 * Stored as TEXT and compared as a quoted string literal in getMsgPart and deleteByFriendUid.
	 */
	public static final String COL_TO_SID = "to_sid";
	public static final String COL_TO_SID_NAME = "to_sid_name";
	
	public MsgDAO() {}
	
	/**
	 * _id is the only key, so nothing stops two rows from sharing msg_id and user_id, and update
	 * then rewrites all of them.
	 */
	public static String getCreateSQL() {
		return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
				+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ COL_SERVICE_ID + " INTEGER, "
				+ COL_GROUP_ID + " INTEGER, "
				+ COL_CLASS_ID + " INTEGER, "
				+ COL_POSITION + " INTEGER, "
				+ COL_FROM_USER_ID + " INTEGER, "
				+ COL_TO_USER_ID + " INTEGER, "
				+ COL_MSG_ID + " INTEGER, "
				+ COL_USER_ID + " INTEGER, "
				+ COL_TYPE + " INTEGER, "
				+ COL_STATUS + " INTEGER, "
				+ COL_CONTENT + " TEXT, "
				+ COL_AT_UID + " TEXT, "
				+ COL_ATT_PATH + " TEXT, "
				+ COL_ATT_URL + " TEXT, "
				+ COL_CREATE_TIME + " INTEGER , " 
				+ COL_ATT_SIZE + " INTEGER , " 
				+ COL_AMR_READ + " INTEGER , "
				+ COL_TO_SID + " TEXT , "
				+ COL_TO_SID_NAME + " TEXT "
				+ ")";
	}
	
	/**
	 * No check is made for an existing msg_id, so inserting the same message twice stores two
	 * rows. Returns the result of mDbHelper.insert.
	 */
	public long insert(MessageEntity entity) {
		ContentValues contentValues = generateContentValues(entity);
		return mDbHelper.insert(TABLE_NAME, COL_ID, contentValues);
	}
	
	/**
	 * Inserts one entity per call and ignores each result, so it returns true for any list,
	 * including an empty one. A null list throws NullPointerException in the for-each.
	 */
	public boolean insert(ArrayList<MessageEntity> list) {
		for (MessageEntity entity : list) {
			insert(entity);
		}
		return true;
	}
	
	/**
	 * Rows are matched by msg_id and the current UID, so only the current account's row with that
	 * msg_id is overwritten.
	 */
	public int update(MessageEntity entity) {
		// Every column is rebuilt from the entity, so the whole row is overwritten, not only the
		// fields that changed.
		ContentValues contentValues = generateContentValues(entity);
		return mDbHelper.update(TABLE_NAME, contentValues, COL_MSG_ID + "=? AND " + COL_USER_ID + "=?",
				new String[] { String.valueOf(entity.msgid), String.valueOf(ConfigDao.getInstance().getUID()) });
	}
	
	/**
	 * Same per-entity loop as the list insert, and it returns true whatever the row counts are.
	 */
	public boolean update(ArrayList<MessageEntity> list) {
		for (MessageEntity entity : list) {
			update(entity);
		}
		return true;
	}
	
	/**
	 * True only when at least one row of the current account had this msgId.
	 */
	public boolean deleteByMsgId(long msgId) {
		int num = mDbHelper.delete(TABLE_NAME, COL_MSG_ID + "=" + msgId 
											 + " AND " + COL_USER_ID + " = " + ConfigDao.getInstance().getUID(), null);
		return num > 0 ? true : false;
	}
	
	/**
	 * Removes the current account's whole history for group gid, and returns true when any row was
	 * removed.
	 */
	public boolean deleteByGid(long gid) {
		int num = mDbHelper.delete(TABLE_NAME, COL_GROUP_ID + "=" + gid
				 + " AND " + COL_USER_ID + " = " + ConfigDao.getInstance().getUID(), null);
		return num > 0 ? true : false;
	}
	
	public boolean deleteByFriendUid(long uid, String sid) {
		long _uid = ConfigDao.getInstance().getUID();
		// Matches messages in either direction between the current account and uid that carry this
		// sid. No group_id filter is applied. Single quotes in sid are doubled so the value stays
		// inside the SQL literal. String.valueOf turns a null sid into the text "null", so it
		// matches that text and not SQL NULL.
		int num = mDbHelper.delete(TABLE_NAME, " ( (" + COL_FROM_USER_ID + " = " + _uid + " AND " + COL_TO_USER_ID + " = " + uid + " ) " 
											 + " OR (" + COL_FROM_USER_ID + " = " + uid + " AND " + COL_TO_USER_ID + " = " + _uid + " ) ) "
											 + " AND " + COL_TO_SID + " = " + "'" + String.valueOf(sid).replace("'", "''") + "'"
											 + " AND " + COL_USER_ID + " = " + ConfigDao.getInstance().getUID(), null);
		return num > 0 ? true : false;
	}
	
	public MessageEntity getMsg(long msgId) {
		// If several rows of the account share msgId, the first one the cursor returns is used.
		// The result is null when nothing matches.
		String selectSql = "SELECT *  FROM " + TABLE_NAME 
				+ " WHERE " + COL_MSG_ID 
				+ " = " + msgId
				+ " AND " + COL_USER_ID
				+ " = " + ConfigDao.getInstance().getUID();
		Cursor cursor = mDbHelper.query(selectSql);
		MessageEntity entity = null;
		try {
			entity = getGroupMsgFromCursor(cursor);
		} catch (Exception e) {
			Log.d("Exception", e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return entity;
	}
	
	public MessageEntity getLastMsgByGid(long gid) {
		// Newest message of group gid: rows are sorted by create_time and then service_id, both
		// descending, and only one row is kept.
		String selectSql = "SELECT *  FROM " + TABLE_NAME 
				+ " WHERE " + COL_GROUP_ID 
				+ " = " + gid
				+ " AND " + COL_USER_ID
				+ " = " + ConfigDao.getInstance().getUID()
				+ " ORDER BY " + COL_CREATE_TIME + " DESC"
				+ " , " + COL_SERVICE_ID + " DESC "
				+ " LIMIT 1";
		Cursor cursor = mDbHelper.query(selectSql);
		MessageEntity entity = null;
		try {
			entity = getGroupMsgFromCursor(cursor);
		} catch (Exception e) {
			Log.d("Exception", e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return entity;
	}
	
	public MessageEntity getLastMsgByFriendUid(long uid) {
		long _uid = ConfigDao.getInstance().getUID();
		// Covers both directions with uid but does not filter on group_id or to_sid, so any row
		// whose from and to ids match is counted.
		String selectSql = "SELECT *  FROM " + TABLE_NAME 
				+ " WHERE" + " ( (" + COL_FROM_USER_ID + " = " + _uid + " AND " + COL_TO_USER_ID + " = " + uid + " ) " 
				+ " OR ( " + COL_FROM_USER_ID + " = " + uid + " AND " + COL_TO_USER_ID + " = " + _uid + " ) ) "
				+ " AND " + COL_USER_ID + " = " + _uid
				+ " ORDER BY " + COL_CREATE_TIME + " DESC"
				+ " , " + COL_SERVICE_ID + " DESC "
				+ " LIMIT 1";
		Cursor cursor = mDbHelper.query(selectSql);
		MessageEntity entity = null;
		try {
			entity = getGroupMsgFromCursor(cursor);
		} catch (Exception e) {
			Log.d("Exception", e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return entity;
	}
	
	public ArrayList<MessageEntity> getGroupMsgPart(long gid, long startIndex, int size) {
		// The inner query takes a page counted back from the newest row: LIMIT startIndex, size
		// skips startIndex rows and keeps size. The outer query puts that page in ascending order.
		// Example: with 50 messages, startIndex 20 and size 10 pick the 21st to 30th newest and
		// return them oldest first.
		String selectSql = "SELECT * FROM ("
				+ " SELECT * FROM " + TABLE_NAME 
				+ " WHERE " + COL_GROUP_ID 
				+ " = " + gid 
				+ " AND " + COL_USER_ID
				+ " = " + ConfigDao.getInstance().getUID()
				+ " ORDER BY " + COL_CREATE_TIME + " DESC"
				+ " , " + COL_SERVICE_ID + " DESC "
				+ " LIMIT " + startIndex + " , " + size + " )"
				+ " ORDER BY " + COL_CREATE_TIME + " ASC"
				+ " , " + COL_SERVICE_ID + " ASC ";

		Cursor cursor = mDbHelper.query(selectSql);
		ArrayList<MessageEntity> list = null;
		try {
			// Null cursor gives null, and a query with no matching rows gives an empty list.
			list = getGroupMsgListFromCursor(cursor);
		} catch (Exception e) {
			Log.d("Exception", e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list;
	}
	
	public ArrayList<MessageEntity> getMsgPart(long uid, long startIndex, int size, String sid) {
		long _uid = ConfigDao.getInstance().getUID();
		// Same paging as getGroupMsgPart, applied to one-to-one rows (group_id 0) between the
		// current account and uid for this sid.
		String selectSql = "SELECT * FROM ("
				+ " SELECT * FROM " + TABLE_NAME 
				+ " WHERE" + " ( (" + COL_FROM_USER_ID + " = " + _uid + " AND " + COL_TO_USER_ID + " = " + uid + " ) " 
				+ " OR (" + COL_FROM_USER_ID + " = " + uid + " AND " + COL_TO_USER_ID + " = " + _uid + " ) ) "
				+ " AND " + COL_GROUP_ID + " = 0"
				+ " AND " + COL_TO_SID + " = " + "'" + String.valueOf(sid).replace("'", "''") + "'"
				+ " AND " + COL_USER_ID + " = " +  ConfigDao.getInstance().getUID()
				+ " ORDER BY " + COL_CREATE_TIME + " DESC"
				+ " , " + COL_SERVICE_ID + " DESC "
				+ " LIMIT " + startIndex + " , " + size + " )"
				+ " ORDER BY " + COL_CREATE_TIME + " ASC"
				+ " , " + COL_SERVICE_ID + " ASC ";
		
		Cursor cursor = mDbHelper.query(selectSql);
		ArrayList<MessageEntity> list = null;
		try {
			list = getGroupMsgListFromCursor(cursor);
		} catch (Exception e) {
			Log.d("Exception", e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list;
	}
	
	/**
	 * Maps every row from the first onward. Column indexes are resolved once before the loop.
	 * getColumnIndexOrThrow throws if a column is missing, and callers catch that and return null.
	 */
	private ArrayList<MessageEntity> getGroupMsgListFromCursor(Cursor cursor) {
		if (cursor == null) {
			return null;
		}
		
		ArrayList<MessageEntity> list = new ArrayList<MessageEntity>();		
		if (cursor.moveToFirst()) {
			int i_id = cursor.getColumnIndexOrThrow(COL_ID);
			int i_s_id = cursor.getColumnIndexOrThrow(COL_SERVICE_ID);
			int i_gid = cursor.getColumnIndexOrThrow(COL_GROUP_ID);
			int i_cid = cursor.getColumnIndexOrThrow(COL_CLASS_ID);
			int i_p = cursor.getColumnIndexOrThrow(COL_POSITION);
			int i_fid = cursor.getColumnIndexOrThrow(COL_FROM_USER_ID);
			int i_tid = cursor.getColumnIndexOrThrow(COL_TO_USER_ID);
			
			int i_msgId = cursor.getColumnIndexOrThrow(COL_MSG_ID);
			int i_user_id = cursor.getColumnIndexOrThrow(COL_USER_ID);
			int i_type = cursor.getColumnIndexOrThrow(COL_TYPE);
			int i_status = cursor.getColumnIndexOrThrow(COL_STATUS);
			int i_content = cursor.getColumnIndexOrThrow(COL_CONTENT);
			int i_at_uid = cursor.getColumnIndexOrThrow(COL_AT_UID);
			int i_image = cursor.getColumnIndexOrThrow(COL_ATT_PATH);
			int i_url = cursor.getColumnIndexOrThrow(COL_ATT_URL);
			int i_time = cursor.getColumnIndexOrThrow(COL_CREATE_TIME);
			int i_size = cursor.getColumnIndexOrThrow(COL_ATT_SIZE);
			int i_amr_read = cursor.getColumnIndexOrThrow(COL_AMR_READ);
			int i_to_sid = cursor.getColumnIndexOrThrow(COL_TO_SID);
			int i_to_sid_name = cursor.getColumnIndexOrThrow(COL_TO_SID_NAME);
			
			while(!cursor.isAfterLast()) {
				MessageEntity entity = new MessageEntity();	
				cursor.getLong(i_id);
				// service_id goes into mid, and the from and to user ids go into uid and friend.
				// generateContentValues uses the same pairing, so a read entity writes back to the
				// same columns.
				entity.mid = cursor.getLong(i_s_id);
				entity.gid = cursor.getLong(i_gid);
				entity.cid = cursor.getLong(i_cid);
				entity.position = cursor.getInt(i_p);
				entity.uid = cursor.getLong(i_fid);
				entity.friend = cursor.getLong(i_tid);
				
				entity.msgid = cursor.getLong(i_msgId);
				entity.user_id = cursor.getLong(i_user_id);
				entity.type = cursor.getShort(i_type);
				entity.status = cursor.getShort(i_status);
				entity.message = cursor.getString(i_content);
				entity.target = cursor.getString(i_at_uid);
				entity.path = cursor.getString(i_image);
				entity.url = cursor.getString(i_url);
				entity.timestamp = cursor.getLong(i_time);
				entity.size = cursor.getInt(i_size);
				entity.amrRead = cursor.getInt(i_amr_read);
				entity.sid = cursor.getString(i_to_sid);
				entity.sname = cursor.getString(i_to_sid_name);
				
				list.add(entity);
				cursor.moveToNext();
			}
		} 
		
		return list;
	}
	
	/**
	 * Maps only the first row. It returns null for a null cursor or an empty result. Its callers
	 * query with LIMIT 1 or by a single msg_id.
	 */
	private MessageEntity getGroupMsgFromCursor(Cursor cursor) {
		if (cursor == null) {
			return null;
		}
		
		MessageEntity entity = null;
		if (cursor.moveToFirst()) {
			int i_id = cursor.getColumnIndexOrThrow(COL_ID);
			int i_s_id = cursor.getColumnIndexOrThrow(COL_SERVICE_ID);
			int i_gid = cursor.getColumnIndexOrThrow(COL_GROUP_ID);
			int i_cid = cursor.getColumnIndexOrThrow(COL_CLASS_ID);
			int i_p = cursor.getColumnIndexOrThrow(COL_POSITION);
			int i_fid = cursor.getColumnIndexOrThrow(COL_FROM_USER_ID);
			int i_tid = cursor.getColumnIndexOrThrow(COL_TO_USER_ID);
			
			int i_msgId = cursor.getColumnIndexOrThrow(COL_MSG_ID);
			int i_user_id = cursor.getColumnIndexOrThrow(COL_USER_ID);
			int i_type = cursor.getColumnIndexOrThrow(COL_TYPE);
			int i_status = cursor.getColumnIndexOrThrow(COL_STATUS);
			int i_content = cursor.getColumnIndexOrThrow(COL_CONTENT);
			int i_at_uid = cursor.getColumnIndexOrThrow(COL_AT_UID);
			int i_image = cursor.getColumnIndexOrThrow(COL_ATT_PATH);
			int i_url = cursor.getColumnIndexOrThrow(COL_ATT_URL);
			int i_time = cursor.getColumnIndexOrThrow(COL_CREATE_TIME);
			int i_size = cursor.getColumnIndexOrThrow(COL_ATT_SIZE);
			int i_amr_read = cursor.getColumnIndexOrThrow(COL_AMR_READ);
			int i_to_sid = cursor.getColumnIndexOrThrow(COL_TO_SID);
			int i_to_sid_name = cursor.getColumnIndexOrThrow(COL_TO_SID_NAME);
			
				entity = new MessageEntity();	
				cursor.getLong(i_id);
				entity.mid = cursor.getLong(i_s_id);
				entity.gid = cursor.getLong(i_gid);
				entity.cid = cursor.getLong(i_cid);
				entity.position = cursor.getInt(i_p);
				entity.uid = cursor.getLong(i_fid);
				entity.friend = cursor.getLong(i_tid);
				
				entity.msgid = cursor.getLong(i_msgId);
				entity.user_id = cursor.getLong(i_user_id);
				entity.type = cursor.getShort(i_type);
				entity.status = cursor.getShort(i_status);
				entity.message = cursor.getString(i_content);
				entity.target = cursor.getString(i_at_uid);
				entity.path = cursor.getString(i_image);
				entity.url = cursor.getString(i_url);
				entity.timestamp = cursor.getLong(i_time);
				entity.size = cursor.getInt(i_size);
				entity.amrRead = cursor.getInt(i_amr_read);
				entity.sid = cursor.getString(i_to_sid);
				entity.sname = cursor.getString(i_to_sid_name);
		} 
		
		return entity;
	}
	
	/**
	 * Used by both insert and update. _id is left out so SQLite assigns it, and user_id comes from
	 * ConfigDao, never from the entity's user_id field.
	 */
	private ContentValues generateContentValues(MessageEntity entity) {
		ContentValues result = new ContentValues();
		result.put(COL_SERVICE_ID, entity.mid);
		result.put(COL_GROUP_ID, entity.gid);
		result.put(COL_CLASS_ID, entity.cid);
		result.put(COL_POSITION, entity.position);
		result.put(COL_FROM_USER_ID, entity.uid);
		result.put(COL_TO_USER_ID, entity.friend);
		result.put(COL_USER_ID, ConfigDao.getInstance().getUID());
		
		result.put(COL_MSG_ID, entity.msgid);
		result.put(COL_TYPE, entity.type);
		result.put(COL_STATUS, entity.status);
		result.put(COL_CONTENT, entity.message);
		result.put(COL_AT_UID, entity.target);
		result.put(COL_ATT_PATH, entity.path);
		result.put(COL_ATT_URL, entity.url);
		result.put(COL_CREATE_TIME, entity.timestamp);
		result.put(COL_ATT_SIZE, entity.size);
		result.put(COL_AMR_READ, entity.amrRead);
		result.put(COL_TO_SID, entity.sid);
		result.put(COL_TO_SID_NAME, entity.sname);
		return result;
	}
}
