/*
 * Holds two preview-photo lists, school and classes, with the same element type. toString shows
 * each list through ArrayList's own printing, which calls each element's toString.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class SchoolFragmentAlbumsEntity {
    public ArrayList<SchoolFragmentPreviewPhotoEntity> school;
    public ArrayList<SchoolFragmentPreviewPhotoEntity> classes;

    @Override
    public String toString() {
        return "SchoolFragmentAlbumsEntity{" +
                "school=" + school +
                ", classes=" + classes +
                '}';
    }
}
