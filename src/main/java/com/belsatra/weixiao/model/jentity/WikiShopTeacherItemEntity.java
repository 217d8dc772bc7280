/*
 * Course item with iid, title, and both its list price and discounted price as strings.
 */
package com.belsatra.weixiao.model.jentity;

/**
 * 功能:微课课件子项
 */

public class WikiShopTeacherItemEntity {
    public long iid;
    public String title;
    public String price; //课程价格
    public String discount;//课程打折后价格
}
