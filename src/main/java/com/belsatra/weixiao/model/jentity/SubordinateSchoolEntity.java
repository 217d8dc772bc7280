/*
 * A group made of a type, a name and its OtherSchoolEntity list.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class SubordinateSchoolEntity {
    public String type;
    public String name;
    public ArrayList<OtherSchoolEntity> list;
}
