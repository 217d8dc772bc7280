/*
 * Wrapper whose message field lists GroupChatMemberEntity records.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class CircleBlocksEntity {
    /**
     * 被屏蔽掉的成员信息列表
     */
    public ArrayList<GroupChatMemberEntity> message;

}
