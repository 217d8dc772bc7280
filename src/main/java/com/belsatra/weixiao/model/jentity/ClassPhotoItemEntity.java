/*
 * Entry with id, thumb, type, title, count and dateline.
 */
package com.belsatra.weixiao.model.jentity;

public class ClassPhotoItemEntity {
    public long id;
    public String thumb;
    public int type;
    public String title;
    public int count;
    public long dateline;

}
