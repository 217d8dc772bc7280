package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * 老师考勤卡缺勤详情
 */
public class CheckInTeachersEntity implements Serializable {
    // 头像
    public String avatar;
    // 人名
    public String name;
    // 缺勤次数
    public int count;
    // 用户卡号
    public int card;
    // 用户UID
    public long uid;
    // 用户number
    public long number;
    // 最早时间
    public CheckInTeachersTimeEntity first;
    // 最晚时间
    public CheckInTeachersTimeEntity last;
}
