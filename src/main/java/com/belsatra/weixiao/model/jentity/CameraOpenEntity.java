/*
 * Serializable pair of a camera address and its open flag.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class CameraOpenEntity implements Serializable{

    public String url;
    public boolean open;
}
