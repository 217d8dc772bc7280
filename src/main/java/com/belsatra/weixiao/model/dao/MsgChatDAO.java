/*
 * Stores one row per chat in a SQLite table through mDbHelper from BaseDAO, and reads rows back
 * with pinned chats first and then newest first. Writes, deletes and single-chat lookups read the
 * account id from ConfigDao at call time, while list and unread-count queries take it as a
 * parameter. Single-chat operations share whereChat and list queries share whereType, and all
 * reads go through queryList or sumUnread. queryList turns cursor rows into MessageChatEntity
 * objects.
 */
package com.belsatra.weixiao.model.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.model.jentity.MessageChatEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天会话表：每个会话一行（私聊以对方id + 学校sid区分，群聊以群id区分）。
 * Rows are scoped per signed-in account through user_id, like t_msg_v1.
 * Chat kinds: 0 管理链 (friend < 0, e.g. bureau notices), 1 联系人 (friend >= 0, no class),
 * 2 班级 (class_id = the class).
 */
public class MsgChatDAO extends BaseDAO {

	public static final String TABLE_NAME = "t_msg_chats_v1";

	// 字段名
	public static final String COL_ID = "_id";
	public static final String COL_USER_ID = "user_id";
	public static final String COL_FRIEND_ID = "friend_id";
	public static final String COL_GROUP_ID = "group_id";
	public static final String COL_CLASS_ID = "class_id";
	public static final String COL_POSITION = "position";
	public static final String COL_UPDATE_TIME = "update_time";
	public static final String COL_LATEST_MSG = "latest_msg";
	public static final String COL_STATUS = "status";
	public static final String COL_AT_ME = "at_me";
	public static final String COL_UNREAD_COUNT = "unread_count";
	public static final String COL_TOP = "top";
	public static final String COL_TO_SID = "to_sid";
	public static final String COL_TO_SID_NAME = "to_sid_name";

	/** 会话类型 */
	public static final int TYPE_MANAGE = 0;
	public static final int TYPE_CONTACTS = 1;
	public static final int TYPE_CLASS = 2;

	/**
	 * top is sorted descending first, so a larger pin value comes earlier and any pinned row comes
	 * before unpinned rows with top 0. update_time then breaks ties, newest first.
	 */
	private static final String ORDER_BY = COL_TOP + " DESC, " + COL_UPDATE_TIME + " DESC";

	public MsgChatDAO() {}

	public static String getCreateSQL() {
		// IF NOT EXISTS lets this run on every open without error, but it leaves an existing
		// table's columns unchanged. top defaults to 0, so rows inserted without it are unpinned.
		return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
				+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ COL_USER_ID + " INTEGER, "
				+ COL_FRIEND_ID + " INTEGER, "
				+ COL_GROUP_ID + " INTEGER, "
				+ COL_CLASS_ID + " INTEGER, "
				+ COL_POSITION + " INTEGER, "
				+ COL_UPDATE_TIME + " INTEGER, "
				+ COL_LATEST_MSG + " TEXT, "
				+ COL_STATUS + " INTEGER, "
				+ COL_AT_ME + " INTEGER, "
				+ COL_UNREAD_COUNT + " INTEGER, "
				+ COL_TOP + " INTEGER DEFAULT 0, "
				+ COL_TO_SID + " TEXT, "
				+ COL_TO_SID_NAME + " TEXT "
				+ ")";
	}

	/**
	 * user_id is the current UID, as in MsgDAO.
	 */
	public long insert(MessageChatEntity chat) {
		ContentValues contentValues = generateContentValues(chat);
		// insert(List) treats a negative result as a failure. No existing row is checked for, so
		// callers must choose between insert and update.
		return mDbHelper.insert(TABLE_NAME, COL_ID, contentValues);
	}

	public boolean insert(List<MessageChatEntity> chats) {
		boolean ok = true;
		// Inserting continues after a failure, and the result is false if any single insert
		// returned a negative id. An empty list returns true.
		for (MessageChatEntity chat : chats) {
			if (insert(chat) < 0) {
				ok = false;
			}
		}
		return ok;
	}

	public int update(MessageChatEntity chat) {
		ContentValues contentValues = generateContentValues(chat);
		// Every column is overwritten, including user_id, which is set to the current account.
		Where where = whereChat(chat.friend, chat.gid, chat.sid);
		return mDbHelper.update(TABLE_NAME, contentValues, where.selection, where.args);
	}

	public boolean delete(MessageChatEntity chat) {
		Where where = whereChat(chat.friend, chat.gid, chat.sid);
		// Returns true when at least one matching row was removed.
		return mDbHelper.delete(TABLE_NAME, where.selection, where.args) > 0;
	}

	public int delete(ArrayList<MessageChatEntity> chats) {
		int rows = 0;
		for (MessageChatEntity chat : chats) {
			// One delete runs per chat, and the return value is the total number of rows removed.
			Where where = whereChat(chat.friend, chat.gid, chat.sid);
			rows += mDbHelper.delete(TABLE_NAME, where.selection, where.args);
		}
		return rows;
	}

