/*
 * A module string with its list of SubordinateSchoolEntity groups.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class SubordinateSchoolListEntity {
    public String module;
    public ArrayList<SubordinateSchoolEntity> schools;
}
