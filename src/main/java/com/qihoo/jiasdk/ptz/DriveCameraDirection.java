/*
 * Integer codes for the pan-tilt directions that PTZRockerView reports.
 */
package com.qihoo.jiasdk.ptz;

/**
 * {@link PTZRockerView} 指示的方向
 */
public interface DriveCameraDirection {

    /**
     * 停止转动
     */
    int O = 0;
    /**
     * PTZRockerView's default listener emits only codes 0 to 4; it never produces these other
     * codes.
     */
    int O2 = 9;

    /**
     * 向上转动
     */
    int TOP = 1;
    int TOP_STEP = 5;
    int TOP2 = 10;

    /**
     * 向下转动
     */
    int DOWN = 2;
    int DOWN_STEP = 6;
    int DOWN2 = 11;

    /**
     * 向左转动
     */
    int LEFT = 3;
    int LEFT_STEP = 7;
    int LEFT2 = 12;

    /**
     * 向右转动
     */
    int RIGHT = 4;
    int RIGHT_STEP = 8;
    int RIGHT2 = 13;
}
