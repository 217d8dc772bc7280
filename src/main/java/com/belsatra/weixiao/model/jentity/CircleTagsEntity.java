/*
 * Wrapper whose message field lists CircleTagsItemEntity tags.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class CircleTagsEntity {
    public ArrayList<CircleTagsItemEntity> message;
}
