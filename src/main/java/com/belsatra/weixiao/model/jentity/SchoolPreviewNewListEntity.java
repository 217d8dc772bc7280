/*
 * One news preview entry as it appears in a list. It carries counters, display strings and a stick
 * code, and toString prints all seventeen fields in declaration order.
 */
package com.belsatra.weixiao.model.jentity;

public class SchoolPreviewNewListEntity {
    public long newsid;
    public long dateline;
    public long updatetime;
    /**
     * iscomment is an int rather than a boolean, so callers test it against numbers.
     */
    public int iscomment;
    public String name;
    public int count;//评论数
    public int viewnum;//阅读数
    public String title;
    public String pic;
    /**
     * stick is a plain int with no range check, so a value outside the listed codes passes through
     * unchanged.
     */
    public int stick;//置顶 1顶端 2 栏目顶端 3焦点
    public String digest;//摘要
    /**
     * digest and smessage are separate strings. Neither is filled from the other in this class.
     */
    public String smessage;//摘要2
    public String avatar;
    public String schoolName;//备注
    /**
     * schoolCount is an int, while the related text sits in schoolName.
     */
    public int schoolCount;//学校
    public String job;//备注2
    public String module;//备注3

    @Override
    public String toString() {
        // String fields are quoted, and a null prints as 'null' inside its quotes.
        return "SchoolPreviewNewListEntity{" +
                "newsid=" + newsid +
                ", dateline=" + dateline +
                ", updatetime=" + updatetime +
                ", iscomment=" + iscomment +
                ", name='" + name + '\'' +
                ", count=" + count +
                ", viewnum=" + viewnum +
                ", title='" + title + '\'' +
                ", pic='" + pic + '\'' +
                ", stick=" + stick +
                ", digest='" + digest + '\'' +
                ", smessage='" + smessage + '\'' +
                ", avatar='" + avatar + '\'' +
                ", schoolName='" + schoolName + '\'' +
                ", schoolCount=" + schoolCount +
                ", job='" + job + '\'' +
                ", module='" + module + '\'' +
                '}';
    }
}
