/*
 * Payment method: pid, name, key, url and a choose flag for the selection.
 */
package com.belsatra.weixiao.model.jentity;

/**
 * 功能:微课商城支付方式
 */

public class WikiShopPaymentEntity {

    public long pid;
    public String name;
    public String key;
    public String url;
    public boolean choose;
}
