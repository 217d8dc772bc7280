/*
 * Key and value pair; ClassSettingEntity holds one as class_type.
 */
package com.belsatra.weixiao.model.jentity;

public class ClassTypeEntity {
    public int key;
    public String value;
}
