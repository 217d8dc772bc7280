/*
 * Album detail: title, thumb, pic, item count and long dateline.
 */
package com.belsatra.weixiao.model.jentity;

public class ClassAllAlbumDetailsEntity {
    public String title;
    public String thumb;
    public String pic;
    public int count;
    public long dateline;
}
