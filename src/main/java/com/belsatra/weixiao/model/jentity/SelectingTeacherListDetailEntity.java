/*
 * A leaf tag with tag_id, parent_tag_id and tag_name. buttonSelected starts false.
 */
package com.belsatra.weixiao.model.jentity;

public class SelectingTeacherListDetailEntity {
    public int tag_id;
    public int parent_tag_id;
    public String tag_name;
    public boolean buttonSelected;//是否选中的button

}
