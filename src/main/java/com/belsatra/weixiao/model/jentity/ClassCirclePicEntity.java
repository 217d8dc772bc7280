/*
 * Serializable picture entry for class-circle posts.
 */
package com.belsatra.weixiao.model.jentity;

import com.belsatra.weixiao.MainConfig;

import java.io.Serializable;

public class ClassCirclePicEntity implements Serializable {
    public long pid;
    public String pic;
    public String thumb;
    public int type;

    /**
     * Same URL as CirclePicEntity.getBigPic: MainConfig.imgUrl plus the fixed query and pid,
     * ignoring pic and thumb.
     */
    public String getBigPic() {
        return MainConfig.imgUrl + "?density=[WIFI]&pid=" + pid;
    }
}
