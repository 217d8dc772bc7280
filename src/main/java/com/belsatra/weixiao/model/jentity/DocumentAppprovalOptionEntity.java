/*
 * Serializable pair of a numeric id and a string value.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class DocumentAppprovalOptionEntity implements Serializable {
    public long id;
    public String value;
}
