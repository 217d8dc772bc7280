/*
 * Teacher selection data. The nested Status holds sureStatus and selectNumber, and teacher lists
 * the candidates.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class SelectingTeacherEntity {
    public static class Status {
        public boolean sureStatus;
        public int selectNumber;
    }

    public Status status;
    public ArrayList<SelectingTeacherListEntity> teacher;
}
