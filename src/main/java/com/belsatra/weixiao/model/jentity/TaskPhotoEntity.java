package com.belsatra.weixiao.model.jentity;

import android.graphics.Bitmap;

/**
 * 功能:存储拍照信息
 */

public class TaskPhotoEntity {
    // 原图路径
    public String path;
    // 缩略图
    public Bitmap bitmap;
}
