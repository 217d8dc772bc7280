/*
 * Profile block for a class with admin and quit flags, a number, and nested Camera, CheckIn and
 * Vip data, where Vip in turn holds a URL. All four nested types are non-static inner classes, so
 * each needs an enclosing profile instance to be created.
 */
package com.belsatra.weixiao.model.jentity;

public class ClassFragmentProfileEntity {
    public long number;
    public boolean admin;
    public Camera camera;
    public CheckIn checkin;
    public boolean quit;

    /**
     * 是否是该班级的管理员
     * @return true 是, false 不是
     */
    public boolean isMaster(){
        // Returns admin unchanged, so isMaster and the public admin field always agree.
        return admin;
    }

    public class Camera {
        public boolean open;
        public String url;
    }

    public class CheckIn {
        //欢迎页班牌权限
        public int authority;

        //没刷卡时，欢迎页图片
        public int card;

        //没有外校平台账号时，默认显示
        public int school;
    }

    public Vip vip;

    public class URL {
        public String discount;
        public String help;
        public String pay;
    }

    public class Vip {
        public String content;
        public long dateline;
        public long number;
        public int status;
        public int trial;

        public URL url;
    }
}
