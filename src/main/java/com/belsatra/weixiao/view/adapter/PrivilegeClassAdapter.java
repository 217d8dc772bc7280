/*
 * Lists classes for multi-selection behind a "select all" header. The header entity sits at
 * dataList index 0 and the class rows occupy indices 1 onward, each carrying its own isSelected
 * flag in the shared list. Tapping the header sets every entity's flag, the header's included.
 * Tapping a class row flips that row's flag and then checkTitleSelected recomputes the header
 * flag. getSelectedItems reads the flags back as ClassEntity objects. Most methods read index 0
 * directly, so the list must be non-empty whenever they run.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.model.jentity.ClassEntity;
import com.belsatra.weixiao.model.jentity.MyClassEntity;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeClassAdapter extends BaseAdapter {

	// 适配器数据
	private List<MyClassEntity> dataList;
	private LayoutInflater mInflater;
	private Context context;
	private static final int TYPE_HEADER = 0; // 标题
	/**
	 * Row types match getViewTypeCount's 2, so ListView only hands a recycled header view to the
	 * header position and a body view to body rows.
	 */
	public static final int TYPE_BODY = 1; // 内容

	public PrivilegeClassAdapter(List<MyClassEntity> dataList, Context context) {
		this.dataList = dataList;
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Skips index 0, the header, and copies each selected class's tagid and tagname into a new
	 * ClassEntity. A null list yields an empty result.
	 */
	public ArrayList<ClassEntity> getSelectedItems() {
		ArrayList<ClassEntity> res = new ArrayList<ClassEntity>();
		if (dataList != null) {
			int len = dataList.size();
			for (int i = 1; i < len; i++) {
				MyClassEntity entity = dataList.get(i);
				if (entity.isSelected) {
					ClassEntity classEntity = new ClassEntity(entity.tagid, entity.tagname);
					res.add(classEntity);
				}
			}
		}

		return res;
	}

	/**
	 * Loops over the whole list, so the header flag is set along with every class flag.
	 */
	private void setGroupSelected(boolean isSelect) {
		for (MyClassEntity entity : dataList) {
			entity.isSelected = isSelect;
		}
		notifyDataSetChanged();
	}

	/**
	 * The header becomes selected only when no class row is unselected. With no class rows at all,
	 * the loop never sets unSelected, so the header ends up selected.
	 */
	public void checkTitleSelected() {
		List<MyClassEntity> res = getGroupByType();
		boolean unSelected = false;
		for (MyClassEntity entity : res) {
			if (!entity.isSelected) {
				unSelected = true;
				break;
			}
		}

		MyClassEntity t = getTitleByType();
		t.isSelected = !unSelected;
		notifyDataSetChanged();
	}

	private List<MyClassEntity> getGroupByType() {
		List<MyClassEntity> res = new ArrayList<MyClassEntity>();
		int len = dataList.size();
		for (int i = 1; i < len; i++) {
			res.add(dataList.get(i));
		}
		return res;
	}

	private MyClassEntity getTitleByType() {
		return dataList.get(0);
	}

	@Override
	public int getItemViewType(int position) {
		// Positions past the end report -1. Otherwise index 0 is the header and every other index
		// is a body row.
		return position >= dataList.size() ? -1 : (position == 0 ? TYPE_HEADER : TYPE_BODY);
	}

	/**
	 * Only swaps the reference without notifying, so the caller must call notifyDataSetChanged to
	 * redraw.
	 */
	public void setData(List<MyClassEntity> data) {
		this.dataList = data;
	}

	public int getCount() {
		return dataList.size();
	}

	/**
	 * Returns the entity at dataList index p, which is the row that getView draws at p.
	 */
	public Object getItem(int position) {
		int index = position;
		return index >= 0 && index < dataList.size() ? dataList.get(index) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MyClassEntity entity = dataList.get(position);
		switch (getItemViewType(position)) {
		case TYPE_HEADER:
			final TitleHolder tmpHeader;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.layout_multi_msg_item_title, null);
				tmpHeader = new TitleHolder(convertView);
				convertView.setTag(tmpHeader);
			} else {
				tmpHeader = (TitleHolder) convertView.getTag();
			}

			tmpHeader.title.setText("全选");
			tmpHeader.titleCheck.setBackgroundResource(entity.isSelected ? R.drawable.rb_selected_p : R.drawable.rb_selected_d);
			// The listener is replaced on every bind so that it captures the entity for this
			// position rather than the one a recycled view last showed.
			tmpHeader.llTitleCheck.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The icon is switched at once for feedback. setGroupSelected then updates all
					// flags and redraws the whole list from them.
					if (entity.isSelected) {
						tmpHeader.titleCheck.setBackgroundResource(R.drawable.rb_selected_d);
						setGroupSelected(false);
					} else {
						tmpHeader.titleCheck.setBackgroundResource(R.drawable.rb_selected_p);
						setGroupSelected(true);
					}
				}
			});
			break;
		case TYPE_BODY:
			final BodyHolder tmpBody;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.layout_multi_msg_item_body, null);
				tmpBody = new BodyHolder(convertView);
				convertView.setTag(tmpBody);
			} else {
				tmpBody = (BodyHolder) convertView.getTag();
			}
			tmpBody.name.setText(entity.tagname);
			// The avatar is loaded through AccountController from the entity's pic field.
			AccountController.setClassAvatar(context, tmpBody.avatar, entity.pic);
			tmpBody.checkbox.setBackgroundResource(entity.isSelected ? R.drawable.rb_selected_p : R.drawable.rb_selected_d);
			// Rebound on every bind for the same recycling reason as the header listener.
			tmpBody.ll_checkbox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (entity.isSelected) {
						tmpBody.checkbox.setBackgroundResource(R.drawable.rb_selected_d);
						entity.isSelected = false;
					} else {
						tmpBody.checkbox.setBackgroundResource(R.drawable.rb_selected_p);
						entity.isSelected = true;
					}
					// Recomputing the header after each toggle keeps "select all" in step with the
					// class rows.
					checkTitleSelected();
				}
			});

			break;
		}
		return convertView;
	}

	static final class BodyHolder {
		ImageView avatar;
		TextView name;
		ImageView checkbox;
		LinearLayout ll_checkbox;
		ImageView ivSepLine;

		public BodyHolder(View view) {
			avatar = (ImageView) view.findViewById(R.id.iv_avatar);
			name = (TextView) view.findViewById(R.id.tv_multi_contact_name);
			checkbox = (ImageView) view.findViewById(R.id.iv_multi_choose);
			ll_checkbox = (LinearLayout) view.findViewById(R.id.ll_multi_choose);
			ivSepLine = (ImageView) view.findViewById(R.id.iv_multi_sep);
		}
	}

	static final class TitleHolder {
		TextView title;
		ImageView titleCheck;
		LinearLayout llTitleCheck;

		public TitleHolder(View v) {
			title = (TextView) v.findViewById(R.id.tv_multi_title);
			titleCheck = (ImageView) v.findViewById(R.id.iv_multi_title_choose);
			llTitleCheck = (LinearLayout) v.findViewById(R.id.ll_multi_title_choose);

		}
	}

}
