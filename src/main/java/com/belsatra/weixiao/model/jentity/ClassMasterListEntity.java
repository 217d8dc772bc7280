/*
 * Page of ClassMasterEntity records, typed as List rather than ArrayList.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.List;

public class ClassMasterListEntity {
	public boolean hasNext;
	public int page;
	public int size;
	public int count;
	public List<ClassMasterEntity> list;
	
}
