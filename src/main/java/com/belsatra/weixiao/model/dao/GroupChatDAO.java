/*
 * Reads the current user's group chat list from a table whose name ends with the uid from
 * ConfigDao. getAll checks that this table exists before querying and returns null when it does
 * not. Otherwise it maps every row to a GroupChatEntity. Nothing here creates or writes the table.
 */
package com.belsatra.weixiao.model.dao;

import android.database.Cursor;

import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.model.jentity.GroupChatEntity;

import java.util.ArrayList;

public class GroupChatDAO extends BaseDAO{
	
	public final static String COL_ID = "_id";
	public final static String COL_GROUP_ID = "gid";
	public final static String COL_STATUS = "status";
	public final static String COL_ALERT = "alert";
	public final static String COL_UNREAD_MSG_NUM = "unread_msg";
	public final static String COL_UPDATE_TIME = "update_time";
	public final static String COL_NAME = "name";
	public final static String COL_AVATAR = "avatar";
	public final static String COL_CLASS_ID = "cid";
    public final static String COL_LAST_MESSAGE = "last_message";
	
	/**
	 * The name changes with the uid reported by ConfigDao; for example, uid 7 gives
	 * GROUP_CHAT_TABLE_V3_7.
	 */
	public String getMsgTableName(){
		return"GROUP_CHAT_TABLE_V3_"+ConfigDao.getInstance().getUID();
	}
	
	/**
	 * Returns null if the table is absent or the helper gives a null cursor, and an empty list for
	 * an empty table. If mapping throws, the empty list created before the try is returned.
	 */
	public ArrayList<GroupChatEntity> getAll(){
		String t_name = getMsgTableName();
		ArrayList<GroupChatEntity> list = null;
		if(!mDbHelper.isTableExist(t_name)){
			return list;
		}
		String sql = "SELECT *  FROM "+ t_name;
		Cursor cursor = mDbHelper.query(sql);
		list = new ArrayList<GroupChatEntity>();
		try{
			list = getGroupChatListFromCursor(cursor);
		}catch(Exception e){
			Log.d("Exception", e.toString());
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Column indexes are fetched once, after moving to the first row. getColumnIndexOrThrow throws
	 * if any of the ten columns is missing, and getAll catches and logs that.
	 */
	private ArrayList<GroupChatEntity> getGroupChatListFromCursor(Cursor cursor) {
		if (cursor == null) {
            return null;
        }
		
		ArrayList<GroupChatEntity> chatList = new ArrayList<GroupChatEntity>();
        
        if (cursor.moveToFirst()) {
        	
        	int i_id = cursor.getColumnIndexOrThrow(COL_ID);
        	int i_gid = cursor.getColumnIndexOrThrow(COL_GROUP_ID);
        	int i_cid = cursor.getColumnIndexOrThrow(COL_CLASS_ID);       
            int i_status = cursor.getColumnIndexOrThrow(COL_STATUS);
            int i_alert = cursor.getColumnIndexOrThrow(COL_ALERT);
            int i_name = cursor.getColumnIndexOrThrow(COL_NAME);
            int i_avatar = cursor.getColumnIndexOrThrow(COL_AVATAR);
            int i_unread = cursor.getColumnIndexOrThrow(COL_UNREAD_MSG_NUM);
            int i_time = cursor.getColumnIndexOrThrow(COL_UPDATE_TIME);
            int i_last_message = cursor.getColumnIndexOrThrow(COL_LAST_MESSAGE);
            
            while (!cursor.isAfterLast()) {

            	GroupChatEntity entity = new GroupChatEntity();
                cursor.getLong(i_id);
                entity.gid = cursor.getLong(i_gid);
                entity.cid = cursor.getLong(i_cid);
                entity.status = cursor.getInt(i_status);
                entity.alert = cursor.getInt(i_alert);
                entity.updateTime = cursor.getLong(i_time);
                entity.unReadCount = cursor.getInt(i_unread);
                entity.name = cursor.getString(i_name);
                entity.avatar = cursor.getString(i_avatar);
                entity.lastMessage = cursor.getString(i_last_message);
                chatList.add(entity);

                // Advancing past the last row sets isAfterLast and ends the loop.
                cursor.moveToNext();
            }
        }
        return chatList;	
	}
	

}
