/*
 * Camera login result with an error code and message, plus usid and push key strings. toString
 * prints all four fields.
 */
package com.belsatra.weixiao.model.jentity;

public class CameraLoginEntity {
    public int errorCode;
    public String errorMsg;
    public String usid;
    public String pushKey;

    @Override
    public String toString() {
        return "CameraLoginEntity{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", usid='" + usid + '\'' +
                ", pushKey='" + pushKey + '\'' +
                '}';
    }
}
