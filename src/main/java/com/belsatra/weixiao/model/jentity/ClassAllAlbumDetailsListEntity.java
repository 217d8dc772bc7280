/*
 * Wrapper whose message field lists ClassAllAlbumDetailsEntity records.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class ClassAllAlbumDetailsListEntity {
    public ArrayList<ClassAllAlbumDetailsEntity> message;
}
