/*
 * Serializable base for tree-list items. It holds expansion, selection and level state, display
 * flags, and a parent reference kept as a plain Object.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/** 树形列表条目的公共状态 */
public class BaseTreeEntity implements Serializable {

	/** 展开 */
	public boolean expanded = false;
	/** 选择 */
	public boolean selected = false;
	/** 可选择 */
	public boolean selectable = true;
	public boolean selectionModeEnabled = true;
	/** 层级*/
	public int level = 0;

	public boolean showTop = false;
	public Object parent;
}
