/*
 * One invite, made of a list of Integer tag ids and a teacherId stored as a string.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class SendInviteItemEntity {
    public ArrayList<Integer> tagId;
    public String teacherId;
}
