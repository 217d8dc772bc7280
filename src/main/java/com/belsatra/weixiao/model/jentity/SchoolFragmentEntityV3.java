/*
 * Holds the same three parts as SchoolFragmentEntity, but the module list is named modules instead
 * of message. It adds a toString that nests each part's own output.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class SchoolFragmentEntityV3 {
    public ArrayList<ModuleEntity> modules;
    public SchoolFragmentAlbumsEntity albums;
    public SchoolFragmentPreviewNews news;

    @Override
    public String toString() {
        return "SchoolFragmentEntityV3{" +
                "modules=" + modules +
                ", albums=" + albums +
                ", news=" + news +
                '}';
    }
}
