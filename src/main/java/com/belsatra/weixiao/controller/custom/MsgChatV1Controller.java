package com.belsatra.weixiao.controller.custom;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.MsgChatDAO;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.MessageChatEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Controller for chat sessions: wraps MsgChatDAO and sends ACTION_CHAT_CHANGED local broadcasts so
 * the chat lists refresh.
 */
public class MsgChatV1Controller extends BaseController {

    public static final String ACTION_CHAT_CHANGED = "ACTION_CHAT_CHANGED";
    private static MsgChatV1Controller sConller;
    private MsgChatDAO msgChatDAO = new MsgChatDAO();

    /**
     * Lazy singleton without synchronization, so two threads calling at the same moment can each
     * build an instance.
     */
    public static MsgChatV1Controller getInstance() {
        if (sConller == null) {
            sConller = new MsgChatV1Controller();
        }
        return sConller;
    }

    private MsgChatV1Controller() {

    }

    /**
     * 插入聊天记录
     *
     * @param chat
     */
    public long insert(MessageChatEntity chat) {
        return msgChatDAO.insert(chat);
    }

    /**
     * 功能：批量插入聊天记录
     *
     * @param chats
     * @return
     */
    public boolean insert(List<MessageChatEntity> chats) {
        return msgChatDAO.insert(chats);

    }

    /**
     * 插入 or 更新聊天
     *
     * @param chat
     * @return
     */
    public long insertOrUpdate(MessageChatEntity chat) {
        // 有该记录则更新,没有则插入
        MessageChatEntity old = getChat(chat.friend, chat.gid, chat.sid);
        // Lookup key is friend, gid and sid together; an existing row is updated, and the return
        // is then the update count, not a row id.
        return old == null ? insert(chat) : update(chat);
    }

    /**
     * 数据存储：更新聊天
     *
     * @param chat
     * @return
     */
    public int update(MessageChatEntity chat) {

        return msgChatDAO.update(chat);
    }

    /**
     * 删除聊天记录:notify
     */
    public boolean delete(MessageChatEntity chat) {
        // The session row is removed first, then its messages: group messages by gid, private ones
        // by friend and sid when gid is 0.
        boolean res = msgChatDAO.delete(chat);
        // 删除与此聊天有关的消息记录
        if (chat.gid == 0) {
            MsgV1Controller.getInstance().deleteByFriendUid(chat.friend, chat.sid);
        } else {
            MsgV1Controller.getInstance().deleteByGid(chat.gid);
        }
        // 通知
        chat.deleted = true;
        onChatChanged(chat);
        return res;
    }

    /**
     * 功能：删除群消息记录
     *
     * @param gid
     * @return
     */
    public boolean deleteByGid(long gid) {
        boolean res = msgChatDAO.deleteByGid(gid);
        // 删除群相关消息
        MsgV1Controller.getInstance().deleteByGid(gid);
        // 通知
        onChatChanged();
        return res;
    }

    /**
     * 获取私聊记录
     *
     * @param unid 对方id
     * @return
     */
    public MessageChatEntity getChatByFriendId(long unid, String sid) {
        return msgChatDAO.getTChatByFriendId(unid, sid);
    }

    /**
     * 获取群聊记录
     *
     * @param gid
     * @return
     */
    public MessageChatEntity getChatByGid(long gid) {
        return msgChatDAO.getTChatByGid(gid);
    }

    /**
     * 获取群聊（私聊）记录
     *
     * @param friendOrGid
     * @param gid
     * @param sid
     * @return
     */
    public MessageChatEntity getChat(long friendOrGid, long gid, String sid) {
        return msgChatDAO.getTChat(friendOrGid, gid, sid);
    }

    /**
     * 将聊天设置为置顶
     *
     * @param friendOrGid
     * @param gid
     * @param pin
     * @param sid
     */
    public void makeTop(long friendOrGid, long gid, long pin, String sid) {
        msgChatDAO.makeTop(friendOrGid, gid, pin, sid);
    }

    /**
     * 查询所有聊天记录
     *
     * @return
     */
    public ArrayList<MessageChatEntity> getAll() {
        // Every list and unread query is scoped to the current UID from ConfigDao.
        long uuid = ConfigDao.getInstance().getUID();
        return msgChatDAO.getAll(uuid);
    }

    /**
     * 功能：获取联系人类型的聊天列表
     *
     * @return
     */
    public ArrayList<MessageChatEntity> getAllContactsChats() {
        long uuid = ConfigDao.getInstance().getUID();
        // The second argument selects the chat type: 1 is contacts, 0 is the management chain and
        // 2 is class chats filtered by cid.
        return msgChatDAO.getChats(uuid, 1);
    }

    /**
     * 功能：获取管理链类型聊天列表
     *
     * @return
     */
    public ArrayList<MessageChatEntity> getAllManageChats() {
        long uuid = ConfigDao.getInstance().getUID();
        return msgChatDAO.getChats(uuid, 0);
    }

    /**
     * 功能：获取班级列表
     *
     * @param cid classId
     * @return
     */
    public ArrayList<MessageChatEntity> getAllClassChats(long cid) {
        long uuid = ConfigDao.getInstance().getUID();
        return msgChatDAO.getChats(uuid, 2, cid);
    }

    /**
     * 功能：删除所有班级的聊天会话
     */
    public void deleteAllClassChats(long cid) {
        // Each chat is deleted one at a time, so one broadcast is sent per chat.
        ArrayList<MessageChatEntity> chatEntities = getAllClassChats(cid);
        if (chatEntities != null) {
            for (MessageChatEntity chatEntity : chatEntities) {
                delete(chatEntity);
            }
        }
    }

