/*
 * Combines one news page, the album lists and a module list named message. There is no toString,
 * so it prints as the default identity string.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class SchoolFragmentEntity {
    public SchoolFragmentPreviewNews news;
    public SchoolFragmentAlbumsEntity albums;
    public ArrayList<ModuleEntity> message;
}
