/*
 * Stores group chat members in one table shared by all groups, each row holding a group id, uid,
 * name and avatar. insert, delete and getAll each run CREATE TABLE IF NOT EXISTS through
 * createMsgTable first, so callers need no setup step. The batch insert skips members with a uid
 * of 0 or less, and reading drops such rows.
 */
package com.belsatra.weixiao.model.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.model.jentity.GroupChatMemberEntity;

import java.util.ArrayList;

public class GroupMemberDAO extends BaseDAO{
	
	public final static String COL_ID = "_id";
	public final static String COL_GROUP_ID = "gid";
	public final static String COL_USER_ID = "uid";
	public final static String COL_NAME = "name";
	public final static String COL_AVATAR = "avatar";
	
	/**
	 * Unlike the group chat table name, this one has no user suffix, so every user's members share
	 * the same table.
	 */
	public String getMsgTableName(){
		return "GROUP_MEMBER_TABLE";
	}
	
	
	/**
	 * IF NOT EXISTS makes repeated calls harmless once the table exists, which is why each access
	 * below calls this first.
	 */
	public void createMsgTable(String tableName){
		mDbHelper.execSQL(getCreateSQL(tableName));
	}
	
	private String getCreateSQL(String tableName){
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sql.append(tableName +" ( ");
        sql.append(COL_ID +" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ");
        sql.append(COL_GROUP_ID +" INTEGER, ");
        sql.append(COL_USER_ID +" INTEGER, ");
        sql.append(COL_AVATAR +" TEXT, ");
        sql.append(COL_NAME +" TEXT");
        sql.append(" )");
        return sql.toString();
	}
	
	/**
	 * Writes one member under the given group without checking uid or duplicates; calling it twice
	 * for the same member adds two rows.
	 */
	public long insert(GroupChatMemberEntity entity,long gid){
		String t_name = getMsgTableName();
		createMsgTable(t_name);
		return mDbHelper.insert(t_name, COL_ID, generateContentValues(entity,gid));
	}
	
	/**
	 * Inserts each member with uid > 0 one at a time and always returns true. For example, uids 5,
	 * 0 and 8 produce two rows. A null list throws NullPointerException.
	 */
	public boolean insert(ArrayList<GroupChatMemberEntity> list,long gid) {
		for (GroupChatMemberEntity e : list) {
			if(e.uid>0)
				this.insert(e,gid);
		}
		return true;
	}
	
	/**
	 * Removes every member row of the group. Returns true only if at least one row was deleted, so
	 * a group with no stored members gives false.
	 */
	public boolean delete(long gid){
		String t_name = getMsgTableName();
		createMsgTable(t_name);
		int count = mDbHelper.delete(t_name,COL_GROUP_ID+"=" +gid,null);
		return count>0;
	}

	
	/**
	 * Returns the members of one group in the order the table returns them. The list is empty when
	 * there are none, and null when the cursor is null.
	 */
	public ArrayList<GroupChatMemberEntity> getAll(long gid){
		String t_name = getMsgTableName();
		createMsgTable(t_name);
		String sql = "SELECT *  FROM "+ t_name +" WHERE "+ COL_GROUP_ID + " = "+gid;
		Cursor cursor = mDbHelper.query(sql);
		ArrayList<GroupChatMemberEntity> list = new ArrayList<GroupChatMemberEntity>();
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
	 * Skips rows with uid <= 0. The batch insert already leaves those out, but the single-row
	 * insert writes any uid.
	 */
	private ArrayList<GroupChatMemberEntity> getGroupChatListFromCursor(Cursor cursor) {
		if (cursor == null) {
            return null;
        }
		
		ArrayList<GroupChatMemberEntity> list = new ArrayList<GroupChatMemberEntity>();
        
        if (cursor.moveToFirst()) {
        	
        	int i_id = cursor.getColumnIndexOrThrow(COL_ID);
        	int i_uid = cursor.getColumnIndexOrThrow(COL_USER_ID);
            int i_name = cursor.getColumnIndexOrThrow(COL_NAME);
            int i_avatar = cursor.getColumnIndexOrThrow(COL_AVATAR);
            
            while (!cursor.isAfterLast()) {
            	GroupChatMemberEntity entity = new GroupChatMemberEntity();
                cursor.getLong(i_id);
                entity.avatar = cursor.getString(i_avatar);
                entity.uid = cursor.getLong(i_uid);
                entity.name = cursor.getString(i_name);
                if(entity.uid>0)
                	list.add(entity);
                cursor.moveToNext();
            }
        }
        return list;	
	}
	
	/**
	 * gid comes from the argument rather than from the entity, so one entity can be stored under
	 * any group.
	 */
	private ContentValues generateContentValues(GroupChatMemberEntity entity,long gid) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(COL_GROUP_ID, gid);
		contentValues.put(COL_USER_ID, entity.uid);
		contentValues.put(COL_NAME, entity.name);
		contentValues.put(COL_AVATAR, entity.avatar);
		return contentValues;
	}

}
