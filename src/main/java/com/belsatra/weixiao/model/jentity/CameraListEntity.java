/*
 * Pairs the camera login details with the camera list. toString prints the cameras before the
 * login.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class CameraListEntity {
    public CameraLoginEntity login;
    public ArrayList<CameraEntity> cameras;

    @Override
    public String toString() {
        return "CameraListEntity{" +
                "cameras=" + cameras +
                ", login=" + login +
                '}';
    }
}
