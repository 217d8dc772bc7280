/*
 * Person profile with photo, name, job and company, plus a list of web view entries.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class EduinPersonEntity extends BaseModel {
    public String photo;
    public String name;
    public String job;
    public String company;
    public ArrayList<EduinWebViewEntity> list;
}