	public boolean deleteByGid(long gid) {
		// Matches on group id and account only, the same way whereChat does for groups.
		int num = mDbHelper.delete(TABLE_NAME, COL_GROUP_ID + " = ? AND " + COL_USER_ID + " = ?",
				new String[] { String.valueOf(gid), String.valueOf(ConfigDao.getInstance().getUID()) });
		return num > 0;
	}

	/**
	 * 删除当前用户的所有会话
	 */
	public int deleteAll() {
		return mDbHelper.delete(TABLE_NAME, COL_USER_ID + " = ?",
				new String[] { String.valueOf(ConfigDao.getInstance().getUID()) });
	}

	/**
	 * 私聊会话
	 */
	public MessageChatEntity getTChatByFriendId(long friend, String sid) {
		// Passing gid 0 selects the private-chat form of whereChat.
		return getTChat(friend, 0, sid);
	}

	/**
	 * 群聊会话
	 */
	public MessageChatEntity getTChatByGid(long gid) {
		// gid is passed as both arguments to select the group form, and whereChat ignores the
		// first argument whenever gid is non-zero.
		return getTChat(gid, gid, null);
	}

	/**
	 * gid != 0: the group chat gid; otherwise the private chat with friendOrGid at school sid.
	 */
	public MessageChatEntity getTChat(long friendOrGid, long gid, String sid) {
		Where where = whereChat(friendOrGid, gid, sid);
		// With limit 1 and the shared ordering, the pinned or most recent row is returned when
		// several match.
		ArrayList<MessageChatEntity> list = queryList(where.selection, where.args, "1");
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 置顶：pin 越大越靠前，0 取消置顶
	 */
	public void makeTop(long friendOrGid, long gid, long pin, String sid) {
		ContentValues contentValues = new ContentValues();
		// pin is stored as given, so chats pinned with 2 and 1 are listed in that order before all
		// unpinned chats.
		contentValues.put(COL_TOP, pin);
		Where where = whereChat(friendOrGid, gid, sid);
		// If the chat has no row, nothing is created and the update simply matches no rows.
		mDbHelper.update(TABLE_NAME, contentValues, where.selection, where.args);
	}

	/**
	 * 某用户的所有会话，置顶的在前，其余按时间倒序
	 */
	public ArrayList<MessageChatEntity> getAll(long uid) {
		// Uses the same pinned-then-newest ordering as every other list.
		return queryList(COL_USER_ID + " = ?", new String[] { String.valueOf(uid) }, null);
	}

	public ArrayList<MessageChatEntity> getChats(long uid, int type) {
		// With TYPE_CLASS, passing cid 0 selects rows whose class_id is 0.
		return getChats(uid, type, 0);
	}

	/**
	 * @param type 0 管理链, 1 联系人, 2 班级 (cid 为班级id)
	 */
	public ArrayList<MessageChatEntity> getChats(long uid, int type, long cid) {
		Where where = whereType(uid, type, cid);
		return queryList(where.selection, where.args, null);
	}

	/**
	 * 所有会话的未读数之和
	 */
	public int getUnreadCount(long uid) {
		return sumUnread(COL_USER_ID + " = ?", new String[] { String.valueOf(uid) });
	}

	public int getUnreadCount(long uid, int type) {
		return getUnreadCount(uid, type, 0);
	}

	public int getUnreadCount(long uid, int type, long cid) {
		Where where = whereType(uid, type, cid);
		return sumUnread(where.selection, where.args);
	}

	private int sumUnread(String selection, String[] args) {
		// SQLite computes the SUM, which is NULL when no rows match, and getInt reads that NULL as
		// 0.
		Cursor cursor = mDbHelper.query(TABLE_NAME, new String[] { "SUM(" + COL_UNREAD_COUNT + ")" },
				selection, args, null, null, null, null);
		int count = 0;
		try {
			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			Log.d("Exception", e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	private ArrayList<MessageChatEntity> queryList(String selection, String[] args, String limit) {
		// Every column is selected, and the reader below looks each one up by name.
		Cursor cursor = mDbHelper.query(TABLE_NAME, null, selection, args, null, null, ORDER_BY, limit);
		ArrayList<MessageChatEntity> list = new ArrayList<MessageChatEntity>();
		try {
			list = getChatListFromCursor(cursor);
		} catch (Exception e) {
			Log.d("Exception", e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	private ArrayList<MessageChatEntity> getChatListFromCursor(Cursor cursor) {
		ArrayList<MessageChatEntity> list = new ArrayList<MessageChatEntity>();
		if (cursor == null) {
			return list;
		}
		// Column indexes are looked up once and then each row is read by index.
		// getColumnIndexOrThrow throws if a column is missing, and queryList catches that.
		if (cursor.moveToFirst()) {
			int i_user_id = cursor.getColumnIndexOrThrow(COL_USER_ID);
			int i_friend = cursor.getColumnIndexOrThrow(COL_FRIEND_ID);
			int i_gid = cursor.getColumnIndexOrThrow(COL_GROUP_ID);
			int i_cid = cursor.getColumnIndexOrThrow(COL_CLASS_ID);
			int i_position = cursor.getColumnIndexOrThrow(COL_POSITION);
			int i_time = cursor.getColumnIndexOrThrow(COL_UPDATE_TIME);
			int i_latest = cursor.getColumnIndexOrThrow(COL_LATEST_MSG);
			int i_status = cursor.getColumnIndexOrThrow(COL_STATUS);
			int i_at_me = cursor.getColumnIndexOrThrow(COL_AT_ME);
			int i_unread = cursor.getColumnIndexOrThrow(COL_UNREAD_COUNT);
			int i_top = cursor.getColumnIndexOrThrow(COL_TOP);
			int i_to_sid = cursor.getColumnIndexOrThrow(COL_TO_SID);
			int i_to_sid_name = cursor.getColumnIndexOrThrow(COL_TO_SID_NAME);
			while (!cursor.isAfterLast()) {
				MessageChatEntity chat = new MessageChatEntity();
				chat.myUserId = cursor.getLong(i_user_id);
				chat.friend = cursor.getLong(i_friend);
				chat.gid = cursor.getLong(i_gid);
				chat.cid = cursor.getLong(i_cid);
				chat.position = cursor.getInt(i_position);
				chat.updateTime = cursor.getLong(i_time);
				chat.latestMsg = cursor.getString(i_latest);
				chat.status = cursor.getInt(i_status);
				chat.atMe = cursor.getInt(i_at_me);
				chat.unreadCount = cursor.getInt(i_unread);
				chat.top = cursor.getLong(i_top);
				// The to_sid column maps to chat.sid and the to_sid_name column maps to
				// chat.sname.
				chat.sid = cursor.getString(i_to_sid);
				chat.sname = cursor.getString(i_to_sid_name);
				list.add(chat);
				cursor.moveToNext();
			}
		}
		return list;
	}

	private ContentValues generateContentValues(MessageChatEntity chat) {
		ContentValues result = new ContentValues();
		// user_id always comes from the signed-in account, never from chat.myUserId.
		result.put(COL_USER_ID, ConfigDao.getInstance().getUID());
		result.put(COL_FRIEND_ID, chat.friend);
		result.put(COL_GROUP_ID, chat.gid);
		result.put(COL_CLASS_ID, chat.cid);
		result.put(COL_POSITION, chat.position);
		result.put(COL_UPDATE_TIME, chat.updateTime);
		result.put(COL_LATEST_MSG, chat.latestMsg);
		result.put(COL_STATUS, chat.status);
		result.put(COL_AT_ME, chat.atMe);
		result.put(COL_UNREAD_COUNT, chat.unreadCount);
		result.put(COL_TOP, chat.top);
		result.put(COL_TO_SID, chat.sid);
		result.put(COL_TO_SID_NAME, chat.sname);
		return result;
	}

	/**
	 * The current account's row of one chat: a group by gid, a private chat by friend and sid.
	 */
	private Where whereChat(long friendOrGid, long gid, String sid) {
		String uid = String.valueOf(ConfigDao.getInstance().getUID());
		// Any non-zero gid means a group chat, matched by group id and account.
		if (gid != 0) {
			return new Where(COL_GROUP_ID + " = ? AND " + COL_USER_ID + " = ?",
					new String[] { String.valueOf(gid), uid });
		}
		// A null sid matches only rows whose to_sid is NULL, because = ? never matches NULL in
		// SQL. Friend 7 with sid null and friend 7 with sid "s1" are therefore two separate chats.
		if (sid == null) {
			// The group_id = 0 condition keeps group rows that share the same number out of
			// private-chat lookups.
			return new Where(COL_FRIEND_ID + " = ? AND " + COL_GROUP_ID + " = 0 AND " + COL_TO_SID + " IS NULL AND " + COL_USER_ID + " = ?",
					new String[] { String.valueOf(friendOrGid), uid });
		}
		return new Where(COL_FRIEND_ID + " = ? AND " + COL_GROUP_ID + " = 0 AND " + COL_TO_SID + " = ? AND " + COL_USER_ID + " = ?",
				new String[] { String.valueOf(friendOrGid), sid, uid });
	}

	private Where whereType(long uid, int type, long cid) {
		String user = String.valueOf(uid);
		// Type 0 matches on a negative friend id and type 2 on the class id. Every other value,
		// including 1, falls through to the contacts rule: a non-negative friend id and class_id
		// 0.
		switch (type) {
			case TYPE_MANAGE:
				return new Where(COL_USER_ID + " = ? AND " + COL_FRIEND_ID + " < 0", new String[] { user });
			case TYPE_CLASS:
				return new Where(COL_USER_ID + " = ? AND " + COL_CLASS_ID + " = ?", new String[] { user, String.valueOf(cid) });
			default:
				return new Where(COL_USER_ID + " = ? AND " + COL_FRIEND_ID + " >= 0 AND " + COL_CLASS_ID + " = 0", new String[] { user });
		}
	}

	private static class Where {
		/**
		 * The selection string and its positional ? arguments must stay in the same order.
		 */
		final String selection;
		final String[] args;

		Where(String selection, String[] args) {
			this.selection = selection;
			this.args = args;
		}
	}
}
