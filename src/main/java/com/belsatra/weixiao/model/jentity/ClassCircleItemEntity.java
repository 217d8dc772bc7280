/*
 * Serializable class-circle post shaped like CircleItemEntity but with Class-prefixed picture and
 * comment types, a topic photo, and no mistakes field or toString. blockEntity turns it into a
 * blocked placeholder in place and isBlock reads the resulting flag.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassCircleItemEntity implements Serializable {
    public long id;
    public String name;
    public String shareUrl;
    public String shareSnapshot;
    public String shareContent;
    public long uid;
    /** 0 只有管理员和发送者可以看,
     * >=1 其他群成员可以看
     */
    public int privilege;
    public ArrayList<ClassEntity> classes;
    public long dateline;
    public String message;
    public String avatar;
    public int like;
    public boolean loved;
    /**
     * 是否已屏蔽
     */
    public boolean blocked;
    /**
     * 内容是否已折叠
     */
    public boolean seeMore = false;

    /**
     * 内容scroll height
     */
    public int lineCount = 0;
    public ArrayList<ClassCirclePicEntity> pics;
    public ArrayList<BrowseRecordEntity> loves;
    public ClassCircleReplyListEntity comments;

    public ArrayList<CircleTagsItemEntity> tags;

    public String cids;
    public String classname;

    public GrowthPath growpath;

    public String title;
    public String note;
    public String pic;
    public String url;

    public ClassPhotosItemEntity topic;

    public int position;

    /**
     * Unlike the CircleItemEntity version, comments.list is cleared without a null check, so
     * comments, comments.list, loves and pics must all be non-null; topic, tags, growpath and the
     * other fields stay unchanged.
     */
    public void blockEntity(String notice) {
        comments.list.clear();
        comments.size = 0;
        comments.count = 0;
        comments.hasNext = false;
        comments.page = 0;
        lineCount = 1;
        seeMore = false;
        loves.clear();
        loved = true;
        like = 0;
        pics.clear();
        message = notice;
        shareUrl = null;
        blocked = true;
    }

    public boolean isBlock(){
        return blocked;
    }

    /**
     * Non-static inner class, so it needs an enclosing ClassCircleItemEntity to be created and is
     * serialized along with it.
     */
    public class GrowthPath implements Serializable {
        public long id;
        /** false 为没有申请， true 为申请过 */
        public boolean save;
        /** 1 添加班级成长路径 */
        public int type;
    }
}
