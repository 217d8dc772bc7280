/*
 * Serializable wrapper that holds the list of teacher absence details.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

public class CheckInTeachersListEntity implements Serializable {
    public ArrayList<CheckInTeachersEntity> message;
}
