package com.belsatra.weixiao.model.jentity;

/**
 * Rating block attached to a PhysicalEntity score.
 */
public class PhysicalRankEntity {

    public String level;// [评级等级头像 分数 康复保健等级 学院]
    public int grade;// 年体测排名
}
