/*
 * Reads a group's chat messages from a SQLite table kept per group and per signed-in user, and
 * turns each row into a MessageEntity. getMsgTableName builds the table name from the group id and
 * the current UID. getAll checks that the table exists, queries it in create_time order and passes
 * the cursor to getGroupMsgListFromCursor, which copies the columns field by field. The database
 * helper mDbHelper comes from BaseDAO.
 */
package com.belsatra.weixiao.model.dao;

import android.database.Cursor;

import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.model.jentity.MessageEntity;

import java.util.ArrayList;

public class GroupMsgDAO extends BaseDAO {
	public static final String COL_ID = "_id";
	public static final String COL_SERVICE_ID = "service_id";
	public static final String COL_GROUP_ID = "group_id";
	public static final String COL_CLASS_ID = "class_id";
	public static final String COL_MSG_ID = "msg_id";	
	public static final String COL_USER_ID = "user_id";	
	public static final String COL_TYPE = "msg_type";
	public static final String COL_STATUS = "status";
	public static final String COL_CONTENT = "content";
	public static final String COL_AVATAR = "avatar";
	public static final String COL_NAME = "name";
	public static final String COL_ATT_PATH = "att_path";   // 附件保存到本地的路径
	public static final String COL_ATT_URL = "att_url";     //附件的url
	public static final String COL_CREATE_TIME = "create_time";
	public static final String COL_ATT_SIZE = "att_size";
	public static final String COL_AMR_READ = "amr_read"; // 语音消息是否已读


	/**
	 * Each group gets its own table for each user, so the name changes when ConfigDao reports
	 * another UID; for gid 12 and UID 34 the name is GROUP_MSG_12_TABLE_34.
	 */
	public String getMsgTableName(long gid) {
		return "GROUP_MSG_" + gid + "_TABLE_" + ConfigDao.getInstance().getUID();
	}

	/**
	 * Returns the group's messages oldest first. It returns null when the table does not exist,
	 * when the query yields no cursor, or when conversion throws, because items is assigned only
	 * after the whole conversion succeeds. An existing but empty table gives an empty list.
	 */
	public ArrayList<MessageEntity> getAll(long gid) {
		String sql;
		ArrayList<MessageEntity> items = null;
		String tabname = getMsgTableName(gid);
		// Checked first so no query runs against a table that was never created; callers must
		// handle the null returned here.
		if( !mDbHelper.isTableExist(tabname) ) {
			return items;
		}
		sql = "SELECT *  FROM " + tabname + " ORDER BY create_time ASC";
		Cursor cursor = mDbHelper.query(sql);

		try {
			items = getGroupMsgListFromCursor(cursor);
		} catch (Exception e) {
			Log.d("Exception",e.toString());
		}
		finally {
			// The cursor is closed on both the normal and the exception path.
			if (cursor != null) {
				cursor.close();
			}
		}

		return items;
	}

	/**
	 * A null cursor maps to null and a cursor with no rows to an empty list. Column indexes are
	 * resolved once before the loop; getColumnIndexOrThrow throws if a column is missing, and
	 * getAll turns that into null.
	 */
	private ArrayList<MessageEntity> getGroupMsgListFromCursor(Cursor cursor) {

		long mid;
		long msgid;
		long gid;
		long uid;
		long cid;
		short type;
		short status;
		String message;
		String path;
		String url;
		long timestamp;
		int amrRead;	
		int size;		

		ArrayList<MessageEntity> list;
		if (cursor == null) {
			list = null;
		} else {
			list = new ArrayList<MessageEntity>();

			// moveToFirst is false when there are no rows, which skips the index lookups and
			// leaves the list empty.
			if (cursor.moveToFirst()) {
				//返回各列名在cursor中的索引值
				int id_index = cursor.getColumnIndexOrThrow(COL_ID);
				int mid_index = cursor.getColumnIndexOrThrow(COL_SERVICE_ID);
				int gid_index = cursor.getColumnIndexOrThrow(COL_GROUP_ID);
				int cid_index = cursor.getColumnIndexOrThrow(COL_CLASS_ID);
				int msgid_index = cursor.getColumnIndexOrThrow(COL_MSG_ID);
				int uid_index = cursor.getColumnIndexOrThrow(COL_USER_ID);
				int type_index = cursor.getColumnIndexOrThrow(COL_TYPE);
				int status_index = cursor.getColumnIndexOrThrow(COL_STATUS);
				int message_index = cursor.getColumnIndexOrThrow(COL_CONTENT);
				cursor.getColumnIndexOrThrow(COL_AVATAR);
				cursor.getColumnIndexOrThrow(COL_NAME);				
				int path_index = cursor.getColumnIndexOrThrow(COL_ATT_PATH);
				int url_index = cursor.getColumnIndexOrThrow(COL_ATT_URL);
				int time_index = cursor.getColumnIndexOrThrow(COL_CREATE_TIME);
				int size_index = cursor.getColumnIndexOrThrow(COL_ATT_SIZE);
				int amr_index = cursor.getColumnIndexOrThrow(COL_AMR_READ);

				//遍历每一行
				while (!cursor.isAfterLast()) {					
					MessageEntity message0 = new MessageEntity();

					cursor.getLong(id_index);
					mid = cursor.getLong(mid_index);
					gid = cursor.getLong(gid_index);
					msgid = cursor.getLong(msgid_index);
					uid = cursor.getLong(uid_index);
					cid = cursor.getLong(cid_index);
					type = cursor.getShort(type_index);
					status = cursor.getShort(status_index);
					message = cursor.getString(message_index);
					path = cursor.getString(path_index);
					url = cursor.getString(url_index);
					timestamp = cursor.getLong(time_index);
					size = cursor.getInt(size_index);
					amrRead = cursor.getInt(amr_index);

					message0.mid = mid;
					message0.gid = gid;
					message0.msgid = msgid;
					message0.uid = uid;
					message0.cid = cid;
					message0.type = type;
					message0.status = status;
					message0.message = message;
					message0.path= path;
					message0.url= url;
					message0.timestamp = timestamp;
					message0.size = size;
					message0.amrRead = amrRead;

					list.add(message0);
					// Advancing at the end of each pass is what lets isAfterLast end the loop.
					cursor.moveToNext();
				}
			}
		}
		return list;
	}
}
