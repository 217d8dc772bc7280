/*
 * Keys a JSON string by type and id. The no-argument constructor leaves type and id at 0 and
 * JsonContent null.
 */
package com.belsatra.weixiao.model.jentity;

public class SubscriptionJsonEntity {
    public int type;// 0：个人  1：大U班级  2：合作校区班级
    public long id; // type等于0,表示为公众号id  否则表示为班级id
    public String JsonContent;

    public SubscriptionJsonEntity() {
    }

    /**
     * Stores the three values as given, with no check on any of them.
     */
    public SubscriptionJsonEntity(int type, long id, String JsonContent) {
        this.type = type;
        this.id = id;
        this.JsonContent = JsonContent;

    }
}
