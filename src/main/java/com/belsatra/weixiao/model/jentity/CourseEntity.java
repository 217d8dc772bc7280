/*
 * Serializable record of a single course: numeric id, name and an integer subscription state.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class CourseEntity implements Serializable {

    public long id;                      //课程ID
    public String name;                  //课程名
    public int subscribe;                //订阅状态, 0未订阅，1已订阅




}
