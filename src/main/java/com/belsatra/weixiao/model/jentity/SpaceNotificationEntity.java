package com.belsatra.weixiao.model.jentity;

/**
 * 微课堂通知数据实体
 * 作用域：空间
 *
 */
public class SpaceNotificationEntity {
    /**
     * 课程ID
     */
    public long pid;
    /**
     * 课程名称
     */
    public String title;
    /**
     * 消息ID（用来处理透传消息，当键值冲突时，发相近id号的通知）
     */
    public long mid;
    /**
     * 描述文本
     */
    public String description;
    /**
     * 校园标记（cid大于0，即在校园内）
     */
    public long cid;
    /**
     * 班级编号
     */
    public long number;
}
