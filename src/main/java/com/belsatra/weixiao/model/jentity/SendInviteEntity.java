/*
 * Holds the invite items in the list tags.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class SendInviteEntity {
    public ArrayList<SendInviteItemEntity> tags;
}
