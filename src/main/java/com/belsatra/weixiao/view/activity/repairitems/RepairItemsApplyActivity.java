/*
 * Runs the form for a new repair request. The four text fields are mirrored into fields by
 * watchers as the user types. The acceptor and the carbon-copy people come back from
 * LeaveChooseLeaderActivity, and the priority comes from a two-item dialog. Sending validates the
 * form, hands the chosen photos to BitmapController, and, once it calls back, posts to a Handler
 * that submits everything through RepairItemsController. UserConfigDao holds the last acceptor,
 * phone and carbon list, which are restored when the screen opens. The static chooseList on the
 * picker is shared state that this class reads after a group pick and clears on success and on
 * destroy.
 */
package com.belsatra.weixiao.view.activity.repairitems;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.BitmapController;
import com.belsatra.weixiao.controller.custom.RepairItemsController;
import com.google.gson.reflect.TypeToken;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.ContactsPersonEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.leave.LeaveChooseLeaderActivity;
import com.belsatra.weixiao.view.customview.ChoosePhotosView;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RepairItemsApplyActivity extends BaseActivity {
	/**
	 * Request codes that let onActivityResult tell the single acceptor pick apart from the
	 * carbon-copy group pick.
	 */
	private static final int CHOOSE_LEADER = 130;
	private static final int CHOOSE_NOTIFY = 131;
	private Dialog loadingDialog;
	private RepairItemsController repairItemsController;
	private ContactsPersonEntity groupChatMemberEntity;
	private ChoosePhotosView choosePhotosView;
	private LinearLayout ll_mask;
	private EditText et_name;
	private EditText et_tel;
	private EditText et_where;
	private EditText et_reason;
	private ImageView iv_know;
	private ContactsPersonEntity leaderEntity;
	private String name;
	private String adress;
	/**
	 * The note defaults to empty because check() does not require it; "0" matches the first dialog
	 * item, the normal priority.
	 */
	private String note = "";
	private String priority = "0";
	private String mobile;
	private String path;
	/**
	 * Holds "sid:id" of the acceptor, either from the picker or restored from UserConfigDao;
	 * check() refuses to send while it is empty.
	 */
	private String audit = "";
	/**
	 * setCarbons rebuilds this from the chosen people, e.g. two people give "1:7,1:9" with no
	 * trailing comma.
	 */
	private String carbons = "";//抄送人，逗号分隔
	private LinearLayout[] linearLayouts = new LinearLayout[3];
	private TextView[] textViews = new TextView[3];
	private boolean needShowMask = false;
	private String[] paths;

	private ArrayList<ContactsPersonEntity> leaderList;
	private int[] llId = new int[] { R.id.ll_degree, R.id.ll_repair_examine,
			R.id.ll_repair_notify };
	/**
	 * The order fixes the textViews indexes: 0 is the acceptor label, 1 the carbon label and 2 the
	 * priority label.
	 */
	private int[] tvId = new int[] { R.id.tv_repair_examine,
			R.id.tv_repair_notify, R.id.tv_priority };
	/**
	 * This list is passed to the group picker; setCarbons fills it with copies that carry only id
	 * and sid.
	 */
	private ArrayList<ContactsPersonEntity> groupChatMemberEntities = new ArrayList<ContactsPersonEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repairitems_apply);
		// initData must run before initView, which reads needShowMask; setUI runs last because it
		// writes into views that initView looks up.
		initData();
		initView();
		setUI();
	}

	private void setUI() {
		String leaveUid = UserConfigDao.getInstance().getRepairUid();
		String tel = UserConfigDao.getInstance().getRepairMobile();
		if(!StringUtil.isEmpty(leaveUid)) {
			audit = leaveUid;
			textViews[0].setText(UserConfigDao.getInstance().getRepairName());
			textViews[0].setTextColor(getResources().getColor(R.color.text_second_color));
		}

		if(!StringUtil.isEmpty(tel)) {
			mobile = tel;
			// setText also fires the phone watcher, which sets mobile again to the same text.
			et_tel.setText(tel);
		}

		String json = UserConfigDao.getInstance().getRepairCarbons();
		if(!StringUtil.isEmpty(json)) {
			Type type = new TypeToken<ArrayList<ContactsPersonEntity>>() {}.getType();
			// setCarbons then rebuilds the carbons string and label from the restored list and
			// saves the list back as JSON.
			leaderList = (ArrayList) JsonUtils.jsonToList(json, type);
			setCarbons();
		}
	}

	private void initData() {
		repairItemsController = RepairItemsController.getInstance();
		needShowMask = false;
		// Cleared so that a stale photo result can't be sent before handleBitmaps fills it.
		paths = null;
	}

	private void initView() {
		String title = getString(R.string.repair_item_title);
		updateSubTitleTextBar(title, getString(R.string.leave_detailes_send),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendApply();
					}
				});
		choosePhotosView = (ChoosePhotosView) findViewById(R.id.ll_choose_photos);
		// Example: at density 2.0 the padding is 48 px, so a 1080 px screen gives the photo grid
		// 1032 px.
		int paddings = (int) (24 * ConfigDao.getInstance().getDensity());
		int width = ConfigDao.getInstance().getScreenWidth() - paddings;
		choosePhotosView.initView(this, 4, 9, width);

		et_name = (EditText) findViewById(R.id.et_name);
		et_where = (EditText) findViewById(R.id.et_where);
		et_reason = (EditText) findViewById(R.id.et_reason);
		et_tel = (EditText) findViewById(R.id.et_tel);

		// The index passed to each watcher picks which field it writes, matching the index list in
		// the watcher's comment.
		et_name.addTextChangedListener(new TextWatcher(0));
		et_where.addTextChangedListener(new TextWatcher(1));
		et_reason.addTextChangedListener(new TextWatcher(2));
		et_tel.addTextChangedListener(new TextWatcher(3));

		ll_mask = (LinearLayout) findViewById(R.id.ll_mask);
		iv_know = (ImageView) findViewById(R.id.iv_know);

		if (needShowMask) {
			ll_mask.setVisibility(View.VISIBLE);
			ll_mask.setOnClickListener(new View.OnClickListener() {

				// The empty listener lets the mask take the taps, so they don't reach the form
				// underneath.
				@Override
				public void onClick(View v) {
				}
			});
			iv_know.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ConfigDao.getInstance().setMaskLeaveApply(false);
					ll_mask.setVisibility(View.GONE);
				}
			});
		} else {
			ll_mask.setVisibility(View.GONE);
		}
		for (int i = 0; i < tvId.length; i++) {
			textViews[i] = (TextView) findViewById(tvId[i]);
		}
		for (int i = 0; i < llId.length; i++) {
			linearLayouts[i] = (LinearLayout) findViewById(llId[i]);
			linearLayouts[i].setOnClickListener(clickListener);
		}
		loadingDialog = CustomDialog.createCustomLoadingDialog(this);
	}

	/**
	 * Validates the form, processes the chosen photos and then submits the repair request.
	 */
	public void sendApply() {
		// check() shows a toast for the first missing field. The loading dialog opened here is
		// closed by the handler's callback, either through resultOk or dismiss.
		if(check()) {
			loadingDialog.show();
			BitmapController.getInstance().handleBitmaps(choosePhotosView.getPhotos(), new SimpleCallback() {
				
				@Override
				public void onCallback(Object data) {
					// The processed photo paths reach the handler only through this field.
					paths = (String[]) data;
					// The message's what value is ignored; the message only moves the submission
					// onto the handler's thread.
					handler.sendEmptyMessage(0);
				}
			});
		}
	}

	private Handler handler = new Handler() {
		// The Handler was built in a field initializer while the activity was constructed, so it
		// runs on the main looper. It reads every form field as it is at this moment.
		public void handleMessage(android.os.Message msg) {
			repairItemsController.sendRepairItemsApply(name, adress, note, priority, mobile, paths, audit, carbons, new SimpleCallback() {
				
				@Override
				public void onCallback(Object data) {
					// Anything that is not a ResultEntity, including null, is reported as a
					// network or server error.
					if(data instanceof ResultEntity) {
						ResultEntity entity = (ResultEntity) data;
						if(entity.isResult()) {
							// Clears the picker's shared selection so the next request starts with
							// no carbon list.
							LeaveChooseLeaderActivity.chooseList = null;
							CustomDialog.resultOk(loadingDialog, entity.getMessage(), RepairItemsApplyActivity.this);
							// The phone number is saved for next time only after a successful
							// submit.
							UserConfigDao.getInstance().setRepairMobile(mobile);
						} else {
							loadingDialog.dismiss();
							ToastUtil.showShortToast(entity.getMessage());
						}
						
					} else {
						loadingDialog.dismiss();
						ToastUtil.showShortToast(R.string.network_or_server_error);
					}
				}
			});
		}

	};

	private boolean check() {
		boolean isOk = false;
		// Checks run in a fixed order: name, place, phone, then acceptor. The note, priority,
		// photos and carbons are optional.
		if (StringUtil.isEmpty(name)) {
			ToastUtil.showShortToast("请填写物品名称");
		} else if (StringUtil.isEmpty(adress)) {
			ToastUtil.showShortToast("请填写维修地点");
		} else if (StringUtil.isEmpty(mobile)) {
			ToastUtil.showShortToast("请填写联系电话");
		} else if (StringUtil.isEmpty(audit)) {
			ToastUtil.showShortToast("请选择受理人");
		} else {
			isOk = true;
		}

		return isOk;
	}

	/**
	 * Called before a dialog or picker opens, so no field keeps focus or a selected state.
	 */
	public void clearFocus() {
		et_name.clearFocus();
		et_name.setSelected(false);
		et_where.clearFocus();
		et_where.setSelected(false);
		et_reason.clearFocus();
		et_reason.setSelected(false);
		et_tel.clearFocus();
		et_tel.setSelected(false);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The keyboard is hidden for every tap on these rows, even for ids the switch ignores.
			hideSoftKeyBoard(RepairItemsApplyActivity.this);
			switch (v.getId()) {
			case R.id.ll_degree:
				clearFocus();
				showDialog();
				break;
			case R.id.ll_repair_examine:
				clearFocus();
				Intent intent = new Intent();
				intent.setClass(RepairItemsApplyActivity.this,
						LeaveChooseLeaderActivity.class);
				// TYPE_RADIO picks one person, who is returned as the "entity" extra.
				intent.putExtra("type", LeaveChooseLeaderActivity.TYPE_RADIO);
				intent.putExtra("title", "选择受理人");
				startActivityForResult(intent, CHOOSE_LEADER);
				break;
			case R.id.ll_repair_notify:
				clearFocus();
				Intent intentNotify = new Intent();
				intentNotify.setClass(RepairItemsApplyActivity.this,
						LeaveChooseLeaderActivity.class);
				intentNotify.putExtra("type", LeaveChooseLeaderActivity.TYPE_GROUP);
				// The group pick returns its result through the static chooseList, not through the
				// result intent.
				intentNotify.putExtra("list",
						groupChatMemberEntities);
				startActivityForResult(intentNotify, CHOOSE_NOTIFY);
				break;
			default:
				break;
			}

		}
	};
	private CharSequence[] items = new CharSequence[] { "一般", "紧急" };

	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// Any other index is ignored; cancelling the dialog leaves the priority as it was.
				if (i == 0) {
					priority = "0";
					textViews[2].setText(items[0]);
				} else if (i == 1) {
					priority = "1";
					textViews[2].setText(items[1]);
				}
			}
		});

		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Shares its simple name with the Android interface, so the interface is written out in full
	 * here.
	 */
	private class TextWatcher implements android.text.TextWatcher {

		/**
		 * 0 物品名称，1 维修地点，2 说明，3 联系电话
		 */
		private int type = 0;

		public TextWatcher(int type) {
			this.type = type;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Reads the EditText itself rather than s, so the fields always hold the full current
			// text when check() runs.
			if (type == 0) {
				name = et_name.getText().toString();
			} else if (type == 1) {
				adress = et_where.getText().toString();
			} else if (type == 2) {
				note = et_reason.getText().toString();
			} else if (type == 3) {
				mobile = et_tel.getText().toString();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result updates the acceptor or the carbons; the photo view still gets every
		// result below so it can handle its own picker returns.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CHOOSE_LEADER:
				leaderEntity = (ContactsPersonEntity) data
						.getSerializableExtra("entity");
				if (leaderEntity != null) {
					// Saved along with the name so that setUI can restore this acceptor next time.
					audit = leaderEntity.sid + ":" + leaderEntity.id;
					textViews[0].setText(leaderEntity.name);
					UserConfigDao.getInstance().setRepairName(leaderEntity.name);
					UserConfigDao.getInstance().setRepairUid(audit);
					textViews[0].setTextColor(getResources().getColor(
							R.color.text_second_color));
				} else {
					// A null entity only greys the label; audit keeps any earlier value.
					textViews[0].setTextColor(getResources().getColor(
							R.color.text_note_color));
				}
				break;
			case CHOOSE_NOTIFY:
				leaderList = LeaveChooseLeaderActivity.chooseList;
				setCarbons();
				break;
			default:
				break;
			}
		}
		choosePhotosView.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setCarbons() {
		// Everything is rebuilt from leaderList on each call, so a smaller selection leaves no old
		// entries behind.
		groupChatMemberEntities = new ArrayList<ContactsPersonEntity>();
		String c = "";
		carbons = "";
		//抄送信息
		if (leaderList != null && leaderList.size() > 0) {
			if (leaderList.size() == 1) {
				textViews[1].setText(leaderList.get(0).name);
			} else if (leaderList.size() == 2) {
				textViews[1].setText(leaderList.get(0).name + ","
						+ leaderList.get(1).name);
			} else if (leaderList.size() > 2) {
				// Example: with three people A, B and C the label reads "A,B等3人".
				textViews[1].setText(leaderList.get(0).name + ","
						+ leaderList.get(1).name + "等" + leaderList.size() + "人");
			}
			textViews[1].setTextColor(getResources().getColor(
					R.color.text_second_color));
			for (int i = 0; i < leaderList.size(); i++) {
				groupChatMemberEntity = new ContactsPersonEntity();
				groupChatMemberEntity.id = leaderList.get(i).id;
				groupChatMemberEntity.sid = leaderList.get(i).sid;
				groupChatMemberEntities.add(groupChatMemberEntity);
				c += (leaderList.get(i).sid + ":" + leaderList.get(i).id + ",");
			}
			if (c.length() > 0) {
				// Drops the trailing comma, so "2:5,2:8," becomes "2:5,2:8".
				carbons = c.substring(0, c.length() - 1);
			}
			UserConfigDao.getInstance().setRepairCarbons(JsonUtils.toJson(leaderList));
		} else {
			textViews[1].setText("请选择");
			textViews[1].setTextColor(getResources().getColor(
					R.color.text_note_color));
			// An empty selection also clears the saved list, so it is not restored next time.
			UserConfigDao.getInstance().setRepairCarbons("");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (choosePhotosView != null) {
			// Keeps the chosen photos when the activity is recreated.
			choosePhotosView.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (choosePhotosView != null) {
			choosePhotosView.onRestoreInstanceState(savedInstanceState);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the shared static selection so it can't carry into another screen that uses the
		// picker.
		LeaveChooseLeaderActivity.chooseList = null;
		super.onDestroy();
	}
}
