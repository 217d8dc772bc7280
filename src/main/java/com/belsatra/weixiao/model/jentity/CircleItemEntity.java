/*
 * One serializable circle post with sender, text, pictures, likes, comments, tags and share data,
 * plus view-side state in seeMore, lineCount and position. blockEntity rewrites the post in place
 * into a blocked placeholder, and isBlock reports the flag it sets. GrowthPath and Mistakes are
 * non-static inner classes, so each instance is tied to an enclosing CircleItemEntity.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

public class CircleItemEntity implements Serializable {
    public long id;
    /**
     * 消息发送者名字
     */
    public String name;
    /**
     * 转发URL链接
     */
    public String shareUrl;
    public String shareSnapshot;
    /**
     * 转发说明
     */
    public String shareContent;
    /**
     * 发送者ID
     */
    public long uid;
    /**
     * 0 只有管理员和发送者可以看, >=1 其他群成员可以看
     */
    public int privilege;
    /**
     * 消息发送时可选择班级列表
     */
    public ArrayList<ClassEntity> classes;
    /**
     * Timestamp
     */
    public long dateline;
    /**
     * 消息内容
     */
    public String message;
    /**
     * 用户头像
     */
    public String avatar;
    /**
     * 点赞人数
     */
    public int like;
    /**
     * 是否已赞
     */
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
    /**
     * 图片列表
     */
    public ArrayList<CirclePicEntity> pics;
    /**
     * 赞列表
     */
    public ArrayList<BrowseRecordEntity> loves;
    /**
     * 评论列表
     */
    public CircleReplyListEntity comments;

    public ArrayList<CircleTagsItemEntity> tags;

    /**
     * 转发Id
     */
    public String cids;
    /**
     * 转发名字
     */
    public String classname;

    public GrowthPath growpath;

    public Mistakes mistakes;

    public String title;
    public String note;
    public String pic;
    public String url;
    /**
     * 记录当前绑定的item的position
     */
    public int position;

    /**
     * Concatenates every field and calls toString on nested lists and objects, so the output grows
     * with the number of pics, loves and comments.
     */
    @Override
    public String toString() {
        return "CircleItemEntity{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", shareSnapshot='" + shareSnapshot + '\'' +
                ", shareContent='" + shareContent + '\'' +
                ", uid=" + uid +
                ", privilege=" + privilege +
                ", classes=" + classes +
                ", dateline=" + dateline +
                ", message='" + message + '\'' +
                ", avatar='" + avatar + '\'' +
                ", like=" + like +
                ", loved=" + loved +
                ", blocked=" + blocked +
                ", seeMore=" + seeMore +
                ", lineCount=" + lineCount +
                ", pics=" + pics +
                ", loves=" + loves +
                ", comments=" + comments +
                ", tags=" + tags +
                ", cids='" + cids + '\'' +
                ", classname='" + classname + '\'' +
                ", growpath=" + growpath +
                ", mistakes=" + mistakes +
                ", title='" + title + '\'' +
                ", note='" + note + '\'' +
                ", pic='" + pic + '\'' +
                ", url='" + url + '\'' +
                ", position=" + position +
                '}';
    }

    /**
     * Wipes comments, likes, pictures and the share link, replaces the text with notice and sets
     * blocked, all on this same object. comments, loves and pics must be non-null when this is
     * called, while comments.list may be null. Fields such as tags, growpath, classes, title and
     * url keep their values.
     */
    public void blockEntity(String notice) {
        // Only the list is null-checked; the paging fields below are reset whether or not the list
        // existed.
        if (comments.list != null){
            comments.list.clear();
        }
        comments.size = 0;
        comments.count = 0;
        comments.hasNext = false;
        comments.page = 0;
        // Resets the text layout state, which would otherwise still describe the replaced message.
        lineCount = 1;
        seeMore = false;
        loves.clear();
        loved = true;
        like = 0;
        pics.clear();
        message = notice;
        shareUrl = null;
        blocked = true;
        mistakes = null;
    }

    /**
     * Returns blocked as stored; it becomes true through blockEntity or a direct write to the
     * public field.
     */
    public boolean isBlock() {
        return blocked;
    }

    /**
     * Non-static inner class: creating one needs an enclosing item (item.new GrowthPath()), and
     * Java serialization of it also writes that enclosing item.
     */
    public class GrowthPath implements Serializable {
        public long id;
        /**
         * false 为没有申请， true 为申请过
         */
        public boolean save;
        /**
         * 1 添加班级成长路径
         */
        public int type;

        @Override
        public String toString() {
            return "GrowthPath{" +
                    "id=" + id +
                    ", save=" + save +
                    ", type=" + type +
                    '}';
        }
    }

    /**
     * Also a non-static inner class needing an enclosing CircleItemEntity; blockEntity drops it by
     * setting mistakes to null.
     */
    public class Mistakes implements Serializable {
        public String image;
        public String level;
        public String subject;
        public String title;
        public String url;

        @Override
        public String toString() {
            return "Mistakes{" +
                    "image='" + image + '\'' +
                    ", level='" + level + '\'' +
                    ", subject='" + subject + '\'' +
                    ", title='" + title + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
