/*
 * Backs a two-level expandable list from one list of evaluation entities, each holding its own
 * contents list of per-tag comments. Group rows read avatar, teacher name and time from the entity
 * at the group position. Child rows read tag name, star rating and optional text from that
 * entity's contents. Both row kinds reuse recycled views through holders stored in the view tag.
 * The list starts null and shows nothing until setList is called and the caller refreshes.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.model.jentity.DtsmollTeacherCommentListSeeSomeEntity;
import com.belsatra.weixiao.model.jentity.DtsmollTeacherCommentListSeeTipEntity;

import java.util.List;

/**
 * 老师评语（可展开列表）：分组是一位老师的一次评价（头像、姓名、时间），
 * 子项是该次评价里的单项评语（标签名、星级和评语内容）。
 */
public class DtsmollTeacherCommentListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Null until setList is called; getGroupCount reports 0 for null, so the list is empty before
	 * any data arrives.
	 */
	private List<DtsmollTeacherCommentListSeeSomeEntity> list;

	public DtsmollTeacherCommentListAdapter(Context context) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the reference; the caller calls notifyDataSetChanged().
	 */
	public void setList(List<DtsmollTeacherCommentListSeeSomeEntity> list) {
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose contents is null counts as having no children, so it can still be shown
		// but not expanded into rows.
		List<DtsmollTeacherCommentListSeeTipEntity> contents = list.get(groupPosition).contents;
		return contents == null ? 0 : contents.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).contents.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, and hasStableIds returns false, so the list does not try to
		// match rows across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder;
		// A new row is inflated once and its child views are looked up once and cached in a holder
		// kept as the view's tag; a recycled row reads the holder back instead of searching again.
		if (convertView == null) {
			holder = new GroupHolder();
			// Inflating with a null parent means the layout_* attributes on the item layout's root
			// are not applied.
			convertView = mInflater.inflate(R.layout.item_dtsmoll_teacher_comment_group, null);
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		DtsmollTeacherCommentListSeeSomeEntity entity = list.get(groupPosition);
		// Avatar loading is delegated to AccountController.setAvatar with the entity's avatar
		// value.
		AccountController.setAvatar(context, holder.iv_avatar, entity.avatar);
		holder.tv_name.setText(entity.teacher_name);
		holder.tv_time.setText(entity.time);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			holder = new ChildHolder();
			convertView = mInflater.inflate(R.layout.item_dtsmoll_teacher_comment_child, null);
			holder.tv_tag_name = (TextView) convertView.findViewById(R.id.tv_tag_name);
			holder.rb_star = (RatingBar) convertView.findViewById(R.id.rb_star);
			holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		DtsmollTeacherCommentListSeeTipEntity entity = list.get(groupPosition).contents.get(childPosition);
		holder.tv_tag_name.setText(entity.tag_name);
		holder.rb_star.setRating(entity.star);
		// A null or empty comment hides the text view so a tag with only a star rating leaves no
		// blank line. Visibility is set in both branches because a recycled row keeps whatever
		// visibility its last binding left.
		if (entity.text == null || entity.text.length() == 0) {
			holder.tv_text.setVisibility(View.GONE);
		} else {
			holder.tv_text.setVisibility(View.VISIBLE);
			holder.tv_text.setText(entity.text);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable, so taps on a comment line produce no child click.
		return false;
	}

	class GroupHolder {
		ImageView iv_avatar;
		TextView tv_name;
		TextView tv_time;
	}

	class ChildHolder {
		TextView tv_tag_name;
		RatingBar rb_star;
		TextView tv_text;
	}
}
