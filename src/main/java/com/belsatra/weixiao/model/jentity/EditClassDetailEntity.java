/*
 * Title and content pair that is set only through the constructor, plus three join-permission
 * constants numbered zero to two.
 */
package com.belsatra.weixiao.model.jentity;

public class EditClassDetailEntity {
    public static final int JOIN_PERM_EVERYONE = 0;
    public static final int JOIN_PERM_PUBLIC = 1;
    public static final int JOIN_PERM_PRIVATE = 2;

    public String title;
    public String content;

    public EditClassDetailEntity(String title,String content){
        this.title = title;
        this.content = content;
    }
}
