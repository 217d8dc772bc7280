/*
 * Reads and writes rows of the feedback table, turning each row into a FeedbackEntity and each
 * entity back into column values. Query methods build SQL from numeric arguments, run it through
 * the inherited mDbHelper, and pass the cursor to getFromCursor for a single row or to
 * getFeedbackFromCursor for a list. All three query methods close their cursor in a finally block.
 * When mapping throws, they log the exception and return null instead of propagating it. Writes go
 * through generateContentValues, which omits _id, so the database assigns it on insert and update
 * never changes it.
 */
package com.belsatra.weixiao.model.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.model.jentity.FeedbackEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FeedbackDao extends BaseDAO{
	
	public final static String TB_NAME = "feedback";
	
	public final static String COL_ID = "_id";
	public final static String COL_MY_UUID = "my_uuid";
	public final static String COL_FROM_ID = "from_id";
	public final static String COL_TO_ID = "to_id";
	public final static String COL_STATUS = "status";
	public final static String COL_CREATEED = "created";
	public final static String COL_UPDATE = "update_time";
	public final static String COL_MESSAGE = "message";
	public final static String COL_ISREADED = "readed";
	
	
	
	
	/**
	 * Looks up one row by its _id. Returns null when no row matches, when the cursor is null, or
	 * when reading the row throws.
	 */
	public FeedbackEntity getFeedback(long id) {
		String sql = "SELECT *  FROM "+ TB_NAME  +" WHERE "+ COL_ID + " = " + id;
		Cursor cursor = mDbHelper.query(sql);
		FeedbackEntity entity = null;
		try{
			entity = getFromCursor(cursor);
		}catch(Exception e){
			Log.d("Exception", e.toString());
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return entity;
	}
	
	public void deleteAll(){
		mDbHelper.deleteTable(TB_NAME);
	}
	
	/**
	 * The entity's own id is not written; the _id of the new row comes from the database, and the
	 * helper's result is returned as is.
	 */
	public long insert(FeedbackEntity entity) {
		return mDbHelper.insert(TB_NAME,COL_ID,generateContentValues(entity));
	}
	
	/**
	 * Matches the row by entity.id and overwrites every other column with the entity's current
	 * values; the returned count comes from the helper.
	 */
	public int update(FeedbackEntity entity) {
		return mDbHelper.update(TB_NAME,generateContentValues(entity), COL_ID + "=?" ,new String[]{String.valueOf(entity.id)});
	}
	/**
	 * Same WHERE clause and values as update: the row is matched on _id, not on any other key.
	 */
	public int updatebypmid(FeedbackEntity entity) {
		return mDbHelper.update(TB_NAME, generateContentValues(entity), COL_ID+"=?", new String[]{String.valueOf(entity.id)});
	}
	
	/**
	 * Returns rows with the given status, oldest update_time first. The list is empty when none
	 * match and null if mapping throws.
	 */
	public List<FeedbackEntity> getFeedbackByStatus(int status) {
		String sql = "SELECT *  FROM "+ TB_NAME +" WHERE "+ COL_STATUS +" = "+ status +" ORDER BY "+ COL_UPDATE +" ASC";
		Cursor cursor = mDbHelper.query(sql);
		List<FeedbackEntity> tMsgs = null;
		try{
			tMsgs = getFeedbackFromCursor(cursor);
		}catch(Exception e){
			Log.d("Exception", e.toString());
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return tMsgs;
	}
	
	
	/**
	 * Deletes all rows whose _id matches an entity in the list with one IN clause. Returns -1 for
	 * null or empty input, otherwise the helper's count. Example: ids 4, 9 and 12 give "_id in
	 * (?,?,?)" bound to {"4","9","12"}.
	 */
	public int delete(List<FeedbackEntity> all){
		int count=-1;
		if(all!=null&&!all.isEmpty()){
			String sWhere;
			String[] sIds = new String[all.size()];
			// One "?" per entity, so the ids are bound as arguments in the same order that the
			// loop below fills sIds.
			sWhere = String.format("%s in (%s)", COL_ID, TextUtils.join(",", Collections.nCopies(sIds.length, "?")));
		    int i = 0;
		    for (FeedbackEntity e : all) {
		        sIds[i++] = Long.toString(e.id);
		    }
		    count = mDbHelper.delete(TB_NAME, sWhere, sIds);
		}
		return count;
	}
	
	
	/**
	 * Returns every row owned by the given user id (my_uuid), ordered by creation time ascending.
	 */
	public List<FeedbackEntity> getAll(long myUserId) {
		String sql = "SELECT *  FROM "+ TB_NAME +" WHERE "+ COL_MY_UUID +" = "+ myUserId +" ORDER BY "+ COL_CREATEED +" ASC";
		Cursor cursor = mDbHelper.query(sql);
		List<FeedbackEntity> smsLists = null;
		try{
			smsLists = getFeedbackFromCursor(cursor);
		}catch(Exception e){
			Log.d("Exception", e.toString());
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return smsLists;
	}
	
	/**
	 * Maps only the first row of the cursor and returns null for a null or empty cursor.
	 * getColumnIndexOrThrow throws IllegalArgumentException if a column is absent, which the
	 * callers catch and log.
	 */
	private FeedbackEntity getFromCursor(Cursor cursor) {
		if (cursor == null) {
            return null;
        }else if (cursor.moveToFirst()) {
            int i_id = cursor.getColumnIndexOrThrow(COL_ID);
            int i_my_uuid = cursor.getColumnIndexOrThrow(COL_MY_UUID);
            int i_fid = cursor.getColumnIndexOrThrow(COL_FROM_ID);
            int i_toid = cursor.getColumnIndexOrThrow(COL_TO_ID);
            int i_status = cursor.getColumnIndexOrThrow(COL_STATUS);
            int i_created = cursor.getColumnIndexOrThrow(COL_CREATEED);
            int i_update = cursor.getColumnIndexOrThrow(COL_UPDATE);
            int i_msg = cursor.getColumnIndexOrThrow(COL_MESSAGE);
            int i_readed = cursor.getColumnIndexOrThrow(COL_ISREADED);

            long id = cursor.getLong(i_id);
            long myid = cursor.getLong(i_my_uuid);
            long fid = cursor.getLong(i_fid);
            long toid = cursor.getLong(i_toid);
            int status = cursor.getInt(i_status);
            long created = cursor.getLong(i_created);
            long updated = cursor.getLong(i_update);
            String msg = cursor.getString(i_msg);
            int readed = cursor.getInt(i_readed);
            
            // The constructor takes id, from, to, owner, status, created, updated, message and
            // read flag in that order, which differs from the order the columns are read above.
            FeedbackEntity entity = new FeedbackEntity(id, fid, toid, myid, status, created, updated, msg,readed);
            
            return entity;
        }
		return null;
	}
	
	
	/**
	 * Walks the cursor from first row to last, building one entity per row. No rows gives an empty
	 * list; a null cursor gives null. Column indexes are looked up once before the loop.
	 */
	private List<FeedbackEntity> getFeedbackFromCursor(Cursor cursor) {
		if (cursor == null) {
			
            return null;
        }
		
        List<FeedbackEntity> msgList = new ArrayList<FeedbackEntity>();
        
        if (cursor.moveToFirst()) {
        	
        	int i_id = cursor.getColumnIndexOrThrow(COL_ID);
            int i_my_uuid = cursor.getColumnIndexOrThrow(COL_MY_UUID);
            int i_fid = cursor.getColumnIndexOrThrow(COL_FROM_ID);  
            int i_status = cursor.getColumnIndexOrThrow(COL_STATUS);
            int i_created = cursor.getColumnIndexOrThrow(COL_CREATEED);
            int i_update = cursor.getColumnIndexOrThrow(COL_UPDATE);
            int i_msg = cursor.getColumnIndexOrThrow(COL_MESSAGE);
            int i_readed = cursor.getColumnIndexOrThrow(COL_ISREADED);
            int i_toid = cursor.getColumnIndexOrThrow(COL_TO_ID);
            while (!cursor.isAfterLast()) {

                long id = cursor.getLong(i_id);
                long myid = cursor.getLong(i_my_uuid);
                long fid = cursor.getLong(i_fid);
                int status = cursor.getInt(i_status);
                long created = cursor.getLong(i_created);
                long updated = cursor.getLong(i_update);
                String msg = cursor.getString(i_msg);
                int readed = cursor.getInt(i_readed);
                long toid = cursor.getLong(i_toid);
                
                FeedbackEntity entity = new FeedbackEntity(id, fid, toid, myid, status, created, updated, msg,readed);

                msgList.add(entity);

                // Moving past the last row makes isAfterLast true, which ends the loop.
                cursor.moveToNext();
            }
        }
        return msgList;	
	}
	
	/**
	 * _id is not included, so insert lets the database assign it and update leaves it unchanged.
	 */
	private ContentValues generateContentValues(FeedbackEntity entity) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(COL_MY_UUID, entity.myUid);
		contentValues.put(COL_FROM_ID, entity.fromId);
		contentValues.put(COL_TO_ID, entity.toId);
		contentValues.put(COL_STATUS, entity.status);
		contentValues.put(COL_CREATEED, entity.createTime);
		contentValues.put(COL_UPDATE, entity.updateTime);
		contentValues.put(COL_MESSAGE, entity.message);
		contentValues.put(COL_ISREADED, entity.isReaded);
		return contentValues;
	}
	
	

}
