/*
 * Groups lists of ModuleNewEntity items, one list per area such as school, classes, growth or
 * leave; any list missing from the data stays null.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class RedDotEntity {
  public ArrayList<ModuleNewEntity> school;// 校务服务
  public ArrayList<ModuleNewEntity> classes;// 班级
  public ArrayList<ModuleNewEntity> founds;// 发现
  public ArrayList<ModuleNewEntity> spaces;// 校园动态
  public ArrayList<ModuleNewEntity> growth; // 成长
  public ArrayList<ModuleNewEntity> leave; // 请假
  public ArrayList<ModuleNewEntity> numbers; //号码本
  public ArrayList<ModuleNewEntity> applies;// 应用数组
}
