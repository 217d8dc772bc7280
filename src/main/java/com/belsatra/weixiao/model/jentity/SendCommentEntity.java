/*
 * Holds the comment items to send as the list contents.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class SendCommentEntity {
    public ArrayList<SendCommentItemEntity> contents;
}
