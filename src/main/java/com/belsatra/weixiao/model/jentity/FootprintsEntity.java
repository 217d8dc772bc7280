/*
 * Serializable bundle of tag items, a paged footprint list and a group profile.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

public class FootprintsEntity implements Serializable {

	public ArrayList<CircleTagsItemEntity> tags;
	public FootprintsListEntity data;
	public GroupProfileEntity profile;

	public FootprintsEntity() {
	}
}
