/*
 * A school's id, name, province, logo, intro and type, all as public fields.
 */
package com.belsatra.weixiao.model.jentity;

public class SchoolStyleEntity {
    public long   id;
    public String name;
    public String province;
    public String logo;
    public String intro;
    public String type;
}
