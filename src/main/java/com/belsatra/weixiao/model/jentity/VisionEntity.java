package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * 功能: 学习工具中的视力
 */
public class VisionEntity implements Serializable {
    /**
     * Values are kept as strings, not numbers.
     */
    public String left;// 左眼视力对应值
    public String right;// 右眼
}
