/*
 * Reads one conversation's message history. Each conversation lives in its own table, whose name
 * getMsgTableName builds from the peer id and the current user's UID held by ConfigDao. getAll
 * checks that the table exists, selects every row oldest first, and maps each row to a
 * MessageEntity via getMessageEntityListFromCursor. It returns null when the table is missing, the
 * cursor is null, or mapping throws. It returns an empty list when the table has no rows.
 */
package com.belsatra.weixiao.model.dao;

import android.database.Cursor;

import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.model.jentity.MessageEntity;

import java.util.ArrayList;
import java.util.List;

public class TMsgDAO extends BaseDAO {

    public static final String COL_ID = "_id";
    public static final String COL_MSG_ID = "msg_id";
    public static final String COL_FROM_USER_ID = "from_user_id";
    public static final String COL_TO_USER_ID = "to_user_id";
    public static final String COL_TYPE = "msg_type";
    public static final String COL_STATUS = "status";
    public static final String COL_CONTENT = "content";
    public static final String COL_ATT_PATH = "att_path";
    public static final String COL_ATT_URL = "att_url";
    public static final String COL_CREATE_TIME = "create_time";
    public static final String COL_ATT_SIZE = "att_size";
    public static final String COL_AMR_READ = "amr_read";

    public String getMsgTableName(long uuid) {
        // For example, uuid 1001 with UID 5 gives "MSG_1001_TABLE_5". The same peer id therefore
        // maps to a different table for each logged-in user.
        return "MSG_" + uuid + "_TABLE_" + ConfigDao.getInstance().getUID();
    }

    public List<MessageEntity> getAll(String tablename) {
        List<MessageEntity> mList = null;

        boolean result = mDbHelper.isTableExist(tablename);
        if (!result) {
            return mList;
        }

        // Sorting ascending on create_time puts messages in chronological order, earliest first.
        String sb = "SELECT * " + " FROM " + tablename + " ORDER BY " + COL_CREATE_TIME + " ASC";

        Cursor cursor = mDbHelper.query(sb);

        try {
            // If mapping throws, mList keeps its initial null rather than a partial list.
            mList = getMessageEntityListFromCursor(cursor);
        } catch (Exception e) {

            Log.d("Exception", e.toString());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mList;
    }

    /**
     * 根据游标封装  记录
     *
     * @param cursor
     */
    private List<MessageEntity> getMessageEntityListFromCursor(Cursor cursor) {
        List<MessageEntity> msgList = null;
        if (cursor == null) {
            return msgList;
        }
        msgList = new ArrayList<MessageEntity>();
        if (cursor.moveToFirst()) {
            // All twelve column indexes are looked up once before the loop. A missing column
            // throws IllegalArgumentException, which getAll catches.
            int i_id = cursor.getColumnIndexOrThrow(COL_ID);
            int i_msgId = cursor.getColumnIndexOrThrow(COL_MSG_ID);
            int i_userid = cursor.getColumnIndexOrThrow(COL_FROM_USER_ID);
            int i_to_userid = cursor.getColumnIndexOrThrow(COL_TO_USER_ID);
            int i_type = cursor.getColumnIndexOrThrow(COL_TYPE);
            int i_status = cursor.getColumnIndexOrThrow(COL_STATUS);
            int i_content = cursor.getColumnIndexOrThrow(COL_CONTENT);
            int i_image = cursor.getColumnIndexOrThrow(COL_ATT_PATH);
            int i_lurl = cursor.getColumnIndexOrThrow(COL_ATT_URL);
            int i_time = cursor.getColumnIndexOrThrow(COL_CREATE_TIME);
            int i_size = cursor.getColumnIndexOrThrow(COL_ATT_SIZE);
            int i_amr_read = cursor.getColumnIndexOrThrow(COL_AMR_READ);

            while (!cursor.isAfterLast()) {
                MessageEntity tMsg = new MessageEntity();

                cursor.getLong(i_id);
                tMsg.msgid = cursor.getLong(i_msgId);
                // from_user_id is stored in uid and to_user_id in friend.
                tMsg.uid = cursor.getLong(i_userid);
                tMsg.friend = cursor.getLong(i_to_userid);
                // type and status are read with getShort, so values are narrowed to 16 bits.
                tMsg.type = cursor.getShort(i_type);
                tMsg.status = cursor.getShort(i_status);
                tMsg.message = cursor.getString(i_content);
                tMsg.path = cursor.getString(i_image);
                tMsg.url = cursor.getString(i_lurl);
                tMsg.timestamp = cursor.getLong(i_time);
                tMsg.size = cursor.getInt(i_size);
                // amrRead is copied as a raw int with no conversion.
                tMsg.amrRead = cursor.getInt(i_amr_read);


                msgList.add(tMsg);
                cursor.moveToNext();
            }
        }

        return msgList;
    }

}
