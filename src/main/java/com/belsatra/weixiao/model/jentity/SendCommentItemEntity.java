/*
 * One comment item. tagId and star are boxed Integers, so either may be null.
 */
package com.belsatra.weixiao.model.jentity;

public class SendCommentItemEntity {
    public Integer tagId;
    public String text;
    //老师添加评论的时候，是评价
    public Integer star;//1-5
}
