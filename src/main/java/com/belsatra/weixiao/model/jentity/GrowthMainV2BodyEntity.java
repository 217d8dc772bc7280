package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * Body record. Measurements are strings and may be empty.
 */
public class GrowthMainV2BodyEntity implements Serializable {
    public String height;				// 身高
    public String weight;				// 体重
    public long dateline;				// 第一次录入时间
    public long image_num;				// 历史图片数量
    public String right;				// 视力右眼
    public String left;					// 视力左眼
    public long sex;					// 性别
    public String username;				// 用户名
    public long pid;					// 成长档案id
    public long image;					// 最新图片数量
    
    public GrowthMainV2BodyEntity() {
	}
}
