/*
 * Shows one leave request, fetched by its ID, and offers actions that depend on the viewer's role
 * and the request's status. onCreate reads the intent extras, builds the views and the list
 * header, requests the detail and registers a local broadcast receiver. Each successful response
 * replaces the shared entity field, and setUI redraws the title bar, the approve buttons, the
 * header and the progress list from it. Approving or revoking broadcasts
 * ACTION_LEAVE_REFUSE_OPERATION, and the receiver answers by fetching again. The extend and end
 * actions open another screen for a result and close this one when it returns OK.
 */
package com.belsatra.weixiao.view.activity.leave;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.LeaveController;
import com.belsatra.weixiao.controller.custom.MsgChatV1Controller;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.custom.StatusBarController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ContactsPersonEntity;
import com.belsatra.weixiao.model.jentity.LeaveDetailEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.LeaveProgressAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;

/**
 * 摘要：请假表详情 1.老师 2.家长 3.园长或学校管理员
 */
public class LeaveDetailActivity extends BaseActivity {
	/**
	 * Created on the first successful load and reused on later reloads, so the ListView keeps one
	 * adapter.
	 */
	private LeaveProgressAdapter adapter;
	/**
	 * All three are read from intent extras and default to 0. lid keys every server call and is
	 * passed on to each child screen; mid and last are only used to clear the red dot.
	 */
	private long lid, mid, last;// 请假ID 消息ID 请假最新时间戳
	/**
	 * Chooses the branch taken in setUI; the re-apply, extend and end buttons in the header are
	 * offered only when type is not 0.
	 */
	private int type;// 0:老师 1:家长 2.园长或学校管理员
	/**
	 * Holds the last successfully loaded detail and stays null until the first fetch succeeds; the
	 * click handlers read it.
	 */
	private LeaveDetailEntity entity;
	private ListView lv_list;
	private String title;
	private Dialog loadingDialog;

	private RelativeLayout rl_loading;

