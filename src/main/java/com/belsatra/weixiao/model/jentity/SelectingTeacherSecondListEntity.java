/*
 * The middle tag level. tag_id is a long here, but each child's tag_id is an int.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class SelectingTeacherSecondListEntity {
    public long tag_id;
    public String tag_name;
    public int parent_tag_id;
    public ArrayList<SelectingTeacherListDetailEntity> child;
}
