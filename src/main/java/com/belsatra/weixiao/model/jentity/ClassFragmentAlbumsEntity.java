/*
 * Album summary held in ClassFragmentEntityV3.albums: id, title, thumb, pic, long dateline and
 * count; toString prints each field with string values quoted.
 */
package com.belsatra.weixiao.model.jentity;

public class ClassFragmentAlbumsEntity {
    public long id;
    public String title;
    public String thumb;
    public long dateline;
    public int count;
    public String pic;

    @Override
    public String toString() {
        return "ClassFragmentAlbumsEntity{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", thumb='" + thumb + '\'' +
                ", dateline=" + dateline +
                ", count=" + count +
                ", pic='" + pic + '\'' +
                '}';
    }
}