	private TextView tv_title, tv_leave_time;// 申请人 请假时长
	private ImageView iv_status;// 请假状态
	private TextView tv_content, tv_start_time, tv_end_time, tv_real_end_time;
	private TextView tv_approve_agree, tv_approve_refuse, tv_approve_transmit;// 审批
	private LinearLayout ll_approve, ll_carbon;
	private TextView tv_carbon;
	private ImageView iv_carbon;
	/**
	 * One listener serves all three approve buttons. What the second and third buttons mean
	 * depends on entity.status.id, matching the labels set by setHeaderView, setLeaveAgainUI and
	 * setUI.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.tv_approve_agree:// 同意
					loadingDialog.show();
					// On success this broadcasts the refresh action instead of redrawing directly,
					// so the receiver reloads the detail. A failed ResultEntity shows its message,
					// and any other response is reported as a network or server error.
					LeaveController.getInstance().agreeLeave(0, lid, new SimpleCallback() {

						@Override
						public void onCallback(Object data) {
							loadingDialog.dismiss();
							if (data instanceof ResultEntity) {
								ResultEntity resultEntity = (ResultEntity) data;
								if (resultEntity.isResult()) {
									LocalBroadcastManager.getInstance(LeaveDetailActivity.this).sendBroadcast(
											new Intent(ACTION_LEAVE_REFUSE_OPERATION));
								} else {
									ToastUtil.showShortToast(resultEntity.getMessage());
								}
							} else {
								ToastUtil.showShortToast(R.string.network_or_server_error);
							}
						}
					});
					break;
				case R.id.tv_approve_refuse:// 增假 驳回
					// Status 1 means this button reads 增假. It opens the form for a result with
					// role 3 and the current start and end, so a RESULT_OK closes this screen in
					// onActivityResult. Otherwise the button rejects the request with role 1, and
					// no result is awaited.
					if (entity.status.id == 1) {// 通过
						Intent intentRefuse = new Intent(LeaveDetailActivity.this, LeaveTrialAndDismissActivity.class);
						intentRefuse.putExtra("lid", lid);
						intentRefuse.putExtra("title", "增假");
						intentRefuse.putExtra("end", entity.end);
						intentRefuse.putExtra("start", entity.start);
						intentRefuse.putExtra("role", 3);
						startActivityForResult(intentRefuse, ADD_DESTORY_LEAVE);
					} else {
						Intent intentRefuse = new Intent(LeaveDetailActivity.this, LeaveTrialAndDismissActivity.class);
						intentRefuse.putExtra("lid", lid);
						intentRefuse.putExtra("title", "请假驳回");
						intentRefuse.putExtra("role", 1);
						startActivity(intentRefuse);
					}
					break;
				case R.id.tv_approve_transmit:// 销假 转审 重新申请
					// Status 1 means 销假, with role 2, and it is also awaited. Status 2 or 3 means
					// re-apply, which opens the application screen prefilled with the serialized
					// entity. Any other status means a transfer with role 0.
					if (entity.status.id == 1) {// 通过
						Intent intentRefuse = new Intent(LeaveDetailActivity.this, LeaveTrialAndDismissActivity.class);
						intentRefuse.putExtra("lid", lid);
						intentRefuse.putExtra("title", "销假");
						intentRefuse.putExtra("role", 2);
						intentRefuse.putExtra("end", entity.end);
						intentRefuse.putExtra("start", entity.start);
						startActivityForResult(intentRefuse, ADD_DESTORY_LEAVE);
					} else if (entity.status.id == 2 || entity.status.id == 3) {// 驳回,撤销
						Intent intentLeaveAgain = new Intent(LeaveDetailActivity.this, LeaveApplyActivity.class);
						Bundle bundle = new Bundle();

						// Carbon entries whose id is 0 take their uid before the entity is handed
						// to the application screen. This edits the loaded entity in place.
						if (entity.carbon != null) {
							for (ContactsPersonEntity en : entity.carbon) {
								if (en.id == 0) {
									en.id = en.uid;
								}
							}
						}
						bundle.putSerializable("entity", entity);
						intentLeaveAgain.putExtras(bundle);
						startActivity(intentLeaveAgain);
					} else {// 转审
						Intent intentTransmit = new Intent(LeaveDetailActivity.this, LeaveTrialAndDismissActivity.class);
						intentTransmit.putExtra("lid", lid);
						intentTransmit.putExtra("title", "请假转审");
						intentTransmit.putExtra("role", 0);
						startActivity(intentTransmit);
					}
					break;
			}
		}
	};
	private UpDateReceiver upDateReceiver;
	/**
	 * The sender and the receiver share this action: any local broadcast of it makes this screen
	 * reload.
	 */
	public static final String ACTION_LEAVE_REFUSE_OPERATION = "ACTION_LEAVE_REFUSE_TRANSMIT";
	/**
	 * Request code for the 增假 and 销假 screens, matched in onActivityResult.
	 */
	private static final int ADD_DESTORY_LEAVE = 30;

	private boolean isFromNotify;// 是否来自于通知

	/**
	 * 刷新界面的广播接收
	 */
	private class UpDateReceiver extends BroadcastReceiver {
		/**
		 * A matching action shows the loading overlay and refetches the detail, which redraws
		 * everything through setUI.
		 */
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!StringUtil.isEmpty(action) && action.equals(ACTION_LEAVE_REFUSE_OPERATION)) {
				rl_loading.setVisibility(View.VISIBLE);
				getData();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before getData because the callback touches rl_loading and the views
		// that setUI fills. The receiver is registered last and released in onDestroy.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_detail);
		initData();
		initView();
		getData();
		registerReceiver();
	}

	private void initData() {
		UsageReportManager.getInstance().putHit(UsageConstant.ID_SEE_LEAVE_DETAIL);
		title = "";
		lid = getIntent().getLongExtra("lid", 0);
		mid = getIntent().getLongExtra("mid", 0);
		last = getIntent().getLongExtra("last", 0);
		type = getIntent().getIntExtra("type", 0);
		// When the inherited isFromNotification flag is set, the red dot for this message is
		// cleared using mid and last, and bureau accounts also clear bureau messages of type 11.
		// Otherwise status-bar notifications of type 10 are cancelled.
		if (isFromNotification) {
			RedDotController.getInstance().clearLeaveNew(mid, last);
			if (RegisterController.getInstance().isBureau()){
				MsgChatV1Controller.getInstance().clearBureauMessage(11);
			}
		} else {
			StatusBarController.getInstance().cancelByType(10);
		}
	}

