/*
 * Recursive district tree in which each node has an id, a name and a list of child nodes.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.List;

public class InvertedDistrictEntity implements Serializable{
	public int id;
	public String name;
	public List<InvertedDistrictEntity> list;
}
