/*
 * Holds the per-conversation unread counts as MsgUnreadCountItemEntity entries.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class MsgUnreadCountEntity {
    public ArrayList<MsgUnreadCountItemEntity> message;
}
