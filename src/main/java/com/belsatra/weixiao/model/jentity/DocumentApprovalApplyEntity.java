/*
 * Serializable holder that pairs a file's info with an album image item. Both start as null.
 */
package com.belsatra.weixiao.model.jentity;

import com.belsatra.weixiao.controller.utils.album.ImageItem;

import java.io.Serializable;

public class DocumentApprovalApplyEntity implements Serializable {
    public FileInfoEntity file;
    public ImageItem photo;
}
