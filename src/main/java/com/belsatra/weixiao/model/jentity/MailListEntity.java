/*
 * A page of mail summaries with the paging fields and an int president value.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class MailListEntity {
    public int page;
    public int size;
    public long last;
    public int count;
    public boolean hasNext;
    public int president;
    public ArrayList<MailEntity> list;
}
