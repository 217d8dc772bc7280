/*
 * Holds a school's id, name, logo and intro as listed for lessons.
 */
package com.belsatra.weixiao.model.jentity;

/* 易班课内部被设置为纳优学校的学校输出 */
public class OverturnSchoolEntity {
    public long id;
    public String name; // 学校名
    public String logo; // 学校图片
    public String intro; // 学校介绍
}
