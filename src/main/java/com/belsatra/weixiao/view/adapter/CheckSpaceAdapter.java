/*
 * Shows a fixed menu of up to three growth-space entries for one student, identified by cid and
 * number. Titles come from a string array and icons from ICONS, matched by position. Each bind
 * sets the red dot from RedDotController, and row clicks go through click(), which chooses the
 * activity by position.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.view.activity.growthspace.BodyMainActivity;
import com.belsatra.weixiao.view.activity.growthspace.FootprintsActivity;
import com.belsatra.weixiao.view.activity.growthspace.ScoreMainActivity;

/**
 * 查看某个学生的成长空间：成绩、体质、成长足迹三项（标题取 R.array.growth_space 的前三项，
 * 与成长空间首页同序）。点击一行打开对应页面，并带上 cid 和 number。
 */
public class CheckSpaceAdapter extends BaseAdapter {

	/**
	 * ICONS has exactly three entries, so this cap keeps getView from indexing past ICONS when the
	 * title array is longer.
	 */
	private static final int ITEM_COUNT = 3;
	private static final int[] ICONS = new int[]{R.drawable.icon_growth_scores, R.drawable.icon_growth_body_d, R.drawable.icon_space_footprint_d};

	private Context context;
	private long cid;
	private long number;
	private String[] titles;

	public CheckSpaceAdapter(Context context, long cid, long number) {
		this.context = context;
		this.cid = cid;
		this.number = number;
		this.titles = context.getResources().getStringArray(R.array.growth_space);
	}

	@Override
	public int getCount() {
		// The count is the smaller of three and the title count. With two titles, only two rows
		// appear.
		return Math.min(ITEM_COUNT, titles.length);
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_check_space, null);
			holder.ll_title = (LinearLayout) convertView.findViewById(R.id.ll_title);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.iv_new = (ImageView) convertView.findViewById(R.id.iv_new);
			holder.iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_title.setText(titles[position]);
		holder.iv_icon.setImageResource(ICONS[position]);
		// The divider is hidden under the last row only. With three rows, row 2 has no line
		// beneath it.
		holder.iv_line.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
		// 成绩和体质按模块 id（10006、10005）显示红点
		boolean hasNew = false;
		if (position == 0) {
			hasNew = RedDotController.getInstance().spaceModuleHasNew(10006L, cid);
		} else if (position == 1) {
			hasNew = RedDotController.getInstance().spaceModuleHasNew(10005L, cid);
		}
		// INVISIBLE rather than GONE keeps the dot's space, so titles line up whether or not a dot
		// shows. The footprint row always has hasNew false.
		holder.iv_new.setVisibility(hasNew ? View.VISIBLE : View.INVISIBLE);
		// A new listener is set on each bind, so a recycled row opens the page for its current
		// position, not an earlier one.
		holder.ll_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click(position);
			}
		});
		return convertView;
	}

	private void click(int position) {
		Intent intent;
		// The mid passed here matches the module id used for the red dot at the same position, so
		// the page opened and the dot refer to the same module.
		if (position == 0) {
			intent = new Intent(context, ScoreMainActivity.class);
			intent.putExtra("mid", 10006L);
		} else if (position == 1) {
			intent = new Intent(context, BodyMainActivity.class);
			intent.putExtra("mid", 10005L);
		} else {
			// The footprint page gets its title from the array instead of a module id.
			intent = new Intent(context, FootprintsActivity.class);
			intent.putExtra("title", titles[position]);
		}
		intent.putExtra("cid", cid);
		intent.putExtra("number", number);
		context.startActivity(intent);
	}

	class ViewHolder {
		LinearLayout ll_title;
		ImageView iv_icon;
		TextView tv_title;
		ImageView iv_new;
		ImageView iv_line;
	}
}