	private void initView() {
		updateSubTitleTextBar("请假详情", null, null);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		// The overlay stays visible until the first fetch callback hides it.
		rl_loading.setVisibility(View.VISIBLE);
		lv_list = (ListView) findViewById(R.id.lv_list);
		ll_approve = (LinearLayout) findViewById(R.id.ll_approve);
		tv_approve_agree = (TextView) findViewById(R.id.tv_approve_agree);
		tv_approve_refuse = (TextView) findViewById(R.id.tv_approve_refuse);
		tv_approve_transmit = (TextView) findViewById(R.id.tv_approve_transmit);
		tv_approve_agree.setOnClickListener(listener);
		tv_approve_refuse.setOnClickListener(listener);
		tv_approve_transmit.setOnClickListener(listener);
		// Only the agree button uses this dialog; revoking creates its own.
		loadingDialog = CustomDialog.createCustomLoadingDialog(this);
		// Runs after lv_list is assigned, because initHeaderView adds its header to it.
		initHeaderView();
	}

	private void initHeaderView() {
		View view = LayoutInflater.from(this).inflate(R.layout.header_leave_detail, null);
		tv_title = (TextView) view.findViewById(R.id.tv_title);// 申请人
		tv_leave_time = (TextView) view.findViewById(R.id.tv_leave_time);// 请假时长
		ll_carbon = (LinearLayout) view.findViewById(R.id.ll_carbon);// 抄送人
		tv_content = (TextView) view.findViewById(R.id.tv_content);// 请假事由
		tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);// 开始时间
		tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);// 结束时间
		tv_real_end_time = (TextView) view.findViewById(R.id.tv_real_end_time);// 实际结束时间
		tv_real_end_time.setVisibility(View.GONE);
		tv_carbon = (TextView) view.findViewById(R.id.tv_carbon);
		iv_status = (ImageView) view.findViewById(R.id.iv_status);// 请假状态
		iv_carbon = (ImageView) view.findViewById(R.id.iv_carbon);
		// The header is added here, before setAdapter in setUI, which is the order older ListView
		// versions require. Passing false keeps the header from being selectable.
		lv_list.addHeaderView(view, null, false);
	}

	private void setHeaderView() {
		tv_title.setText(entity.apply_name + "-" + entity.type.value);
		// Zero parts are skipped. For example, day 1, hour 2 and minute 0 give "共计1天2小时".
		String time = "共计";
		if (entity.day != 0) {
			time = time + entity.day + "天";
		}
		if (entity.hour != 0) {
			time = time + entity.hour + "小时";
		}
		if (entity.minute != 0) {
			time = time + entity.minute + "分钟";
		}
		// The comment is appended only when rid is nonzero, giving for example "共计1天2小时-" followed
		// by the comment. The else branch leaves time unchanged.
		if (entity.rid != 0) {
			if (!StringUtil.isEmpty(entity.comment)) {
				time = time + "-" + entity.comment;
			} else {
				time = "" + time;
			}

		}
		tv_leave_time.setText(time);// 请假时长
		// Maps the status to an icon: 0 or 4 pending, 1 passed, 2 turned down, 3 recalled, 5
		// cancelled.
		if (entity.status.id == 0 || entity.status.id == 4) {
			iv_status.setImageResource(R.drawable.icon_leave_loading);
		} else if (entity.status.id == 1) {
			iv_status.setImageResource(R.drawable.icon_leave_passed);
			// 增假或者销假
			if(entity.rid == 0 && entity.uid == ConfigDao.getInstance().getUID() && type != 0 && entity.other_status == 0){
				ll_approve.setVisibility(View.VISIBLE);
				tv_approve_agree.setVisibility(View.GONE);
				tv_approve_refuse.setVisibility(View.VISIBLE);
				tv_approve_transmit.setVisibility(View.VISIBLE);
				tv_approve_refuse.setText("增假");
				tv_approve_transmit.setText("销假");
			}else{
				ll_approve.setVisibility(View.GONE);
			}
		} else if (entity.status.id == 2) {
			iv_status.setImageResource(R.drawable.icon_leave_turn_down);
			setLeaveAgainUI();
		} else if (entity.status.id == 3) {
			iv_status.setImageResource(R.drawable.icon_leave_recall);
			setLeaveAgainUI();
		} else if (entity.status.id == 5) {
			iv_status.setImageResource(R.drawable.icon_leave_cancel);
		}
		if (!StringUtil.isEmpty(entity.note)) {
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setText(entity.note);
		} else {
			tv_content.setVisibility(View.GONE);
		}

		// start and end are in seconds and are multiplied by 1000 for the millisecond formatter.
		tv_start_time.setText("开始时间: " + DateUtil.formatTimeDateAndTime(entity.start * 1000l));
		tv_end_time.setText("结束时间: " + DateUtil.formatTimeDateAndTime(entity.end * 1000l));
		// The real end time is shown only when both it and rid are nonzero.
		if (entity.real_end_time != 0 && entity.rid != 0) {
			tv_real_end_time.setVisibility(View.VISIBLE);
			tv_real_end_time.setText("实际结束时间: " + DateUtil.formatTimeDateAndTime(entity.real_end_time * 1000l));
		}
		setCarbon();
	}

	private void setLeaveAgainUI(){
		// Uses the same conditions as the extend and end case. When they fail, the bar keeps the
		// visibility setUI gave it.
		if (entity.rid == 0 && entity.uid == ConfigDao.getInstance().getUID() && type != 0 && entity.other_status == 0) {
			//允许重新申请
			ll_approve.setVisibility(View.VISIBLE);
			tv_approve_agree.setVisibility(View.GONE);
			tv_approve_refuse.setVisibility(View.GONE);
			tv_approve_transmit.setVisibility(View.VISIBLE);
			tv_approve_transmit.setText("重新申请");
		}
	}

	/**
	 * 设置抄送人
	 */
	private void setCarbon() {
		// With no carbon recipients, the row and its icon are hidden.
		if (entity != null && entity.carbon != null && !entity.carbon.isEmpty()) {
			iv_carbon.setVisibility(View.VISIBLE);
			ll_carbon.setVisibility(View.VISIBLE);
			// The listener is reattached on every redraw and replaces the previous one.
			ll_carbon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(LeaveDetailActivity.this, LeaveSeeInformThePeopleActivity.class);
					intent.putExtra("lid", lid);
					startActivity(intent);
				}
			});
			// At most two names are joined. For example, recipients A, B and C give "A,B," and
			// then "A,B", which the size check turns into "A,B等3人"; a single recipient gives just
			// "A".
			String names = "";
			int index = 0;
			for (ContactsPersonEntity memberEntity : entity.carbon) {
				names += memberEntity.name + ",";
				index++;
				if (index >= 2) break;
			}
			if (names.endsWith(",")) {
				names = names.substring(0, names.length() - 1);
			}
			int size = entity.carbon.size();
			if (size > 2) {
				names = names + "等" + size + "人";
			}
			tv_carbon.setText(names);
		} else {
			iv_carbon.setVisibility(View.GONE);
			ll_carbon.setVisibility(View.GONE);
		}
	}

	private void setUI() {
		if (entity != null) {
			// Only types 0 and 1 are handled here. For other types the approve bar is changed only
			// by setHeaderView.
			if (type == 0) {// 老师
				if (entity.is_my_audit) {// 是否有审批权限 审批通过或者销假
					ll_approve.setVisibility(View.VISIBLE);
					title = "请假审批";
					updateSubTitleTextBar(title, null, null);
				} else {
					ll_approve.setVisibility(View.GONE);
					title = "请假详情";
					updateSubTitleTextBar(title, null, null);
				}
				// A teacher gets a revoke action in the title bar only for their own pending
				// request (status 0 or 4). This call replaces the title set just above.
				if (entity.uid == ConfigDao.getInstance().getUID() && (entity.status.id == 0 || entity.status.id == 4)){
					updateSubTitleTextBar(title, "撤销", new View.OnClickListener() {
						public void onClick(View v) {
							showRevocationDialog();
						}
					});
				}
			} else if (type == 1) {// 家长
				title = "请假详情";
				ll_approve.setVisibility(View.GONE);
				if (entity.status.id == 0 || entity.status.id == 4) {// 审批中
					// Parents get the revoke action for any pending request, without the applicant
					// check used for teachers.
					updateSubTitleTextBar(title, "撤销", new View.OnClickListener() {
						public void onClick(View v) {
							showRevocationDialog();
						}
					});
				} else {
					updateSubTitleTextBar(title, null, null);
				}
				// An approving parent sees all three buttons, with the third labelled 转审.
				// setHeaderView runs afterwards and may hide or relabel them for statuses 1 to 3.
				if (entity.is_my_audit) {// 是否有审批权限 通过,驳回,或者转审权限
					ll_approve.setVisibility(View.VISIBLE);
					tv_approve_agree.setVisibility(View.VISIBLE);
					tv_approve_refuse.setVisibility(View.VISIBLE);
					tv_approve_transmit.setVisibility(View.VISIBLE);
					tv_approve_transmit.setText("转审");
				} else {
					ll_approve.setVisibility(View.GONE);
				}
			}
			setHeaderView();
			// The first load creates the adapter; later loads swap in the new process list and
			// notify the list.
			if (adapter == null) {
				adapter = new LeaveProgressAdapter(entity.process, this);
				lv_list.setAdapter(adapter);
			} else {
				adapter.setData(entity.process);
				adapter.notifyDataSetChanged();
			}
			// Clears any error tip left by an earlier failed fetch.
			hideTipsView();
		}
	}

	public void getData() {
		// The overlay is hidden for every outcome. A LeaveDetailEntity redraws the screen, a
		// ResultEntity shows its message with a retry, and anything else shows the error tip.
		LeaveController.getInstance().getLeaveDetail(lid, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				rl_loading.setVisibility(View.GONE);
				if (data instanceof LeaveDetailEntity) {
					entity = (LeaveDetailEntity) data;
					setUI();
				} else if (data instanceof ResultEntity) {
					ResultEntity resultEntity = (ResultEntity) data;
					CustomDialog.createCustomDialogCommon(LeaveDetailActivity.this, resultEntity.getMessage(), "确定", null, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							// Confirming the dialog fetches again, so a ResultEntity answer
							// repeats the dialog on each retry.
							dialogInterface.dismiss();
							rl_loading.setVisibility(View.VISIBLE);
							getData();
						}
					}).show();
				} else {
					showTipsView(getString(R.string.network_or_server_error));
				}
			}
		});
	}

	//显示撤销弹窗
	private void showRevocationDialog(){
		String text = "确定撤销?";
		CustomDialog.createCustomDialogCommon(LeaveDetailActivity.this, text, "是", "否", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the first button revokes the request; the prompt is dismissed for either
				// button.
				if (which == CustomDialog.FIRST_BUTTON_CLICK) {// 确认按钮
					final Dialog loadingDialog = CustomDialog.createCustomLoadingDialog(LeaveDetailActivity.this);
					loadingDialog.show();
					LeaveController.getInstance().Revocation(0, lid, new SimpleCallback() {
						@Override
						public void onCallback(Object data) {
							if (data != null) {
								if (data instanceof ResultEntity) {
									loadingDialog.dismiss();
									ResultEntity resultEntity = (ResultEntity) data;
									// The message is shown and the refresh is broadcast whatever
									// the result flag says, so the screen reloads after any
									// ResultEntity answer.
									ToastUtil.showShortToast(resultEntity.getMessage());
									LocalBroadcastManager.getInstance(LeaveDetailActivity.this).sendBroadcast(
											new Intent(ACTION_LEAVE_REFUSE_OPERATION));
								}
							} else {
								loadingDialog.dismiss();
								ToastUtil.showShortToast(R.string.network_or_server_error);
							}
						}
					});
				}
				dialog.dismiss();
			}
		}).show();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver does not outlive the activity.
		unRegisterReceiver();
	}

	/**
	 * 注册广播
	 */
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_LEAVE_REFUSE_OPERATION);
		upDateReceiver = new UpDateReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(upDateReceiver, intentFilter);
	}

	/**
	 * 取消广播
	 */
	private void unRegisterReceiver() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(upDateReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for ADD_DESTORY_LEAVE closes this screen; any other result is passed to
		// the superclass unchanged.
		if(resultCode == Activity.RESULT_OK){
			switch(requestCode){
				case ADD_DESTORY_LEAVE:
					finish();
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
