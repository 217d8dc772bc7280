/*
 * Camera record with identity, opening time, location, thumbnail, state strings, ids, and
 * selection and open flags. enable decides whether the camera can be viewed: teachers always can
 * (per AccountController.isTeacher), and anyone else depends on open. toString prints every field.
 */
package com.belsatra.weixiao.model.jentity;

import com.belsatra.weixiao.controller.custom.AccountController;

public class CameraEntity {
    public long id;
    public String sn;
    public String title;
    public String open_time;
    public String location;
    public String desc;
    public String thumbnail;
    public String state;
    public String dateline;
    public int fm_status;
    public String sid;
    public long cid;
    public long uid;
    public int status;
    public boolean selected;
    public boolean open;//判断当前可视化摄像头是否可以查看

    public boolean enable() {
        // For example, a teacher with open=false gets true, and a non-teacher with open=false gets
        // false. Each call asks AccountController again, so the result follows the current
        // account.
        return AccountController.isTeacher() ? true : open;
    }

    @Override
    public String toString() {
        return "CameraEntity{" +
                "id=" + id +
                ", sn='" + sn + '\'' +
                ", title='" + title + '\'' +
                ", open_time='" + open_time + '\'' +
                ", location='" + location + '\'' +
                ", desc='" + desc + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", state='" + state + '\'' +
                ", dateline='" + dateline + '\'' +
                ", fm_status=" + fm_status +
                ", sid='" + sid + '\'' +
                ", cid=" + cid +
                ", uid=" + uid +
                ", status=" + status +
                ", selected=" + selected +
                ", open=" + open +
                '}';
    }
}
