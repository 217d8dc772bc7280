/*
 * Presents related persons as selectable rows with a name, a rounded avatar and a checked or
 * unchecked marker, and keeps selection state on the entity objects themselves. Null entries in
 * the data list are skipped throughout: getCount counts only non-null entries and
 * getClassMemberEntity maps a row position onto the matching non-null entry, so positions stay
 * consistent. Tapping an enabled row toggles its selection, redraws the list and passes the entity
 * to the SimpleCallback. The bulk methods set every enabled entry at once, and disabled entries
 * are never changed. The list starts empty and is replaced by setDataList.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.jentity.RelatedPersonEntity;
import com.belsatra.weixiao.view.activity.attence.ChooseRelatedPersonActivity;
import com.belsatra.weixiao.view.customview.glide.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class RelatedPersonAdapter extends BaseAdapter{

	private static final String TAG = "RelatedPersonAdapter";

	/**
	 * Starts empty so the counting and selection loops work before setDataList is called.
	 */
	private List<RelatedPersonEntity.MessageBean> mDatas = new ArrayList<RelatedPersonEntity.MessageBean>();
	private LayoutInflater inflater;
	private Context context;

	private SimpleCallback callback;

	public RelatedPersonAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Counts non-null entries only; for [A, null, B] the list shows 2 rows.
		int size = 0;
		if (mDatas != null) {
			for (RelatedPersonEntity.MessageBean entity : mDatas) {
				if (entity != null) size++;	
			}
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_related_person, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Maps the position over non-null entries only, the same way selectChild does.
		final RelatedPersonEntity.MessageBean relatedPersonEntity = getClassMemberEntity(position);
		holder.tv_name.setText(relatedPersonEntity.getName());
		Glide.with(context)
				.load(relatedPersonEntity.getAvatar())
				.transform(new GlideRoundTransform(context,10))
				.into(holder.iv_avatar);
		// Both branches set the marker, so a recycled row never keeps the previous entity's state.
		if (relatedPersonEntity.isSelected()) {
			holder.iv_choose.setBackgroundResource(R.drawable.rb_gander_big_p);
		} else {
			holder.iv_choose.setBackgroundResource(R.drawable.rb_gander_big_d);
		}

		holder.rl_member.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled entries ignore taps; selectChild repeats the enabled check, so the
				// toggle happens once and the callback sees the new state.
				if (relatedPersonEntity.isEnable()) {
					selectChild(position);
					if (callback != null)
						callback.onCallback(relatedPersonEntity);
				}
			}
		});
		holder.rl_member.setVisibility(View.VISIBLE);
		return convertView;
	}

	/**
	 * Holds all child views of item_related_person; only the name, avatar, marker and member row
	 * are filled by getView.
	 */
	class ViewHolder {

		RelativeLayout rl_title;
		RelativeLayout rl_member;
		TextView tv_all;
		TextView tv_name;
		TextView tv_title;
		ImageView iv_avatar;
		ImageView iv_choose;
		ImageView iv_choose_title;
		ImageView iv_line;

		public ViewHolder(View view) {
			rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
			rl_member = (RelativeLayout) view.findViewById(R.id.rl_member);
			tv_all = (TextView) view.findViewById(R.id.tv_all);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
			iv_choose = (ImageView) view.findViewById(R.id.iv_choose);
			iv_choose_title = (ImageView) view.findViewById(R.id.iv_choose_title);
			iv_line = (ImageView) view.findViewById(R.id.iv_line);
		}
	}

	/**
	 * Walks the list counting only non-null entries until the count equals position; with [A,
	 * null, B], position 1 skips the null and returns B. Returns null when position is past the
	 * last non-null entry.
	 */
	private RelatedPersonEntity.MessageBean getClassMemberEntity(int position) {
		int temp = 0;
		RelatedPersonEntity.MessageBean entity = null;
		for (RelatedPersonEntity.MessageBean mGroupMap1 : mDatas) {
			if (mGroupMap1 != null) {
				entity = mGroupMap1;
				if (entity != null) {
					if (temp == position) {
						return entity;
					}
					temp++;
				}
			}
		}
		return null;
	}

	public void setCallback(SimpleCallback callback) {
		this.callback = callback;
	}

	/**
	 * Takes the given list as the backing store, so later selection changes are written into those
	 * same entity objects.
	 */
	public void setDataList(List<RelatedPersonEntity.MessageBean> entities) {
		this.mDatas = entities;
		notifyDataSetChanged();
	}
	/**
	 * Flips the selection of the entity at the given visible position and redraws; a disabled
	 * entry is left as it is.
	 */
	public void selectChild(int position) {
		RelatedPersonEntity.MessageBean entity = getClassMemberEntity(position);
		if (entity.isEnable()) {
			entity.setSelected(!entity.isSelected());
			notifyDataSetChanged();
		}
	}

	public void selectGroup(int grouppos) {
		// Inverts the group state: if every enabled entry is already selected, all are deselected;
		// otherwise all enabled entries become selected.
		selectGroup(!isGroupAllSelected(grouppos), grouppos);
		notifyDataSetChanged();
	}

	/**
	 * Any enabled, unselected entry counts as "not all selected"; null and disabled entries are skipped.
	 */
	private boolean isGroupAllSelected(int grouppos) {
		boolean flag = true;
		for (RelatedPersonEntity.MessageBean test : mDatas) {
			if (test != null && test.isEnable() && !test.isSelected()) {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * 是否全选
	 */
	public boolean isSelectedAll() {
		boolean flag = true;
		if (mDatas!=null){
			Log.e(TAG,"--------->>"+mDatas);
			for (RelatedPersonEntity.MessageBean test : mDatas) {
				if (test != null && test.isEnable() && !test.isSelected()) {
					flag = false;
				}
			}
		}else {
			ChooseRelatedPersonActivity.isNull = true;
		}
		return flag;
	}
	/**
	 * Sets the given state on each non-null enabled entry without redrawing; the public
	 * selectGroup redraws afterwards.
	 */
	private void selectGroup(boolean select, int grouppos) {
		for (RelatedPersonEntity.MessageBean test : mDatas) {
			if (test != null && test.isEnable()) {
				test.setSelected(select);
			}
		}
	}

	/**
	 * Same effect as the group variant but null-safe, and it redraws only when a list is present.
	 */
	public void selectAll(boolean select) {
		if (mDatas != null) {
			for (RelatedPersonEntity.MessageBean test : mDatas) {
				if (test != null) {
					if (test.isEnable())
					test.setSelected(select);
				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Only entries that are both enabled and selected count, so preselected disabled entries do
	 * not add to the total.
	 */
	public int getSelectedCount() {
		int selectedCount = 0;
		for (RelatedPersonEntity.MessageBean test : mDatas) {
			if (test != null && test != null) {
				if (test.isSelected() && test.isEnable()) {
					selectedCount++;
				}
			}
		}
		return selectedCount;
	}

}
