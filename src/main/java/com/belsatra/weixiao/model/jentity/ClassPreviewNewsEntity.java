/*
 * Page of ClassPreviewNewListEntity previews held as news in ClassFragmentEntityV3; last is an int
 * here. toString prints every field, but list entries appear in the default Object form because
 * that class declares no toString.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class ClassPreviewNewsEntity {
    public int page;
    public int size;
    public int count;
    public boolean hasNext;
    public ArrayList<ClassPreviewNewListEntity> list;
    public int last;

    @Override
    public String toString() {
        return "ClassPreviewNewsEntity{" +
                "page=" + page +
                ", size=" + size +
                ", count=" + count +
                ", hasNext=" + hasNext +
                ", list=" + list +
                ", last=" + last +
                '}';
    }
}
