package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * Base of the entities that are kept as Serializable (intent extras, caches).
 */
public class BaseModel implements Serializable {

	/**
	 * A fixed value keeps subclasses readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
}
