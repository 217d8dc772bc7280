/*
 * Lists the members of class cid with a role label and avatar, and lets a TYPE_SCHOOL_MASTER user
 * change a member's grade-9 status. A tap opens a confirm dialog. A confirmed choice calls
 * changeMaster, which sends the request through ClassController; on success it updates the
 * entity's grade, sets isChanged and refreshes the list. Callers read isChanged to learn whether
 * any role change went through.
 */
package com.belsatra.weixiao.view.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.ClassController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.model.jentity.ClassMasterEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.util.List;

public class ClassMasterAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ClassMasterEntity> dataList;
	private long cid;
	private Context context;
	private Dialog loadingDialog;
	/**
	 * Set once a role change succeeds; the code shown never clears it.
	 */
	private boolean isChanged = false;

	public ClassMasterAdapter(List<ClassMasterEntity> mapList, long cid, Context context) {
		this.mInflater = LayoutInflater.from(context);
		this.dataList = mapList;
		this.cid = cid;
		this.context = context;
	}

	/**
	 * Replaces the list reference only and triggers no refresh, so callers must call
	 * notifyDataSetChanged themselves.
	 */
	public void setData(List<ClassMasterEntity> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	public boolean isChanged() {
		return isChanged;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null instead of throwing.
		return position >= dataList.size() ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = this.mInflater.inflate(R.layout.item_class_master, null);

			holder.iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_type = (TextView) view.findViewById(R.id.tv_type);

			holder.btn_add_master = (TextView) view.findViewById(R.id.btn_add_master);
			holder.btn_del_master = (TextView) view.findViewById(R.id.btn_del_master);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final ClassMasterEntity entity = dataList.get(position);
		holder.tv_name.setText(entity.name);
		// Grade 9 gets the first label, grade 0 the second, and any other grade the third.
		if (entity.grade == 9) {
			holder.tv_type.setText("管理员");
		} else if (entity.grade == 0) {
			holder.tv_type.setText("成员");
		} else {
			holder.tv_type.setText("未加入");
		}
		AccountController.setAvatar(context, holder.iv_avatar, entity.avatar);

		// Users who are not TYPE_SCHOOL_MASTER see neither button; for school masters, grade-9
		// members show the del button and everyone else the add button.
		if (ConfigDao.getInstance().getUserType() != AccountEntity.TYPE_SCHOOL_MASTER) {
			holder.btn_add_master.setVisibility(View.GONE);
			holder.btn_del_master.setVisibility(View.GONE);
		} else {
			if (entity.grade == 9) {
				holder.btn_add_master.setVisibility(View.GONE);
				holder.btn_del_master.setVisibility(View.VISIBLE);
			} else {
				holder.btn_add_master.setVisibility(View.VISIBLE);
				holder.btn_del_master.setVisibility(View.GONE);
			}
		}
		// The current user's own row never shows either button, overriding the choice above.
		if (entity.uid == ConfigDao.getInstance().getUID()) {
			holder.btn_add_master.setVisibility(View.GONE);
			holder.btn_del_master.setVisibility(View.GONE);
		}

		// Both buttons open the same confirm dialog, and its prompt depends on the entity's
		// current grade rather than on which button was tapped; the dialog is kept in the holder
		// so its callback can dismiss it.
		holder.btn_add_master.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String tip;
				if (entity.grade == 9) {
					tip = context.getString(R.string.del_class_master);
				} else {
					tip = context.getString(R.string.add_class_master);
				}
				holder.delDialog =
						CustomDialog.createCustomDialogCommon(context, tip, context.getString(R.string.ok),
								context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// 12345: the dialog's confirm button
										if (which == 12345) {
											changeMaster(entity);
										}
										// Dismissed on any choice, whether confirmed or not.
										holder.delDialog.dismiss();
									}
								});
				holder.delDialog.show();
			}
		});
		holder.btn_del_master.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String tip;
				if (entity.grade == 9) {
					tip = context.getString(R.string.del_class_master);
				} else {
					tip = context.getString(R.string.add_class_master);
				}
				holder.delDialog =
						CustomDialog.createCustomDialogCommon(context, tip, context.getString(R.string.ok),
								context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (which == 12345) {
											changeMaster(entity);
										}
										holder.delDialog.dismiss();
									}
								});
				holder.delDialog.show();
			}
		});
		return view;
	}

	/**
	 * 管理员方法调用
	 * @param entity
     */
	private void changeMaster(final ClassMasterEntity entity) {
		// Type 2 for a grade-9 member, 1 for anyone else.
		int type;
		if (entity.grade == 9) {
			type = 2;
		} else {
			type = 1;
		}
		// Created lazily on first use and reused for later calls.
		if (loadingDialog == null) {
			loadingDialog = CustomDialog.createCustomLoadingDialog(context);
		}
		loadingDialog.show();
		// A final copy of type, so the callback can tell which change was requested.
		final int i = type;
		ClassController.getInstance().setClassMaster(type, cid, ConfigDao.getInstance().getUID(), entity.uid, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				// Dismissed before the outcome is checked, so the loading dialog closes on every
				// callback.
				loadingDialog.dismiss();
				if (data != null) {
					if (data instanceof ResultEntity) {
						ResultEntity res = (ResultEntity) data;
						// The grade is updated locally only on success, while the result message
						// is toasted either way.
						if (res.isResult()) {
							if (i == 1) {
								entity.grade = 9;
								UsageReportManager.getInstance().putHit(UsageConstant.ID_SET_CLASS_MASTER);
							} else {
								entity.grade = 0;
								UsageReportManager.getInstance().putHit(UsageConstant.ID_UNSET_CLASS_MASTER);
							}
							isChanged = true;
							notifyDataSetChanged();
						}
						ToastUtil.showShortToast(res.getMessage());
					}
				} else {
					// Null data means no result arrived, so a generic network or server error
					// toast is shown.
					ToastUtil.showLongToast(R.string.network_or_server_error);
				}
			}
		});
	}

	/**
	 * delDialog holds the confirm dialog most recently opened from this row.
	 */
	class ViewHolder {
		ImageView iv_avatar;
		TextView tv_name;
		TextView tv_type;
		TextView btn_add_master;
		TextView btn_del_master;
		Dialog delDialog;
	}
}
