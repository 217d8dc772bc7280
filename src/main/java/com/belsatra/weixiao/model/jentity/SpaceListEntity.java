/*
 * A list of StudentSpaceEntity items plus a status string.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class SpaceListEntity {
    public ArrayList<StudentSpaceEntity> list;
    public String status;
}
