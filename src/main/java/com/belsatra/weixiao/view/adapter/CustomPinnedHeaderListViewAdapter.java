/*
 * Builds a sectioned list of MyClassEntity rows from a MyClassListBureauEntity, with headers taken
 * from titles. sections and titles are parallel lists filled together in the constructor, so index
 * n in one always matches index n in the other. The SectionedBaseAdapter methods read only these
 * two lists, and nothing changes them after construction, so new data needs a new adapter.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.MyClassEntity;
import com.belsatra.weixiao.model.jentity.MyClassListBureauEntity;
import com.belsatra.weixiao.view.fragment.main.weike.SectionedBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 教育局账号的班级（部门）列表，分组悬停显示：“我管理的”和“我加入的”两组，空的组不显示。
 * 每行显示班级头像、名称、成员数和简介（与 MyClassAdapter 同样的行）。
 */
public class CustomPinnedHeaderListViewAdapter extends SectionedBaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<List<MyClassEntity>> sections = new ArrayList<List<MyClassEntity>>();
	private List<String> titles = new ArrayList<String>();

	public CustomPinnedHeaderListViewAdapter(Context context, MyClassListBureauEntity entity) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		// 与点击处理中相同的分组顺序：先管理的，再加入的，空组跳过
		if (entity != null) {
			if (entity.administratorList != null && entity.administratorList.size() > 0) {
				sections.add(entity.administratorList);
				titles.add("我管理的");
			}
			if (entity.joinList != null && entity.joinList.size() > 0) {
				sections.add(entity.joinList);
				titles.add("我加入的");
			}
		}
	}

	@Override
	public Object getItem(int section, int position) {
		return sections.get(section).get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		// The id is the position within its section, so rows in different sections can share an
		// id.
		return position;
	}

	@Override
	public int getSectionCount() {
		return sections.size();
	}

	@Override
	public int getCountForSection(int section) {
		// Every stored section is non-empty, because the constructor skips null or empty lists.
		return sections.get(section).size();
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Row views are inflated once and their children kept in a ViewHolder. Header views are
		// not; they look up their text view on each call.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_my_class, null);
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.tv_class_name = (TextView) convertView.findViewById(R.id.tv_class_name);
			holder.tv_member_num = (TextView) convertView.findViewById(R.id.tv_member_num);
			holder.tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
			holder.iv_new = (ImageView) convertView.findViewById(R.id.iv_new);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyClassEntity entity = sections.get(section).get(position);
		holder.tv_class_name.setText(entity.tagname);
		holder.tv_member_num.setText(entity.membernum + "人");
		holder.tv_intro.setText(entity.intro);
		// The new-item marker from the shared row layout is always hidden here.
		holder.iv_new.setVisibility(View.GONE);
		// The default class avatar shows while loading and when loading fails.
		Glide.with(context).load(entity.pic).centerCrop().placeholder(R.drawable.icon_class_avatar_defalt)
				.error(R.drawable.icon_class_avatar_defalt).into(holder.iv_avatar);
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_class_section_header, null);
		}
		// 分组头不响应点击
		convertView.setClickable(false);
		TextView tv_section = (TextView) convertView.findViewById(R.id.tv_section);
		// The header text is taken by the same index as the section, which works because titles
		// and sections were added in step.
		tv_section.setText(titles.get(section));
		return convertView;
	}

	class ViewHolder {
		ImageView iv_avatar;
		TextView tv_class_name;
		TextView tv_member_num;
		TextView tv_intro;
		ImageView iv_new;
	}
}
