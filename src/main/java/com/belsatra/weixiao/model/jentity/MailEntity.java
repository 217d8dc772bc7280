/*
 * Summary of one mail in a list, with type and reply status codes as noted on its fields; it is
 * Serializable.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class MailEntity implements Serializable {

    public long uid;
    public long id;
    public long sid;
    public int type; // 1意见 2求助 3忠告 4请教
    public String title;
    public long dateline;
    public String name;
    public String content;
    public String avatar;
    public int status;// 0待回复  1已回复
    
}
