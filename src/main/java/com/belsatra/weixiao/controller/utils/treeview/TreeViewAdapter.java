/*
 * Binds the visible node list to rows, reusing views through ViewHolder, and converts the fixed dp
 * indent to pixels once at construction. Both lists are held by reference and returned unchanged
 * by the getters. TreeViewItemClickListener edits those same lists the adapter draws and then
 * calls notifyDataSetChanged. Toggling auto mode takes effect on the next redraw.
 */
package com.belsatra.weixiao.controller.utils.treeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsatra.weixiao.R;

import java.util.List;

/**
 * 题库知识点树：elements 是当前显示的节点（初始为顶层节点），elementsData 是全部节点。
 * 每行按层级缩进，有子节点的行显示展开/收起图标；自动选题模式（auto）下每行显示勾选状态。
 * 展开与收起由 TreeViewItemClickListener 改动 elements 后刷新。
 */
public class TreeViewAdapter extends BaseAdapter {

	/** 每一层缩进的宽度（dp） */
	private static final int INDENTION_DP = 20;

	/**
	 * These are the visible rows in display order, and a null list counts as zero rows in
	 * getCount.
	 */
	private List<Element> elements;
	/**
	 * This is the full node list, searched for children whenever a row expands.
	 */
	private List<Element> elementsData;
	private LayoutInflater inflater;
	private int indentionBase;
	private boolean isAuto = false;

	public TreeViewAdapter(List<Element> elements, List<Element> elementsData, LayoutInflater inflater, Context context) {
		this.elements = elements;
		this.elementsData = elementsData;
		this.inflater = inflater;
		// The value is truncated rather than rounded, so 20 dp at density 1.5 gives 30 px and at
		// 1.33 gives 26 px.
		this.indentionBase = (int) (INDENTION_DP * context.getResources().getDisplayMetrics().density);
	}

	public List<Element> getElements() {
		return elements;
	}

	public List<Element> getElementsData() {
		return elementsData;
	}

	public boolean isAuto() {
		return isAuto;
	}

	public void setAuto(boolean auto) {
		this.isAuto = auto;
	}

	@Override
	public int getCount() {
		return elements == null ? 0 : elements.size();
	}

	@Override
	public Object getItem(int position) {
		return elements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_tree_view, null);
			holder.iv_disclosure = (ImageView) convertView.findViewById(R.id.iv_disclosure);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
			convertView.setTag(holder);
		} else {
			// A reused row gets its holder back from the tag, which avoids repeated findViewById
			// calls.
			holder = (ViewHolder) convertView.getTag();
		}
		Element element = elements.get(position);
		int level = element.getLevel();
		// Left padding grows one step per level, and level 0 already gets one step, so level 2
		// with a 30 px step gets 90 px; top and bottom padding are kept.
		holder.iv_disclosure.setPadding(indentionBase * (level + 1), holder.iv_disclosure.getPaddingTop(),
				0, holder.iv_disclosure.getPaddingBottom());
		holder.tv_content.setText(element.getContentText());
		if (element.isHasChildren()) {
			holder.iv_disclosure.setImageResource(element.isExpanded() ? R.drawable.icon_tree_expanded : R.drawable.icon_tree_collapsed);
			holder.iv_disclosure.setVisibility(View.VISIBLE);
		} else {
			// Leaf rows use INVISIBLE rather than GONE, so the icon keeps its space and leaf text
			// lines up with rows that show an icon.
			holder.iv_disclosure.setImageResource(R.drawable.icon_tree_collapsed);
			holder.iv_disclosure.setVisibility(View.INVISIBLE);
		}
		if (isAuto) {
			holder.iv_choose.setVisibility(View.VISIBLE);
			holder.iv_choose.setSelected(element.isChoosed());
		} else {
			// GONE removes the checkbox's space entirely outside auto mode.
			holder.iv_choose.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_disclosure;
		TextView tv_content;
		ImageView iv_choose;
	}
}
