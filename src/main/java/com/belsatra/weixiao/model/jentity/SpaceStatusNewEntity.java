/*
 * A status payload that nests its own type. space, dateline and url are all typed as
 * SpaceStatusNewEntity, so one shape serves both the outer object and its parts, and any field not
 * filled stays at its default.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class SpaceStatusNewEntity {
    /**
     * 状态
     * 当status为1微校园只剩0天使用时间
     * 当status为2微校园只剩30天使用时间,尽快续费
     * 当status为3支付宝支付完成,请等待支付宝处理结果
     * 当status为4微校园只剩5天使用时间,尽快续费
     * 当status为5支付结果更新异常,请联系微校客服
     * 当status为6暂时无法获取支付宝的支付结果,请稍后再试
     */
    public int status;
    public String content;
    public long number;
    public SpaceStatusNewEntity space;//object
    /**
     * dateline is an object of this same type, not a numeric timestamp as in the other entities.
     */
    public SpaceStatusNewEntity dateline;
    /**
     * 微校园开始时间和结束时间
     */
    public long start;
    public long end;

    //升级弹窗显示信息
    public String title;
    public double amount;
    /**
     * 到期 还剩下的deadline时间
     */
    public long expired;
    public String discount;

    /**
     * 1：微信客服，查看版本说明
     */
    public String help;

    /**
     * 弹出试用页面，其中items为相应的月份
     */
    public ArrayList<SpaceStatusNewItemEntity> items;
    public SpaceStatusNewEntity url;
}
