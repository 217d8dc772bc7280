/*
 * Serializable circle profile: number, name, avatar, background, messageCount with messageAvatar,
 * and an admin flag.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class CircleProfileEntity implements Serializable {
    public long number;
    public String name;
    public String avatar;
    public String background;
    public int messageCount;
    public String messageAvatar;

    public boolean admin;
}
