package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

/**
 * One type serves several nested objects. space, url and each bill are again SpaceStatusEntity, so
 * each level fills only some fields.
 */
public class SpaceStatusEntity {
    /**
     * 空间状态 1：申请 2：审核失败 3:未付款 4：已失效 5：暂停使用 6：开通
     */
    public int status;
    public String content;
    public SpaceStatusEntity space;//object
    public long id;
    public long dateline;
    /**
     * 课程数量
     */
    public int number;
    /**
     * 污染版本（1：试用，0：正式）
     */
    public int trial;
    public long begin_date;
    public long end_date;

    // 申请表
    /**
     * 申请状态 0：以申请试用 1：已申请，待审核
     */
    public int type;
    /**
     * 订单（Object）
     */
    public ArrayList<SpaceStatusEntity> bills;
    public SpaceStatusEntity url;//object
    public long create_date;
    public String pay;
    /**
     * 1：微信客服，查看版本说明
     */
    public String help;
    /**
     * Amount is a double, so exact money sums need care when adding.
     */
    public double amount;

    /**
     * 支付方式（wxpay、alipay）
     */
    public String method;
}
