/*
 * Pairs an album's details with one page of its dated pictures.
 */
package com.belsatra.weixiao.model.jentity;

public class SchoolAlbumDetailsMoreEntity {
    public ClassAlbumAlbumEntity album;
    public SchoolAlbumDetailsEntity data;
}
