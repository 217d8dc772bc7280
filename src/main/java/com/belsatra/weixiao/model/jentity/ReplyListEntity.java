/*
 * One page of replies, with total count, page number and page size.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class ReplyListEntity {
  public int count;
  public ArrayList<ReplyEntity> list;
  public int page;
  public int size;
}
