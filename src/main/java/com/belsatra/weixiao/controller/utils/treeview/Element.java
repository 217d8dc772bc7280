/*
 * A tree node whose text, level, id and parent id are fixed at construction, while the expanded
 * and chosen flags change as the user taps. Parents are linked by id string rather than by object
 * reference, so TreeViewItemClickListener finds children by comparing ids.
 */
package com.belsatra.weixiao.controller.utils.treeview;

/**
 * 树上的一个节点（题库的知识点）
 */
public class Element {

	private String contentText;
	private int level;
	private String id;
	private String parendId;
	private boolean hasChildren;
	/**
	 * TreeViewItemClickListener sets this, and also resets it to false on rows it inserts or
	 * removes.
	 */
	private boolean isExpanded;
	/** 自动选题模式下是否选中 */
	private boolean isChoosed;

	/**
	 * @param contentText 显示的名字
	 * @param level 层级，顶层为 0
	 * @param id 节点 id
	 * @param parendId 父节点 id，顶层为 null
	 * @param hasChildren 是否有子节点
	 * @param isExpanded 是否已展开
	 */
	public Element(String contentText, int level, String id, String parendId, boolean hasChildren, boolean isExpanded) {
		this.contentText = contentText;
		this.level = level;
		this.id = id;
		this.parendId = parendId;
		this.hasChildren = hasChildren;
		this.isExpanded = isExpanded;
	}

	public String getContentText() {
		return contentText;
	}

	public int getLevel() {
		return level;
	}

	public String getId() {
		return id;
	}

	public String getParendId() {
		return parendId;
	}

	public boolean isHasChildren() {
		return hasChildren;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}

	public boolean isChoosed() {
		return isChoosed;
	}

	public void setChoosed(boolean isChoosed) {
		this.isChoosed = isChoosed;
	}
}
