/*
 * Serializable pair of a school name and its sid string.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class EduinSchoolEntity implements Serializable {
    public String name;
    public String sid;
}
