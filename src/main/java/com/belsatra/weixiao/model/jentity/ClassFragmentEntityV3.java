/*
 * Bundles the module list, album summaries, news page, profile and checkrecord into one object.
 * toString delegates to each part's own toString; ClassFragmentProfileEntity declares none, so
 * profile prints in the default Object form.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class ClassFragmentEntityV3 {
    public ArrayList<ModuleEntity> modules;
    public ArrayList<ClassFragmentAlbumsEntity> albums;
    public ClassPreviewNewsEntity news;
    public ClassFragmentProfileEntity profile;
    public ToolsLeaveClassTimeEntity checkrecord;

    @Override
    public String toString() {
        return "ClassFragmentEntityV3{" +
                "modules=" + modules +
                ", albums=" + albums +
                ", news=" + news +
                ", profile=" + profile +
                ", checkrecord=" + checkrecord +
                '}';
    }
}
