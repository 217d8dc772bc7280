/*
 * Album summary: id, title, thumb, long dateline and item count.
 */
package com.belsatra.weixiao.model.jentity;

public class ClassAlbumAlbumEntity {
    public long id;
    public String title;
    public String thumb;
    public long dateline;
    public int count;
}
