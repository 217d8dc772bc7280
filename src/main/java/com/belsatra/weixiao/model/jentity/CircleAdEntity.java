/*
 * Serializable wrapper around a CircleItemEntity list in message; toString prints that list
 * through each item's own toString.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

public class CircleAdEntity implements Serializable {

    public ArrayList<CircleItemEntity> message;

    @Override
    public String toString() {
        return "CircleAdEntity{" +
                "message=" + message +
                '}';
    }
}
