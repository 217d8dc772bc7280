/*
 * Combines one shop order with the list of payment methods offered for it.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

/**
 * 功能:商城获取支付方式
 */

public class WikiShopOrderActivityEntity {

    public WikiShopOrderEntity order;
    public ArrayList<WikiShopPaymentEntity> payment;
}
