/*
 * Shows an inspector's profile as a fixed list of labelled rows, with one row per entry of a
 * string-array resource and that entry as the row title. getView recycles row views through a
 * ViewHolder and resets every child view to a default look. initialInspectorInfo then fills the
 * row from the shared EduinProfileEntity by position: 0 photo, 1 real name from ConfigDao, 2
 * telephone, 3 email, 4 job, 5 company, 6 duty. Afterwards getView adds section decoration: a top
 * block above row 0, and a bottom block in place of the divider after rows 3 and 6.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.EduinProfileEntity;

public class EduInspectorInfoAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Row titles, loaded once from resources; the array length is the row count and each title is
	 * read by position.
	 */
	private String[] dataList;
	/**
	 * Profile shared by all rows; while it is null, rows show only their titles.
	 */
	private EduinProfileEntity eduinProfileEntity;

	public EduInspectorInfoAdapter(EduinProfileEntity eduinProfileEntity, Context context) {
		super();
		this.context = context;
		mInflater = LayoutInflater.from(context);
		dataList = context.getResources().getStringArray(R.array.inspector_info_list);
		this.eduinProfileEntity = eduinProfileEntity;
	}

	/**
	 * Only replaces the entity and does not notify the list, so the caller decides when rows are
	 * redrawn.
	 */
	public void setData(EduinProfileEntity eduinProfileEntity) {
		this.eduinProfileEntity = eduinProfileEntity;
	}

	@Override
	public int getCount() {
		return dataList.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the title string, or null for a position past the end of the array.
		return position >= dataList.length ? null : dataList[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Caches the child views of one inflated row so that a recycled row skips the findViewById
	 * lookups.
	 */
	class ViewHolder {
		LinearLayout ll_top;
		TextView tv_title;
		TextView tv_value;
		ImageView iv_avatar;
		TextView tv_intro;
		ImageView iv_right;
		LinearLayout ll_line;
		LinearLayout ll_bottom;
		ImageView iv_line_top;
		ImageView iv_line_bottom;
		LinearLayout ll_bg;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.item_eduin_personal_info, null);
			holder.ll_top = (LinearLayout) convertView.findViewById(R.id.ll_top);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
			holder.iv_right = (ImageView) convertView.findViewById(R.id.iv_right);
			holder.ll_line = (LinearLayout) convertView.findViewById(R.id.ll_line);
			holder.ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
			holder.iv_line_top = (ImageView) convertView.findViewById(R.id.iv_line_top);
			holder.iv_line_bottom = (ImageView) convertView.findViewById(R.id.iv_line_bottom);
			holder.ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// This is the live params object of ll_bg, so initialInspectorInfo edits its height in
		// place and then sets it back.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.ll_bg.getLayoutParams();

		// Every child is reset to the default look first, because a recycled view may come from
		// the photo row or the duty row and would otherwise keep that row's visibility.
		holder.iv_line_top.setVisibility(View.GONE);
		holder.iv_line_bottom.setVisibility(View.GONE);
		holder.ll_top.setVisibility(View.GONE);
		holder.iv_right.setVisibility(View.VISIBLE);
		holder.iv_avatar.setVisibility(View.GONE);
		holder.tv_value.setVisibility(View.VISIBLE);
		holder.tv_intro.setVisibility(View.GONE);
		holder.ll_line.setVisibility(View.VISIBLE);
		holder.ll_bottom.setVisibility(View.GONE);
		holder.ll_bg.setVisibility(View.VISIBLE);

		// Placeholder text shown when telephone, job, company or duty is empty.
		String emptyStr = context.getString(R.string.empty);

		initialInspectorInfo(position, holder, emptyStr, linearParams);

		// Only row 0 gets the top block; because the reset above hid it, no other row keeps it
		// after recycling.
		if (position == 0) holder.ll_top.setVisibility(View.VISIBLE);
		// Rows 3 and 6 close a section: the thin divider is swapped for the bottom block, which
		// the reset hid for every other row.
		if (position == 3
				 || position == 6) {
			holder.ll_line.setVisibility(View.GONE);
			holder.ll_bottom.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Sets the title, then the row height and the value view that matches the position; it changes
	 * nothing else when the entity is null.
	 */
	private void initialInspectorInfo(final int position, ViewHolder holder, String emptyStr, LinearLayout.LayoutParams linearParams) {
		holder.tv_title.setText(dataList[position]);
		if (eduinProfileEntity != null) {
			holder.iv_right.setVisibility(View.VISIBLE);
			if (position == 0) {
				// applyDimension converts dip to pixels using the screen density, so 74 dip at
				// density 2.0 gives 148 px; the cast drops any fraction. Row 0, which holds the
				// avatar, gets 74 dip and every other row gets 44 dip.
				linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 74, context.getResources().getDisplayMetrics());
				holder.ll_bg.setLayoutParams(linearParams);
			} else {
				linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, context.getResources().getDisplayMetrics());
				holder.ll_bg.setLayoutParams(linearParams);
			}
			if (position == 0) {
				holder.iv_avatar.setVisibility(View.VISIBLE);
				holder.tv_value.setVisibility(View.GONE);
				holder.tv_intro.setVisibility(View.GONE);
				// Only the avatar shows in this row; value and intro are hidden.
				AccountController.setEduinAvatar(context, holder.iv_avatar, eduinProfileEntity.getPhoto());
			} else if (position == 1) {
				holder.iv_avatar.setVisibility(View.GONE);
				holder.tv_value.setVisibility(View.VISIBLE);
				holder.tv_intro.setVisibility(View.GONE);
				// The real name comes from ConfigDao rather than the entity, and this row also
				// hides the right arrow.
				holder.iv_right.setVisibility(View.GONE);
				holder.tv_value.setText(ConfigDao.getInstance().getRealName());
			} else if (position == 2) {
				holder.iv_avatar.setVisibility(View.GONE);
				holder.tv_value.setVisibility(View.VISIBLE);
				holder.tv_intro.setVisibility(View.GONE);
				String phone = eduinProfileEntity.getTel();
				// StringUtil.isEmpty decides between the placeholder and the stored number; job,
				// company and duty below use the same check.
				if (StringUtil.isEmpty(phone)) {
					holder.tv_value.setText(emptyStr);
				} else {
					holder.tv_value.setText(phone);
				}
			} else if (position == 3) {
				holder.iv_avatar.setVisibility(View.GONE);
				holder.tv_value.setVisibility(View.VISIBLE);
				holder.tv_intro.setVisibility(View.GONE);
				String email = eduinProfileEntity.getEmail();
				holder.tv_value.setText(email);
			} else if (position == 4) {
				String job = eduinProfileEntity.getJob();
				if (StringUtil.isEmpty(job)) {
					holder.tv_value.setText(emptyStr);
				} else {
					holder.tv_value.setText(job);
				}
				holder.tv_value.setVisibility(View.VISIBLE);
				holder.tv_intro.setVisibility(View.GONE);
			} else if (position == 5) {
				String company = eduinProfileEntity.getCompany();
				if (StringUtil.isEmpty(company)) {
					holder.tv_value.setText(emptyStr);
				} else {
					holder.tv_value.setText(company);
				}
				holder.tv_value.setVisibility(View.VISIBLE);
				holder.tv_intro.setVisibility(View.GONE);
			} else if (position == 6) {
				// Row 6 overrides the 44 dip set above with 66 dip, and shows the duty in tv_intro
				// instead of tv_value.
				linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 66, context.getResources().getDisplayMetrics());
				holder.ll_bg.setLayoutParams(linearParams);
				String duty = eduinProfileEntity.getDuty();
				if (StringUtil.isEmpty(duty)) {
					holder.tv_intro.setText(emptyStr);
				} else {
					holder.tv_intro.setText(duty);
				}
				holder.tv_intro.setVisibility(View.VISIBLE);
				holder.tv_value.setVisibility(View.GONE);
			}
		}
	}
}
