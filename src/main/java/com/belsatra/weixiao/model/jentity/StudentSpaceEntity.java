/*
 * A student space entry with avatar, name, number, a type code, an expire time and a flag.
 */
package com.belsatra.weixiao.model.jentity;

public class StudentSpaceEntity {
    public String avatar;
    /**
     * 类型2：升级了微校园，需要升级微空间才能使用了；0试用，1正式
     */
    public int type;
    public String name;
    /**
     * 到期时间，只在试用的时候有用
     */
    public long expire;
    public int flag;
    public long number;
}
