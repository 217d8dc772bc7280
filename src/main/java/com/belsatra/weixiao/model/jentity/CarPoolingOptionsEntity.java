/*
 * Serializable id and value pair for a selectable option.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class CarPoolingOptionsEntity implements Serializable {
	public long id;
	public String value;
}
