/*
 * One page of news previews. page, size, count, hasNext and last describe the paging, and list
 * holds the entries.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class SchoolFragmentPreviewNews {
    public int page;
    public int size;
    public int count;
    /**
     * hasNext is set on its own. Nothing here derives it from page, size or count, so it can
     * disagree with them.
     */
    public boolean hasNext;
    public ArrayList<SchoolPreviewNewListEntity> list;
    public int last;

    @Override
    public String toString() {
        return "SchoolFragmentPreviewNews{" +
                "page=" + page +
                ", size=" + size +
                ", count=" + count +
                ", hasNext=" + hasNext +
                ", list=" + list +
                ", last=" + last +
                '}';
    }
}
