/*
 * A teacher entry whose tags nest two levels deep, through SelectingTeacherSecondListEntity and
 * its child list.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class SelectingTeacherListEntity {
    public ArrayList<SelectingTeacherSecondListEntity> tag;
    public String teacher_name;
    public long uid;
    public String avatar;
    public long evaluationNumber;
    public boolean teacherSelected;//老师列表,是否本人查看状态
}
