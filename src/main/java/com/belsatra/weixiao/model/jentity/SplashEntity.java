/*
 * A splash picture record whose equality rests on its display window and picture URL.
 */
package com.belsatra.weixiao.model.jentity;

public class SplashEntity {
    /**
     * 图片id
     */
    public int    id         = -1;
    /**
     * 开始时显示时间
     */
    public long   startTime  = 0;
    /**
     * 结束时显示时间
     */
    public long   endTime    = 0;
    /**
     * 图片下载地址
     */
    public String picUrl     = "";

    @Override
    public boolean equals(Object o) {
        SplashEntity s2 = (SplashEntity) o;
        // Equal when startTime, endTime and picUrl all match, with id ignored. Otherwise it falls
        // back to Object identity through super.equals.
        return startTime == s2.startTime && endTime == s2.endTime && picUrl.equals(s2.picUrl) ? true : super.equals(o);
    }
}
