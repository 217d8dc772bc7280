/*
 * Lists joinable classes for the signed-in user and runs the chosen action once the user confirms
 * a class. getView binds each JoinClassEntity, hides the row whose tagid equals the cid from
 * setCid, and wires the join button to a confirmation dialog. The dialog handler branches on the
 * type given to the constructor: one branch hands the chosen tagid back to the calling Activity,
 * one switches class through RegisterController and broadcasts OUT_CLASS_CHANGED, and the rest go
 * through joinClass, which checks permissions before asking ClassController to join. Every path
 * that finishes casts the context to Activity.
 */
package com.belsatra.weixiao.view.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.ClassController;
import com.belsatra.weixiao.controller.custom.MsgChatV1Controller;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.AccountEntity;
import com.belsatra.weixiao.model.jentity.JoinClassEntity;
import com.belsatra.weixiao.model.jentity.JoinClassResultEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.classes.JoinClassActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.util.List;

public class JoinClassAdapter extends BaseAdapter {
	/**
	 * Cast to Activity wherever a result is set or the screen is finished, so it must be the
	 * hosting Activity and not an application context.
	 */
	private Context context;
	private List<JoinClassEntity> dataList;
	private LayoutInflater mInflater;
	// 当前班级id，该班级的条目不显示
	private long cid;
	/**
	 * Created on first use by joinClass(long) or change and then reused, so repeated requests
	 * share one dialog.
	 */
	private Dialog loadingDialog;
	// 决定确认后的操作：返回所选班级、切换班级或加入班级
	private int type;
	
	public JoinClassAdapter(List<JoinClassEntity> list, Context context, int type) {
		this.mInflater = LayoutInflater.from(context);
		this.dataList = list;
		this.context = context;
		this.type = type;
	}
	
