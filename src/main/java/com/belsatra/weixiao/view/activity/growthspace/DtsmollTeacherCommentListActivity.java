/*
 * Shows the teacher evaluations of one student as an expandable list, one group per evaluating
 * teacher with that teacher's rated tags as children, and manages a bottom invite or comment
 * button. onCreate reads cid, studentNumberId and id from the intent and builds the views, then
 * getData fetches through GrowthController. The callback stores a successful response in entity,
 * which setUI, setBottomBtn and the button's click handler all read. Data is fetched again when a
 * screen started with request code 0 returns RESULT_OK, or when the local
 * ACTION_GROWTH_FRAGMENT_DATA_CHANGE broadcast arrives. The receiver registered in initUI is
 * removed in onDestroy.
 */
package com.belsatra.weixiao.view.activity.growthspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.GrowthController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.DtsmollTeacherCommentListSeeSomeEntity;
import com.belsatra.weixiao.model.jentity.DtsmollTeacherCommentListSeeTipEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.TeacherCommentListSeeEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.other.VIPWebViewActivity;
import com.belsatra.weixiao.view.adapter.DtsmollTeacherCommentListAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class DtsmollTeacherCommentListActivity extends BaseActivity {

	private RelativeLayout rl_loading;
	private ExpandableListView lv_list;
	private TextView tv_invite;

	private GrowthController controller;
	private TeacherCommentListSeeEntity entity;
	private DtsmollTeacherCommentListAdapter adapter;

	/**
	 * Each of these defaults to 0 when the intent lacks the extra; a non-zero id means one
	 * specific evaluation was requested, and the bottom button is then hidden.
	 */
	private long cid;
	private long studentNumberId;
	private long id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initData();
		initUI();
		setInitUI();
		getData();
	}

	private void initData() {
		Intent intent = getIntent();
		this.cid = intent.getLongExtra("cid", 0);
		this.studentNumberId = intent.getLongExtra("studentNumberId", 0);
		this.id = intent.getLongExtra("id", 0);
		this.controller = new GrowthController();
	}

	private void initUI() {
		setContentView(R.layout.activity_dtsmoll_teacher_comment_list);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		lv_list = (ExpandableListView) findViewById(R.id.lv_list);
		tv_invite = (TextView) findViewById(R.id.tv_invite);

		adapter = new DtsmollTeacherCommentListAdapter(this);
		lv_list.setAdapter(adapter);
		// Returning true consumes group clicks, so groups cannot be collapsed by tapping; setUI
		// expands every group after loading.
		lv_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});

		setTipsIcon(R.drawable.icon_not_have_comment);
		setTipsTextColor(R.color.text_note_color_v3);
		registerNewReceivers();
	}

	private void setInitUI() {
		updateSubTitleBar("教师评价", -1, null);
		// Initial button state by role; setBottomBtn or the fetch callback may change it once data
		// arrives.
		if (AccountController.isParentOrStudent()) {
			tv_invite.setText("邀请教师评价");
			tv_invite.setVisibility(View.VISIBLE);
		} else {
			tv_invite.setText("给评价");
			tv_invite.setVisibility(View.GONE);
		}
		tv_invite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps do nothing until a successful response has set entity.
				if (entity != null) {
					// vip values 1 and 2 count as active membership. Without it, parents and
					// students get the VIP prompt, while other roles open the comment screen
					// exactly as in the active case.
					if (entity.vip != 2 && entity.vip != 1) {
						if (AccountController.isParentOrStudent()) {
							showOpenVipDialog();
						} else {
							Intent intent = new Intent(DtsmollTeacherCommentListActivity.this,
									TeacherCommentActivity.class);
							intent.putExtra("cid", cid);
							intent.putExtra("studentNumberId", studentNumberId);
							// now_evaluation chooses between the passive and initiative comment
							// types passed to TeacherCommentActivity.
							if (entity.now_evaluation) {
								intent.putExtra("type", TeacherCommentActivity.PASSIVE_COMMENT);
							} else {
								intent.putExtra("type", TeacherCommentActivity.INITIATIVE_COMMENT);
							}
							// Request code 0 is what onActivityResult checks before reloading the
							// list.
							startActivityForResult(intent, 0);
						}
					} else {
						if (AccountController.isParentOrStudent()) {
							Intent intent = new Intent(DtsmollTeacherCommentListActivity.this,
									SelectingTeacherActivity.class);
							startActivityForResult(intent, 0);
						} else {
							Intent intent = new Intent(DtsmollTeacherCommentListActivity.this,
									TeacherCommentActivity.class);
							intent.putExtra("cid", cid);
							intent.putExtra("studentNumberId", studentNumberId);
							if (entity.now_evaluation) {
								intent.putExtra("type", TeacherCommentActivity.PASSIVE_COMMENT);
							} else {
								intent.putExtra("type", TeacherCommentActivity.INITIATIVE_COMMENT);
							}
							startActivityForResult(intent, 0);
						}
					}
				}
			}
		});
	}

	private void showOpenVipDialog() {
		String tip = null;
		String open = null;
		// The prompt text depends on vip: 0 gets the open-membership wording, 3 or 4 the renewal
		// wording; any other value leaves both strings null when they reach the dialog.
		if (entity.vip == 0) {
			tip = "您还未开通VIP,暂不能邀请教师评价哦。\n立即开通成长VIP,体验更多特权";
			open = "立即开通";
		} else if (entity.vip == 3 || entity.vip == 4) {
			tip = "您的VIP已到期,暂不能邀请教师评价哦。";
			open = "立即续费";
		}
		CustomDialog.createCustomDialogCommon(this, tip, open, "容我想想", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the first button leads to payment; either button dismisses the dialog.
				if (which == CustomDialog.FIRST_BUTTON_CLICK) {
					openVip();
				}
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * 开通vip
	 */
	public void openVip() {
		Intent intent = new Intent(this, VIPWebViewActivity.class);
		String url = "";
		if (MainConfig.isTestService) {
			url = MainConfig.webUrl + "/open/index.php/WebView/Pay/k12Pay?";
		} else {
			url = MainConfig.webUrl + "/open/index.php/WebView/Pay/k12Pay?";
		}
		// The query takes cid and student_number_id from ConfigDao, not from this screen's intent
		// fields, after the getAPI() parameters.
		url += MainConfig.getAPI() + "&cid=" + ConfigDao.getInstance().get_Cid() + "&student_number_id="
				+ ConfigDao.getInstance().getStudentNumberId();
		intent.putExtra("url", url);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both launches from the button use request code 0, so a confirmed result from either
		// screen triggers a reload.
		if (resultCode == RESULT_OK && requestCode == 0) {
			getData();
		}
	}

	private void getData() {
		// The loading overlay stays up until the last step of the callback, whatever the outcome.
		rl_loading.setVisibility(View.VISIBLE);
		controller.getTeacherCommentList(this.studentNumberId, this.cid, this.id, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				// Three outcomes: a list entity is stored and rendered; a ResultEntity shows its
				// server message; anything else shows the generic error. In both failure cases
				// parents and students see a greyed button.
				if (data instanceof TeacherCommentListSeeEntity) {
					entity = (TeacherCommentListSeeEntity) data;
					setUI();
				} else if (data instanceof ResultEntity) {
					ResultEntity result = (ResultEntity) data;
					showTipsView(result.getMessage());
					if (result != null) {
						if (AccountController.isParentOrStudent()) {
							tv_invite.setBackgroundResource(R.color.bg_can_not_click);
							tv_invite.setVisibility(View.VISIBLE);
						} else {
							tv_invite.setVisibility(View.GONE);
						}
					}
				} else {
					if (AccountController.isParentOrStudent()) {
						tv_invite.setBackgroundResource(R.color.bg_can_not_click);
						tv_invite.setVisibility(View.VISIBLE);
					} else {
						tv_invite.setVisibility(View.GONE);
					}
					showTipsView(getString(R.string.network_or_server_error));
				}
				// 通过id请求的评价不显示底部按钮
				if (id != 0) {
					tv_invite.setVisibility(View.GONE);
				}
				rl_loading.setVisibility(View.GONE);
			}
		});
	}

	private void setUI() {
		if (entity != null) {
			// Each evaluation becomes one group. Its nested contents are flattened into a single
			// child list, and each child copies its parent_tag_id. For example, contents holding 3
			// and 2 tags yield one group with 5 children. The contents and child lists are
			// dereferenced without null checks.
			if (entity.evaluation != null && entity.evaluation.size() > 0) {
				List<DtsmollTeacherCommentListSeeSomeEntity> list = new ArrayList<DtsmollTeacherCommentListSeeSomeEntity>();
				for (int i = 0; i < entity.evaluation.size(); i++) {
					DtsmollTeacherCommentListSeeSomeEntity teacherEntity = new DtsmollTeacherCommentListSeeSomeEntity();
					teacherEntity.avatar = entity.evaluation.get(i).avatar;
					teacherEntity.teacher_name = entity.evaluation.get(i).teacher_name;
					teacherEntity.time = entity.evaluation.get(i).time;

					ArrayList<DtsmollTeacherCommentListSeeTipEntity> childList = new ArrayList<DtsmollTeacherCommentListSeeTipEntity>();
					for (int j = 0; j < entity.evaluation.get(i).contents.size(); j++) {
						for (int l = 0; l < entity.evaluation.get(i).contents.get(j).child.size(); l++) {
							DtsmollTeacherCommentListSeeTipEntity childEntity = new DtsmollTeacherCommentListSeeTipEntity();
							childEntity.parent_tag_id = entity.evaluation.get(i).contents.get(j).parent_tag_id;
							childEntity.tag_name = entity.evaluation.get(i).contents.get(j).child.get(l).tag_name;
							childEntity.text = entity.evaluation.get(i).contents.get(j).child.get(l).text;
							childEntity.star = entity.evaluation.get(i).contents.get(j).child.get(l).star;
							childList.add(childEntity);
						}
					}
					teacherEntity.contents = childList;
					list.add(teacherEntity);
				}
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				/** 展开 **/
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					lv_list.expandGroup(i);
				}
				hideTipsView();
			} else {
				showTipsView("暂无评价");
			}
			// The button is set up whether or not any evaluations came back.
			setBottomBtn();
		} else {
			showTipsView(getString(R.string.network_or_server_error));
			tv_invite.setVisibility(View.GONE);
		}
	}

	private void setBottomBtn() {
		// With id 0, parents and students always see the invite button: blue when vip is 1 or 2,
		// greyed otherwise. For other roles, every branch ends with the button hidden, though some
		// set text and background first.
		if (id == 0) {
			if (AccountController.isParentOrStudent())// 家长或学生
			{
				if (entity.vip == 2 || entity.vip == 1) {
					tv_invite.setBackgroundResource(R.color.bg_growth_space_blue);
					tv_invite.setVisibility(View.VISIBLE);
					tv_invite.setText("邀请教师评价");
				} else {
					tv_invite.setBackgroundResource(R.color.bg_can_not_click);
					tv_invite.setVisibility(View.VISIBLE);
					tv_invite.setText("邀请教师评价");
				}
			} else {
				if (entity.status == 1) {
					if (entity.now_evaluation) {
						tv_invite.setBackgroundResource(R.color.bg_growth_space_blue);
						tv_invite.setVisibility(View.GONE);
						tv_invite.setText("立即评价");
					} else {
						if (entity.vip == 2 || entity.vip == 1) {
							tv_invite.setBackgroundResource(R.color.bg_growth_space_blue);
							tv_invite.setVisibility(View.VISIBLE);
							tv_invite.setText("给评价");
							tv_invite.setVisibility(View.GONE);
						} else {
							tv_invite.setVisibility(View.GONE);
						}
					}
				} else {
					tv_invite.setVisibility(View.GONE);
				}
			}
		} else {
			tv_invite.setVisibility(View.GONE);
		}
	}

	private BroadcastReceiver newReceiver = null;

	/**
	 * Reloads the list whenever the growth data change action is broadcast locally.
	 */
	private class NewBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("ACTION_GROWTH_FRAGMENT_DATA_CHANGE".equals(action)) {
					getData();
				}
			}
		}
	}

	private void registerNewReceivers() {
		IntentFilter orderFilter = new IntentFilter();

		orderFilter.addAction("ACTION_GROWTH_FRAGMENT_DATA_CHANGE");

		newReceiver = new NewBroadcastReceiver();
		// LocalBroadcastManager delivers only broadcasts sent inside this app's process.
		LocalBroadcastManager.getInstance(this).registerReceiver(newReceiver, orderFilter);
	}

	private void unregisterNewReceivers() {
		// The guard skips unregistering if the receiver was never created.
		if (newReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(newReceiver);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterNewReceivers();
		controller = null;
	}
}
