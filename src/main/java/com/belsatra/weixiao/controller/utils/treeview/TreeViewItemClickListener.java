/*
 * Responds to row taps by editing the adapter's visible list in place and then refreshing it.
 * Expanding scans all nodes in their stored order and inserts each direct child, collapsed, just
 * below the tapped row. Collapsing removes the rows that follow for as long as they are deeper
 * than the tapped row, which drops the whole open subtree in one pass.
 */
package com.belsatra.weixiao.controller.utils.treeview;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belsatra.weixiao.view.activity.classes.question_bank.ManualChooseQuestionActivity;

import java.util.List;

/**
 * 树的点击：有子节点的行展开（把直接子节点插到它下面）或收起（去掉它下面所有更深的行）；
 * 没有子节点的行在自动选题模式下切换选中，在手动选题模式下打开该知识点的题目（ManualChooseQuestionActivity）。
 */
public class TreeViewItemClickListener implements AdapterView.OnItemClickListener {

	private TreeViewAdapter treeViewAdapter;

	public TreeViewItemClickListener(TreeViewAdapter treeViewAdapter) {
		this.treeViewAdapter = treeViewAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		List<Element> elements = treeViewAdapter.getElements();
		List<Element> elementsData = treeViewAdapter.getElementsData();
		Element element = (Element) treeViewAdapter.getItem(position);

		if (!element.isHasChildren()) {
			if (treeViewAdapter.isAuto()) {
				element.setChoosed(!element.isChoosed());
				treeViewAdapter.notifyDataSetChanged();
			} else {
				Intent intent = new Intent(parent.getContext(), ManualChooseQuestionActivity.class);
				intent.putExtra("title", element.getContentText());
				intent.putExtra("id", element.getId());
				parent.getContext().startActivity(intent);
			}
			// A leaf tap never changes the visible list.
			return;
		}

		if (element.isExpanded()) {
			element.setExpanded(false);
			// 去掉紧跟在它后面、层级更深的所有行
			int next = position + 1;
			// The loop stops at the first row whose level is equal or lower. Tapping a level 1 row
			// removes the level 2 and 3 rows beneath it, up to the next level 1 or 0. Removed rows
			// are marked collapsed so they reappear closed.
			while (next < elements.size() && elements.get(next).getLevel() > element.getLevel()) {
				elements.get(next).setExpanded(false);
				// Removing at next shifts the later rows down, so next is not advanced.
				elements.remove(next);
			}
		} else {
			element.setExpanded(true);
			int insert = position + 1;
			for (Element child : elementsData) {
				// Children keep their order from elementsData, and a node with a null id never has
				// children inserted.
				if (element.getId() != null && element.getId().equals(child.getParendId())) {
					child.setExpanded(false);
					elements.add(insert++, child);
				}
			}
		}
		treeViewAdapter.notifyDataSetChanged();
	}
}
