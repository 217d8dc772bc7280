package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * 功能: 学霸课堂详情
 * <p>
 */

public class WikiClassDetailEntity implements Serializable {

    /**
     * 课程详情
     */
    public WikiClassEntity item;

    /**
     * 评论数
     */
    public int comment_count;

    /**
     * 差评总数
     */
    public int review_bad_count;

    /**
     * 好评总数
     */
    public int review_good_count;
}
