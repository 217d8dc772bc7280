/*
 * Wraps one shop order entity under the field order.
 */
package com.belsatra.weixiao.model.jentity;

/**
 * 功能: 查询订单--学霸
 */

public class WikiCheckOrderEntity {
    public WikiShopOrderEntity order;
}
