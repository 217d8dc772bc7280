/*
 * Wraps a list of same-name child records; it is Serializable, like its element type.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

public class LoginCheckNameEntity implements Serializable {
	public ArrayList<LoginChildrenSameNameEntity> message;
}
