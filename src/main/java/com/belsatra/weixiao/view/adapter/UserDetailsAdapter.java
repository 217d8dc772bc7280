/*
 * Shows a user's profile fields as title and value rows. A row whose type is "mobile" and whose
 * value passes RegisterActivity.isUserNumber gets an arrow, a pressable background and a click
 * listener. That click opens a two-item menu: the first item opens the dialer with the number
 * filled in, and the second copies it to the clipboard and shows a toast. Every other row has its
 * listener and arrow cleared and a plain background set. This matters because a recycled view may
 * still carry a phone row's setup.
 */
package com.belsatra.weixiao.view.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.UserProfileFieldEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.login.RegisterActivity;

import java.util.List;

public class UserDetailsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private List<UserProfileFieldEntity> entities;

	private Context context;

	public UserDetailsAdapter(List<UserProfileFieldEntity> entities, Context context) {
		this.mInflater = LayoutInflater.from(context);
		this.entities = entities;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return entities == null ? 0 : entities.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_user_details, null);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
			viewHolder.iv_right = (ImageView) convertView.findViewById(R.id.iv_right);
			viewHolder.iv_line = (ImageView) convertView.findViewById(R.id.iv_line);
			viewHolder.ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// No check on i; the list view only asks for positions below getCount.
		final UserProfileFieldEntity entity = entities.get(i);
		viewHolder.tv_title.setText(entity.title);
		viewHolder.tv_message.setText(entity.value);

		// Calling equals on the literal keeps a null type from throwing; both conditions must hold
		// for the row to become tappable.
		if ("mobile".equals(entity.type) && RegisterActivity.isUserNumber(entity.value)) {
			viewHolder.iv_right.setVisibility(View.VISIBLE);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showDialog(entity);
				}
			});
			// sel_bg_gary is set only on phone rows, giving them pressed-state feedback that the
			// white background of other rows lacks.
			viewHolder.ll_bg.setBackgroundResource(R.drawable.sel_bg_gary);
		} else {
			// Clearing the listener keeps a view recycled from a phone row from opening the dialog
			// for a field that is not a phone number.
			convertView.setOnClickListener(null);
			viewHolder.iv_right.setVisibility(View.GONE);
			viewHolder.ll_bg.setBackgroundColor(context.getResources().getColor(R.color.white_6_ffffff));
		}

		return convertView;
	}

	static class ViewHolder{
		TextView tv_title;
		TextView tv_message;
		ImageView iv_right;
		ImageView iv_line;
		LinearLayout ll_bg;
	}

	/**
	 * The order of items fixes the indexes the click handler tests: index 0 is call, index 1 is
	 * copy.
	 */
	private void showDialog(final UserProfileFieldEntity entity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		CharSequence[] items = {"呼叫", "复制"};

		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					// ACTION_DIAL only opens the dialer with the number filled in and does not
					// place the call. The NEW_TASK flag lets the start succeed even when context
					// is not an Activity.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.value));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} else if (which == 1) {
					ToastUtil.showShortToast("已复制");
					BaseActivity.setClipboard(entity.value);
				}
			}
		});
		AlertDialog dialog = builder.create();
		// Tapping outside the menu closes it without doing anything.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
