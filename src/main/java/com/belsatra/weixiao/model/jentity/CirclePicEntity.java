/*
 * Serializable picture entry of a circle post with pid, pic and thumb strings and an int type.
 */
package com.belsatra.weixiao.model.jentity;

import com.belsatra.weixiao.MainConfig;

import java.io.Serializable;

public class CirclePicEntity implements Serializable {
    public long pid;
    public String pic;
    public String thumb;
    public int type;

    /**
     * Builds the large-image URL from MainConfig.imgUrl and pid alone, ignoring pic and thumb; pid
     * 42 gives imgUrl + "?density=[WIFI]&pid=42", with [WIFI] left in as written.
     */
    public String getBigPic() {
        return MainConfig.imgUrl + "?density=[WIFI]&pid=" + pid;
    }

    @Override
    public String toString() {
        return "CirclePicEntity{" +
                "pid=" + pid +
                ", pic='" + pic + '\'' +
                ", thumb='" + thumb + '\'' +
                ", type=" + type +
                '}';
    }
}
