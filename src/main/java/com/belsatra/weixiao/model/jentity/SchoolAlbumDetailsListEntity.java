/*
 * One album picture with full and thumbnail urls, a type, and selected and allSelected flags.
 */
package com.belsatra.weixiao.model.jentity;

public class SchoolAlbumDetailsListEntity {
    public long id;// "相册列表id"
    public String dateline;// "时间戳"
    public String pic;// "url"
    public String thumb;// "缩略图
    public int type;
    public boolean selected;
    public boolean allSelected;
}
