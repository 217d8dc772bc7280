/*
 * One album preview with an id, a title, two image strings (thumb and pic), a dateline and a
 * count, plus a toString for logging.
 */
package com.belsatra.weixiao.model.jentity;

public class SchoolFragmentPreviewPhotoEntity {
    public long id;
    public String title;
    public String thumb;
    public String pic;
    public long dateline;
    /**
     * count is a long here, while SchoolAlbumsListEntity uses an int for its count.
     */
    public long count;

    @Override
    public String toString() {
        return "SchoolFragmentPreviewPhotoEntity{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", thumb='" + thumb + '\'' +
                ", pic='" + pic + '\'' +
                ", dateline=" + dateline +
                ", count=" + count +
                '}';
    }
}