	/**
	 * Only swaps the reference; the caller has to call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setData(List<JoinClassEntity> entities) {
		this.dataList = entities;
	}
	
	/**
	 * Stays 0 until set. The same value is sent as the current class to HomeChooseClass and is the
	 * class whose chats are deleted after a switch.
	 */
	public void setCid(long cid) {
		this.cid = cid;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end returns null rather than throwing.
		return position >= dataList.size() ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled: the holder built on first inflate is kept as the view tag, so every
		// visibility below is set on each call, because a reused row keeps its previous state.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_join_class, null);
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.btn_join_tip = (Button) convertView.findViewById(R.id.btn_join_tip);
			holder.tv_already_joined = (TextView) convertView.findViewById(R.id.tv_already_joined);
			holder.tv_check_pending = (TextView) convertView.findViewById(R.id.tv_check_pending);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
			holder.ll_all = (LinearLayout) convertView.findViewById(R.id.ll_all);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final JoinClassEntity entity = dataList.get(position);
		
		// Students and parents always get the join button, whatever joined or applied say. Other
		// users get "already joined" when joined is 1, "pending" when applied is 1, and the button
		// otherwise; each branch leaves exactly one of the three visible.
		if (ConfigDao.getInstance().getUserType() == AccountEntity.TYPE_STUDENT || ConfigDao.getInstance().getUserType() == AccountEntity.TYPE_PARENTS) {
			holder.btn_join_tip.setVisibility(View.VISIBLE);
			holder.tv_already_joined.setVisibility(View.GONE);
			holder.tv_check_pending.setVisibility(View.GONE);
		} else {
			if (entity.joined == 1) {
				holder.btn_join_tip.setVisibility(View.GONE);
				holder.tv_already_joined.setVisibility(View.VISIBLE);
				holder.tv_check_pending.setVisibility(View.GONE);
			} else {
				if (entity.applied == 1) {
					holder.btn_join_tip.setVisibility(View.GONE);
					holder.tv_already_joined.setVisibility(View.GONE);
					holder.tv_check_pending.setVisibility(View.VISIBLE);
				} else {
					holder.btn_join_tip.setVisibility(View.VISIBLE);
					holder.tv_already_joined.setVisibility(View.GONE);
					holder.tv_check_pending.setVisibility(View.GONE);
				}
			}
		}

		// The matching row is hidden through ll_all, not removed, so getCount still counts it.
		// With cid never set it stays 0 and hides only an entity whose tagid is 0.
		if (cid == entity.tagid) {
			holder.ll_all.setVisibility(View.GONE);
		} else {
			holder.ll_all.setVisibility(View.VISIBLE);
		}
		
		holder.tv_name.setText(entity.tagname);
		holder.tv_intro.setText(entity.intro);
		
		AccountController.setClassAvatar(context, holder.iv_avatar, entity.pic);

		holder.btn_join_tip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is read again at click time, so if setData has swapped it, the entity
				// at this position in the new list is the one confirmed.
				JoinClassEntity currClass = dataList.get(position);
				showTipDialog("是否确认加入" + currClass.tagname + "?", currClass);
			}
		});
		return convertView;
	}

	/**
	 * 提示加入班级对话框
	 */
	private void showTipDialog(String string, final JoinClassEntity entity) {
		// The action runs only when which is 12345; any other button just closes the dialog, which
		// is dismissed in every case.
		Dialog dialog = CustomDialog.createCustomDialogCommon(context, string, "确定", "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 12345) {
					// Type 1001 returns tagid as the "cid" extra with RESULT_OK and closes, 1002
					// switches class, and any other value joins.
					if (type == 1001) {
						Intent intent = new Intent();
						intent.putExtra("cid", entity.tagid);
						((Activity)context).setResult(Activity.RESULT_OK, intent);
						((Activity)context).finish();
					} else if (type == 1002) {
						homeChangeClasses(entity);
					} else {
						joinClass(entity);
					}
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	// 判断加入班级的权限
	private void joinClass(JoinClassEntity entity) {
		// A null entity does nothing.
		if (entity != null) {
			// School masters and inspectors join directly whatever joinperm says. For others,
			// joinperm 0 joins directly, 1 opens JoinClassActivity for a result with request code
			// 1003, and any other value shows the cannot-join tip.
			if (AccountController.isSchoolMaster() || AccountController.isInspector()) {
				joinClass(entity.tagid);
			} else if (entity.joinperm == 0) {
				joinClass(entity.tagid);
			} else if (entity.joinperm == 1) {
				Intent intent = new Intent(context, JoinClassActivity.class);
				intent.putExtra("cid", entity.tagid);
				((Activity)context).startActivityForResult(intent, 1003);
			} else {
				showTipDialog();
			}
		}
	}
	
	private void homeChangeClasses(JoinClassEntity entity) {
		if (entity != null) {
			change(entity.tagid);
		}
	}
	
	/**
	 * The loading dialog is dismissed first in the callback. On result true a usage hit is
	 * recorded, TYPE_JOIN 0 is returned and the Activity finishes; the server message is toasted
	 * whether result is true or false, and null data gives the network error toast.
	 */
	private void joinClass(long cid) {
		if (loadingDialog == null) {
			loadingDialog = CustomDialog.createCustomLoadingDialog(context);
		}
		loadingDialog.show();
		ClassController.getInstance().teacherJoinClass(cid, null, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				loadingDialog.dismiss();
				if (data != null) {
					JoinClassResultEntity response = (JoinClassResultEntity) data;
					if (response.result) {
						UsageReportManager.getInstance().putHit(UsageConstant.ID_JOIN_CLASS);
						Intent intent = new Intent();
						intent.putExtra("TYPE_JOIN", 0);
						((Activity)context).setResult(Activity.RESULT_OK, intent);
						((Activity)context).finish();
					}
					ToastUtil.showShortToast(response.message.message);
				} else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
			}
		});
	}

	private void change(long cid_choose) {
		if (loadingDialog == null) {
			loadingDialog = CustomDialog.createCustomLoadingDialog(context);
		}
		loadingDialog.show();
		// Sends the field cid as the current class, the stored student number id, and the chosen
		// class. The loading dialog is dismissed when this callback returns, before getProfile
		// answers.
		RegisterController.getInstance().HomeChooseClass(cid, ConfigDao.getInstance().getStudentNumberId(), cid_choose, new SimpleCallback() {
			
			@Override
			public void onCallback(Object data) {
				// instanceof also rejects null, which falls through to the generic error toast.
				if (data instanceof ResultEntity) {
					ResultEntity resultEntity = (ResultEntity) data;
					// On success the profile is refreshed before the broadcast, so listeners see
					// the new class; on failure only the server's message is shown and the list
					// stays open.
					if (resultEntity.isResult()) {
						RegisterController.getInstance().getProfile(new SimpleCallback() {
							
							@Override
							public void onCallback(Object data) {
								// Runs whatever getProfile passes back; its data is not inspected.
								upClassFragmentData();
							}
						});
					} else {
						ToastUtil.showShortToast(((ResultEntity) data).getMessage());
					}
				} else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
				loadingDialog.dismiss();
			}
		});
	}
	
	/**
	 * The intent sent as a local broadcast is also used as the Activity result. Chats are deleted
	 * for the field cid, the class set through setCid, not the newly chosen one.
	 */
	public void upClassFragmentData() {
		Intent intent = new Intent("OUT_CLASS_CHANGED");
		LocalBroadcastManager.getInstance(MainApplication.getContext()).sendBroadcast(intent);
		MsgChatV1Controller.getInstance().deleteAllClassChats(cid);
		((Activity)context).setResult(Activity.RESULT_OK, intent);
		((Activity)context).finish();
	}
	
	/**
	 * Overload with a single OK button (cancel label null) that only closes the dialog.
	 */
	private void showTipDialog() {
		String text = context.getString(R.string.tip_class_cannot_join);
		Dialog dialog = CustomDialog.createCustomDialogCommon(context, text, context.getString(R.string.ok), null, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Holds the row's views, looked up once when the row is inflated.
	 */
	class ViewHolder {
		ImageView iv_avatar;
		Button btn_join_tip;
		TextView tv_already_joined;
		LinearLayout ll_all;
		TextView tv_check_pending;
		TextView tv_name;
		TextView tv_intro;
	}
}
