/*
 * Loads the chat list for one local user from t_chats, giving each peer's user id and unread
 * message count. getAll first checks that the table exists through the inherited mDbHelper, then
 * queries rows whose my_user_id equals the given uid. It passes the cursor to
 * getMessageChatEntityListFromCursor to build the list. The result is null when the table is
 * missing or no cursor comes back. It is an empty list when no rows match or mapping throws.
 */
package com.belsatra.weixiao.model.dao;

import android.database.Cursor;

import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.model.jentity.MessageChatEntity;

import java.util.ArrayList;

public class TChatDAO extends BaseDAO {

    public static final String T_NAME = "t_chats";

    public static final String COL_ID = "_id";
    public static final String COL_MY_USER_ID = "my_user_id";
    public static final String COL_USER_ID = "user_id";
    public static final String COL_UNREAD_MSG_NUM = "unread_msg";

    public ArrayList<MessageChatEntity> getAll(long uid) {
        ArrayList<MessageChatEntity> cList = null;
        boolean result = mDbHelper.isTableExist(T_NAME);
        if (!result) {
            return cList;
        }

        String sb = "SELECT *  FROM " + T_NAME + " WHERE " + COL_MY_USER_ID + " = " + uid;

        Cursor cursor = mDbHelper.query(sb);
        // If mapping throws, the assignment inside try never happens, so the caller receives this
        // empty list.
        cList = new ArrayList<MessageChatEntity>();
        try {
            cList = getMessageChatEntityListFromCursor(cursor);
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return cList;
    }

    /**
     * 根据游标封装  记录
     *
     * @param cursor
     */
    private ArrayList<MessageChatEntity> getMessageChatEntityListFromCursor(Cursor cursor) {
        ArrayList<MessageChatEntity> chatList = null;
        if (cursor == null) {
            return chatList;
        }
        chatList = new ArrayList<MessageChatEntity>();
        if (cursor.moveToFirst()) {
            // getColumnIndexOrThrow throws if a column is missing; getAll catches that and logs
            // it. Indexes are resolved once, before the loop.
            int i_userid = cursor.getColumnIndexOrThrow(COL_USER_ID);
            int i_unread = cursor.getColumnIndexOrThrow(COL_UNREAD_MSG_NUM);
            // Walks from the first row until the cursor moves past the last. Each row becomes one
            // entity with friend and unreadCount set.
            while (!cursor.isAfterLast()) {
                long userId = cursor.getLong(i_userid);
                int unread = cursor.getInt(i_unread);
                MessageChatEntity chat = new MessageChatEntity();
                chat.friend = userId;
                chat.unreadCount = unread;
                chatList.add(chat);
                cursor.moveToNext();
            }
        }

        return chatList;
    }


}
