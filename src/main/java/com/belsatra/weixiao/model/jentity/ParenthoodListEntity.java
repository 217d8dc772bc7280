/*
 * A named node with an int id whose message list holds child nodes of the same type, forming a
 * tree.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

public class ParenthoodListEntity implements Serializable {
  public int id;
  public String name;
  public ArrayList<ParenthoodListEntity> message;
}
