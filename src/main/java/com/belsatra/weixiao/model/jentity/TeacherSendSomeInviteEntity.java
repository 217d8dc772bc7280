/*
 * Invite response holding a diamond flag, a message string and an isFirst int.
 */
package com.belsatra.weixiao.model.jentity;

/**
 * 功能: 邀请关注半接口
 */
public class TeacherSendSomeInviteEntity {
    public boolean diamond;
    public String message;
    public int isFirst;
}
