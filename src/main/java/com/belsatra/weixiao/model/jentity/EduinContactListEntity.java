/*
 * Holds a list of contact person entries in its message field.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class EduinContactListEntity {

    public ArrayList<ContactPersonEntity> message;
}
