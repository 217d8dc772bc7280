/*
 * Single album item with pic, thumb and type, plus selected and allSelected flags.
 */
package com.belsatra.weixiao.model.jentity;

public class ClassAlbumListEntity {
    public long id;
    public String pic;
    public String thumb;
    public int type;
    public String dateline;
    public boolean selected;
    public boolean allSelected;
}