    /**
     * 功能：设置消息为已读
     *
     * @param friend
     * @param gid
     * @param sid
     */
    public void readMsg(long friend, long gid, String sid) {
        MessageChatEntity chatEntity = getChat(friend, gid, sid);
        if (chatEntity != null) {
            // Clears both the unread count and the at-me flag, then saves and notifies.
            chatEntity.unreadCount = 0;
            chatEntity.atMe = 0;
            update(chatEntity);
            onChatChanged(chatEntity);
        }
    }

    /**
     * 清除消息通知的消息
     */
    public void clearBureauMessage(int bureauId) {

        // Bureau notification chats are stored with friend = -bureauId and gid 0, for example
        // bureau 7 is friend -7.
        MessageChatEntity chatEntity = MsgChatV1Controller.getInstance().getChat(-bureauId, 0, MainConfig.sid);
        if (chatEntity != null) {

            // Records the chat's last update time for this bureau before marking it read.
            UserConfigDao.getInstance().setBureauMessageTime(bureauId, chatEntity.updateTime);
            MsgChatV1Controller.getInstance().readMsg(-bureauId, 0, MainConfig.sid);
        }

    }

    /**
     * 清除消息通知的消息————————-销毁消息
     */
    public void clearBureauChat(int bureauId) {

        MessageChatEntity chatEntity = MsgChatV1Controller.getInstance().getChat(-bureauId, 0, MainConfig.sid);
        if (chatEntity != null) {

            // Only the latest-message preview is blanked; the chat row itself stays.
            chatEntity.latestMsg = "";
            MsgChatV1Controller.getInstance().update(chatEntity);
            onChatChanged(chatEntity);
        }

    }

    /**
     * 删除，多选
     *
     * @param chats
     * @return
     */
    public int delete(ArrayList<MessageChatEntity> chats) {
        int rows = 0;
        // A null or empty list deletes nothing, sends no broadcast and returns 0.
        if (chats != null && !chats.isEmpty()) {
            for (MessageChatEntity chat : chats) {
                if (chat.gid != 0) {
                    MsgV1Controller.getInstance().deleteByGid(chat.gid);
                } else {
                    MsgV1Controller.getInstance().deleteByFriendUid(chat.friend, chat.sid);
                    // A negative friend id marks a bureau chat, whose read time is also recorded;
                    // (int) drops high bits if the id goes past the int range.
                    if (chat.friend < 0) {
                        clearBureauMessage((int) -chat.friend);
                    }
                }
            }
            // All rows are deleted in one DAO call after the message cleanup, followed by one
            // broadcast with no chat extra.
            rows = msgChatDAO.delete(chats);
            // 通知
            onChatChanged();
        }
        return rows;
    }

    /**
     * 功能：删除所有会话
     *
     * @return
     */
    public int deleteAll() {
        int count = msgChatDAO.deleteAll();
        // 通知
        onChatChanged();
        return count;
    }

    /**
     * 所有聊天记录变动:通知
     */
    public void onChatChanged() {
        Intent intent = new Intent(ACTION_CHAT_CHANGED);
        LocalBroadcastManager.getInstance(MainApplication.getContext()).sendBroadcast(intent);
    }

    /**
     * 单条聊天记录变动:通知
     */
    public void onChatChanged(final MessageChatEntity chat) {
        onChatChanged(chat, true);
    }

    /**
     * A null chat does nothing. The broadcast waits for the profile lookup callback, so it may
     * arrive later, and it is skipped when needBroadcast is false.
     */
    public void onChatChanged(final MessageChatEntity chat, final boolean needBroadcast) {
        if (chat == null) {
            return;
        }

        UserProfileController.getInstance().getProfile(chat.friend, chat.gid, chat.sid, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (needBroadcast) {
                    Intent intent = new Intent(ACTION_CHAT_CHANGED);
                    intent.putExtra("chat", chat);
                    LocalBroadcastManager.getInstance(MainApplication.getContext()).sendBroadcast(intent);
                }
            }
        });
    }

    //公用
    public boolean checkPttFile(String pttPath) {
        try {
            File pttFile = new File(pttPath);
            if (pttFile.exists()) {
                long lenth = pttFile.length();
                // Files of 50 bytes or less count as invalid, as do missing files and any
                // exception, such as a null path.
                if (lenth > 50) {

                    return true;
                }

            }

        } catch (Exception e) {

            return false;
        }
        return false;


    }

    /**
     * 联系人未读数量
     *
     * @return
     */
    public int getUnreadCountContacts() {
        return msgChatDAO.getUnreadCount(ConfigDao.getInstance().getUID(), 1);
    }

    /**
     * 管理链未读数量
     *
     * @return
     */
    public int getUnreadCountManage() {
        return msgChatDAO.getUnreadCount(ConfigDao.getInstance().getUID(), 0);
    }

    /**
     * 班级列表未读数量
     *
     * @param cid classid
     * @return
     */
    public int getUnreadCountClass(long cid) {
        return msgChatDAO.getUnreadCount(ConfigDao.getInstance().getUID(), 2, cid);
    }

    /**
     * 获取所有未读数量
     *
     * @return
     */
    public int getUnreadCount() {
        return msgChatDAO.getUnreadCount(ConfigDao.getInstance().getUID());
    }
}
