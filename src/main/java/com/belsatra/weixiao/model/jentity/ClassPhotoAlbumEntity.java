/*
 * Pairs an album summary with its page of date-grouped items.
 */
package com.belsatra.weixiao.model.jentity;

public class ClassPhotoAlbumEntity {
    public ClassAlbumAlbumEntity album;
    public ClassAlbumDataEntity data;
}
