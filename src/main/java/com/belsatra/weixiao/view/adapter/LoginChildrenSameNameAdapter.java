/*
 * Lists student entries (name, sex icon, student number), each with a bind button and followed by
 * that entry's list of user accounts (avatar, name, username). getView fills the row, then setList
 * and addChild rebuild the nested account list. setList reads the holder field that getView has
 * just assigned, so it is only valid when called from inside getView. Confirming the bind dialog
 * hands the row's entity to the callback set through setCallback.
 */
package com.belsatra.weixiao.view.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.jentity.LoginChildrenSameNameEntity;
import com.belsatra.weixiao.model.jentity.LoginChildrenSameNameListEntity;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.util.ArrayList;

public class LoginChildrenSameNameAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<LoginChildrenSameNameEntity> list;

	/**
	 * Shared by the whole adapter rather than kept per row: it points at the holder of the row
	 * most recently bound, and setList relies on that.
	 */
	private ViewHolder holder;

	private SimpleCallback callback;

	private int parentId;
	private int userType;

	public LoginChildrenSameNameAdapter(Context mContext, ArrayList<LoginChildrenSameNameEntity> list, int parentId, int userType) {
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.list = list;
		this.parentId = parentId;
		this.userType = userType;

	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_login_children_same_name, null);
			holder = new ViewHolder();
			holder.ll_top = (LinearLayout) convertView.findViewById(R.id.ll_top);
			holder.tv_name_children = (TextView) convertView.findViewById(R.id.tv_name_children);
			holder.iv_boy = (ImageView) convertView.findViewById(R.id.iv_boy);
			holder.iv_girl = (ImageView) convertView.findViewById(R.id.iv_girl);
			holder.tv_children_id = (TextView) convertView.findViewById(R.id.tv_children_id);
			holder.btn_binding = (Button) convertView.findViewById(R.id.btn_binding);

			holder.ll_line = (LinearLayout) convertView.findViewById(R.id.ll_line);
			holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
			holder.ll_list_users = (LinearLayout) convertView.findViewById(R.id.ll_list_users);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final LoginChildrenSameNameEntity entity = list.get(position);
		// The header block appears only above the first row; other rows hide it so a recycled
		// first-row view does not repeat it.
		if (position == 0) {
			holder.ll_top.setVisibility(View.VISIBLE);
		} else {
			holder.ll_top.setVisibility(View.GONE);
		}

		holder.tv_name_children.setText(entity.student_name);
		// A sex of 1 shows the boy icon; any other value, including 0, shows the girl icon.
		if (entity.sex == 1) {
			holder.iv_boy.setVisibility(View.VISIBLE);
			holder.iv_girl.setVisibility(View.GONE);
		}else {
			holder.iv_boy.setVisibility(View.GONE);
			holder.iv_girl.setVisibility(View.VISIBLE);
		}
		holder.tv_children_id.setText("学生ID: " + entity.student_number);

		// Re-set on every bind, and the final entity captured here keeps the click tied to the
		// row's current student.
		holder.btn_binding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomDialog.createCustomDialogCommon(mContext, "是否确定应用此ID为您的ID", "确定", "取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The entity reaches the callback only when which equals 12345 and a
						// callback has been set; the dialog is dismissed for every button.
						if (which == 12345) {
							if (callback != null) {
								callback.onCallback(entity);
							}
						}
						dialog.dismiss();
					}
				}).show();
			}
		});

		setList(holder.ll_list_users,entity.list);

		return convertView;
	}

	/**
	 * Clears the container first so a recycled row never mixes accounts. A null or empty list also
	 * hides the divider and label, and a non-empty one shows them again.
	 */
	private void setList(LinearLayout view, ArrayList<LoginChildrenSameNameListEntity> list1) {
		view.removeAllViews();
		if (list1 ==  null || list1.isEmpty()) {
			holder.ll_line.setVisibility(View.GONE);
			holder.tv_text.setVisibility(View.GONE);
			return;
		}

		holder.ll_line.setVisibility(View.VISIBLE);
		holder.tv_text.setVisibility(View.VISIBLE);

		// One inflated child per account, appended in list order.
		for(LoginChildrenSameNameListEntity entity : list1) {
			addChild(view,entity);
		}
	}

	/**
	 * Inflated with a null parent, then added with the container's default layout params.
	 */
	private void addChild(LinearLayout view, LoginChildrenSameNameListEntity entity) {
		View child = mInflater.inflate(R.layout.item_login_list_users, null);
		ImageView iv_avatar = (ImageView) child.findViewById(R.id.iv_avatar);
		TextView tv_name = (TextView) child.findViewById(R.id.tv_name);
		TextView tv_account = (TextView) child.findViewById(R.id.tv_account);

		AccountController.setAvatar(mContext, iv_avatar, entity.avatar);
		tv_name.setText(entity.name);
		tv_account.setText("账号: " + entity.username);
		view.addView(child);
	}

	class ViewHolder {
		LinearLayout ll_top;
		TextView tv_name_children;
		ImageView iv_boy;
		ImageView iv_girl;
		TextView tv_children_id;
		Button btn_binding;
		LinearLayout ll_line;
		TextView tv_text;
		LinearLayout ll_list_users;
	}

	public void setCallback(SimpleCallback callback) {
		this.callback = callback;
	}

}
