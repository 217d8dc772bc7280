/*
 * Serializable holder that pairs an action's title with a map of string parameters. toString
 * prints both fields.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.HashMap;

public class ActionEntity implements Serializable {
	public String title;
	public HashMap<String, String> params;

	@Override
	public String toString() {
		return "ActionEntity{" + "title='" + title + '\'' + ", params=" + params + '}';
	}
}
