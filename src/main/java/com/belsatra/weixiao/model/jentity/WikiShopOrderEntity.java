package com.belsatra.weixiao.model.jentity;

/**
 * 功能:微课商城订单信息
 */

public class WikiShopOrderEntity {
    /**
     * Price is a string and is not parsed here.
     */
    public long oid;//订单id
    public String item;//订单名称
    public String price;//订单金额
    public int pay_status;//支付状态
    public String note;//支付时的微信id
    public boolean status; //支付完成状态

}
