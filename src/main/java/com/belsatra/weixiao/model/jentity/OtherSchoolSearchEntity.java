/*
 * Holds one page of OtherSchoolEntity results with the paging fields last, page, size and hasNext.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

public class OtherSchoolSearchEntity implements Serializable {

	public ArrayList<OtherSchoolEntity> list;
	public int last;
	public int page;
	public int size;
	public boolean hasNext;
}
