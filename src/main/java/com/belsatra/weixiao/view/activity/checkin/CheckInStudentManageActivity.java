/*
 * Shows the current child's name and ID, the card number bound for a class id, and a
 * push-notification toggle. getData fetches the card entity, which fills the card text and sets
 * the toggle state that setButton draws. Tapping the card row opens CheckInStudentChangeActivity
 * for a result, and a RESULT_OK makes getData run again. The toggle sends can_push_notification to
 * the server and flips it only after the server confirms. sendMessage stops a second toggle
 * request from starting while one is pending.
 */
package com.belsatra.weixiao.view.activity.checkin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.CheckInController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.CheckInTeacherManageEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;

public class CheckInStudentManageActivity extends BaseActivity {
	private long cid;
	private TextView tv_children_name;
	private TextView tv_children_id;
	private TextView tv_card_number;
	private LinearLayout ll_change_card_number;
	private ImageView iv_push_notification;
	/**
	 * Value sent with pushNotification: getData sets it to the opposite of entity.notification
	 * (notification 0 gives 1, any other value gives 0), and each confirmed push flips it.
	 * setButton shows icon_cannot_reply for 0 and icon_can_reply for anything else.
	 */
	private int can_push_notification;
	private CheckInTeacherManageEntity entity;
	private RelativeLayout rl_loading;
	/**
	 * True while a pushNotification request is pending; it is cleared in the callback whatever the
	 * outcome.
	 */
	private boolean sendMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendMessage = false;
		initView();
	}

	private void initView() {
		cid = getIntent().getLongExtra("cid", 0);
		setContentView(R.layout.activity_check_in_student_manage);
		updateSubTitleBar("管理", -1, null);

		tv_children_name = (TextView) findViewById(R.id.tv_children_name);
		tv_children_id = (TextView) findViewById(R.id.tv_children_id);
		ll_change_card_number = (LinearLayout) findViewById(R.id.ll_change_card_number);
		tv_card_number = (TextView) findViewById(R.id.tv_card_number);
		iv_push_notification = (ImageView) findViewById(R.id.iv_push_notification);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

		// Name and ID come from the locally stored config, not from the fetched entity, so they
		// show even if getData fails.
		tv_children_name.setText("当前子女: " + ConfigDao.getInstance().getStudentName());
		tv_children_id.setText("ID: " + ConfigDao.getInstance().getStudentNumber());

		ll_change_card_number.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// entity is null until getData succeeds, so tapping here before then or after a
				// failed load does nothing.
				if (entity == null) {
					return;
				}
				Intent intent = new Intent(CheckInStudentManageActivity.this, CheckInStudentChangeActivity.class);
				intent.putExtra("cid", cid);
				// entity.card is passed as the old card that the change screen sends back to
				// changeCard.
				intent.putExtra("oldCard", entity.card);
				startActivityForResult(intent, 0);
			}
		});

		iv_push_notification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap while a request is pending shows a toast and sends nothing, so two toggles
				// cannot race and flip the state twice.
				if (sendMessage) {
					ToastUtil.showShortToast("网络缓慢, 请稍等");
					return;
				}

				sendMessage = true;
				CheckInController.getInstance().pushNotification(cid, ConfigDao.getInstance().getStudentNumberId(), can_push_notification , new SimpleCallback() {
					@Override
					public void onCallback(Object object) {
						if (object != null) {
							ResultEntity result = (ResultEntity) object;
							if (result.isResult()) {

								// The local value is flipped only after a successful result; a
								// failure keeps the old value and icon.
								if (can_push_notification == 0) {
									can_push_notification = 1;
								} else {
									can_push_notification = 0;
								}
								setButton();
							} else {
								ToastUtil.showShortToast(getString(R.string.network_or_server_error));
							}
						} else {
							ToastUtil.showShortToast(getString(R.string.network_or_server_error));
						}

						// Reset after both success and failure so the next tap can send again.
						sendMessage = false;

					}
				});
			}
		});
		getData();
	}

	private void getData() {
		// The overlay is shown on every fetch, including the reload after a card change, and
		// hidden at the end of the callback.
		rl_loading.setVisibility(View.VISIBLE);
		CheckInController.getInstance().getCardNumber(cid, new SimpleCallback() {
			@Override
			public void onCallback(Object object) {
				// A null object casts to null, so the same entity field marks both failure here
				// and "not loaded" for the card row.
				entity = (CheckInTeacherManageEntity) object;
				if (entity != null) {
					tv_card_number.setText(entity.card);
					if (entity.notification == 0) {
						can_push_notification = 1;
					} else {
						can_push_notification = 0;
					}

					hideTipsView();
				} else {
					showTipsView(getString(R.string.network_or_server_error));
				}

				// setButton runs even on failure; on a first failed load can_push_notification is
				// still its default 0, so the icon_cannot_reply image is shown.
				setButton();

				rl_loading.setVisibility(View.GONE);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// requestCode is not checked, so any child result of RESULT_OK triggers a reload.
		if (resultCode == Activity.RESULT_OK) {
			getData();
		}
	}

	private void setButton() {
		if (can_push_notification == 0) {
			iv_push_notification.setImageResource(R.drawable.icon_cannot_reply);
		} else {
			iv_push_notification.setImageResource(R.drawable.icon_can_reply);
		}
	}
}
