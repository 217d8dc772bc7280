/*
 * Shows one body record (time, height, weight, each eye's vision, remark, sender, note and up to
 * nine photos) as the header of a list whose rows are the record's comments, and lets the user
 * post new comments through the send view. onCreate runs initUI, which must come first because it
 * creates the controller and adapter, then initData, which sets the title bar and calls getData.
 * getData asks the controller for the record by cid, pid and number, and its callback fills the
 * header through setUI. Posted replies arrive in the shared callback and are appended to tempList,
 * the list the adapter draws from. A local "ACTION_EDIT_OK" broadcast triggers a full reload.
 */
package com.belsatra.weixiao.view.activity.growthspace;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.GrowthController;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.BodyDetailEntity;
import com.belsatra.weixiao.model.jentity.PicEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SpaceReplyEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.GrowthSpaceReplyAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.SendView;
import com.belsatra.weixiao.view.customview.viewpager.ImagePagerActivity;

import java.util.ArrayList;

public class BodyDetailActivity extends BaseActivity {
	private GrowthController controller;
	private BodyDetailEntity detailEntity;
	private Dialog loadingDialog; // 发送对话框

	private RelativeLayout rl_loading;
	private GrowthSpaceReplyAdapter growthSpaceReplyAdapter;
	private NewBroadcastReceiver newReceiver;
	private LinearLayout ll_bg_all; // 根布局
	private SendView send_view;// 评论框

	/**
	 * Read from the intent extras in initUI and 0 when an extra is absent; all three go unchanged
	 * to the controller and the send view, and pid is also the send view's fid.
	 */
	private long cid, pid, number;

	private TextView tv_time;
	private TextView tv_cm;
	private TextView tv_kg;
	private TextView tv_left_eye;
	private TextView tv_right_eye;
	private TextView tv_body;
	private TextView tv_sender;
	private TextView tv_note;
	private ImageView[] iv_photos = new ImageView[9];

	private ListView lv_list;
	/**
	 * The same list object is handed to the adapter in initUI, so clearing or appending here and
	 * then calling notifyDataSetChanged is how the comment rows change.
	 */
	public ArrayList<SpaceReplyEntity> tempList = new ArrayList<SpaceReplyEntity>();
	/**
	 * Given to the send view as its result callback: a SpaceReplyEntity is a newly posted reply, a
	 * ResultEntity carries a server message, and anything else is treated as a network error; the
	 * loading dialog, also handed to the send view, is dismissed in every case.
	 */
	private SimpleCallback callback = new SimpleCallback() {

		@Override
		public void onCallback(Object data) {
			if (data instanceof SpaceReplyEntity) {
				SpaceReplyEntity replyEntity = (SpaceReplyEntity) data;
				tempList.add(replyEntity);
				growthSpaceReplyAdapter.notifyDataSetChanged();
				// The header occupies list position 0, so the replies sit at positions 1 to count,
				// and selecting position count scrolls to the reply just added.
				lv_list.setSelection(growthSpaceReplyAdapter.getCount());
			} else if (data instanceof ResultEntity) {
				ResultEntity resultEntity = (ResultEntity) data;
				ToastUtil.showShortToast(resultEntity.getMessage());
			} else {
				ToastUtil.showShortToast(R.string.network_or_server_error);
			}

			loadingDialog.dismiss();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initUI must run before initData, since getData uses the adapter and controller that
		// initUI creates.
		initUI();
		initData();
		registerNewReceivers();
		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_BODY_DETAIL);
		// Keyboard open and close events are forwarded so the send view can switch its layout to
		// match.
		AppUtils.addOnSoftKeyBoardListener(ll_bg_all, BodyDetailActivity.this,
				new AppUtils.OnSoftKeyBoardVisibleListener() {

					@Override
					public void softKeyOpen() {
						send_view.notifyBoardCloseViewChange(true);
					}

					@Override
					public void softKeyClose() {
						send_view.notifyBoardCloseViewChange(false);
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The local receiver is removed here so a later "ACTION_EDIT_OK" cannot reload a destroyed
		// screen.
		unregisterNewReceivers();
		controller = null;
		if (send_view != null)
			send_view.clearController();
	}

	private void initUI() {
		controller = new GrowthController();
		cid = getIntent().getLongExtra("cid", 0);
		pid = getIntent().getLongExtra("pid", 0);
		number = getIntent().getLongExtra("number", 0);
		setContentView(R.layout.activity_body_detail);
		// 根布局
		ll_bg_all = (LinearLayout) findViewById(R.id.ll_bg_all);

		lv_list = (ListView) findViewById(R.id.lv_list);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		// The overlay stays until getData's callback hides it, on success and on failure alike.
		rl_loading.setVisibility(View.VISIBLE);

		// 添加头部
		View headerView = initHeaderView();
		// The header is added before setAdapter because older ListView versions reject
		// addHeaderView once an adapter is set.
		lv_list.addHeaderView(headerView);

		loadingDialog = CustomDialog.createCustomLoadingDialog(this);
		send_view = (SendView) findViewById(R.id.send_view);// 评论框
		send_view.setVisibility(View.VISIBLE);
		send_view.setFid(pid);
		send_view.number = number;
		send_view.setCallBack(callback);
		send_view.initView(this, cid, pid, loadingDialog, 8);
		send_view.setIconForCircle();
		send_view.setCircleDetail(true);
		send_view.checkIcon();
		// The adapter shares tempList, so the reply callback and getData change its rows without
		// creating a new adapter.
		growthSpaceReplyAdapter = new GrowthSpaceReplyAdapter(this, null, send_view, tempList);
		growthSpaceReplyAdapter.setColor(R.color.text_growth_body);
		lv_list.setAdapter(growthSpaceReplyAdapter);

		lv_list.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				hideSoftKeyBoard(BodyDetailActivity.this);
				// Returning false lets the list still scroll after the keyboard is hidden.
				return false;
			}
		});
	}

	/**
	 * 初始化头部
	 */
	private View initHeaderView() {
		View headerView = LayoutInflater.from(this).inflate(R.layout.header_body_detail, null);
		tv_time = (TextView) headerView.findViewById(R.id.tv_time);
		tv_cm = (TextView) headerView.findViewById(R.id.tv_cm);
		tv_kg = (TextView) headerView.findViewById(R.id.tv_kg);
		tv_left_eye = (TextView) headerView.findViewById(R.id.tv_left_eye);
		tv_right_eye = (TextView) headerView.findViewById(R.id.tv_right_eye);
		tv_body = (TextView) headerView.findViewById(R.id.tv_body);
		tv_sender = (TextView) headerView.findViewById(R.id.tv_sender);
		tv_note = (TextView) headerView.findViewById(R.id.tv_note);
		// The nine slots are filled in order; setPhotos shows or hides each one by index 0 to 8.
		iv_photos[0] = (ImageView) headerView.findViewById(R.id.iv_photo_1);
		iv_photos[1] = (ImageView) headerView.findViewById(R.id.iv_photo_2);
		iv_photos[2] = (ImageView) headerView.findViewById(R.id.iv_photo_3);
		iv_photos[3] = (ImageView) headerView.findViewById(R.id.iv_photo_4);
		iv_photos[4] = (ImageView) headerView.findViewById(R.id.iv_photo_5);
		iv_photos[5] = (ImageView) headerView.findViewById(R.id.iv_photo_6);
		iv_photos[6] = (ImageView) headerView.findViewById(R.id.iv_photo_7);
		iv_photos[7] = (ImageView) headerView.findViewById(R.id.iv_photo_8);
		iv_photos[8] = (ImageView) headerView.findViewById(R.id.iv_photo_9);
		return headerView;
	}

	private void initData() {
		updateSubTitleTextBar("身体记录详情", getString(R.string.common_send_title), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button does nothing until a record has loaded; it then opens the edit screen
				// with the loaded entity and cid.
				if (detailEntity != null) {
					Intent intent = new Intent(BodyDetailActivity.this, BodyAddActivity.class);
					intent.putExtra("entity", detailEntity);
					intent.putExtra("cid", cid);
					startActivity(intent);
				}
			}
		});

		// The button stays hidden until setUI decides by role whether to show it.
		setRightTextTitleBarBtnVisable(View.INVISIBLE);

		getData();
	}

	private void getData() {
		// The rows are emptied and redrawn before the request, so the old comments are not shown
		// while the reload is in progress.
		tempList.clear();
		growthSpaceReplyAdapter.notifyDataSetChanged();
		controller.getBodyDetail(cid, pid, number, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				rl_loading.setVisibility(View.GONE);
				if (data instanceof BodyDetailEntity) {
					detailEntity = (BodyDetailEntity) data;
					setUI();
					hideTipsView();
				} else {
					showTipsView(getString(R.string.network_or_server_error));
				}

			}
		});
	}

	/**
	 * 学期已过
	 */
	private void showOverdueDialog() {
		Dialog dialog = CustomDialog.createCustomDialogCommon(this, getResources().getString(R.string.space_overdue),
				"确定", null, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		// With cancel and outside-touch both off, the only way out is the button, which finishes
		// the activity.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void setUI() {
		if (detailEntity != null) {
			// Only non-teachers see the right button that opens the edit screen.
			if (AccountController.isTeacher()) {
				setRightTextTitleBarBtnVisable(View.INVISIBLE);
			} else {
				setRightTextTitleBarBtnVisable(View.VISIBLE);
			}
			// dateline is in seconds and is scaled to milliseconds, so 1500000000 becomes
			// 1500000000000; the long literal keeps the product in long arithmetic.
			tv_time.setText(DateUtil.formatTime(detailEntity.dateline * 1000L));
			tv_cm.setText(detailEntity.height);
			tv_kg.setText(detailEntity.weight);
			// A missing vision object blanks both eye fields, so stale values from an earlier load
			// do not remain.
			if (detailEntity.vision != null) {
				tv_left_eye.setText(detailEntity.vision.left);
				tv_right_eye.setText(detailEntity.vision.right);
			} else {
				tv_left_eye.setText("");
				tv_right_eye.setText("");
			}
			tv_body.setText(detailEntity.remark);
			tv_sender.setText(detailEntity.username);
			tv_note.setText(detailEntity.note);

			setPhotos();
			growthSpaceReplyAdapter.setData(detailEntity.comments);

			// For parents and students, any status other than 1 or 2 shows the blocking dialog
			// that closes the screen.
			if (AccountController.isParentOrStudent() && detailEntity.status != 1 && detailEntity.status != 2) {
				showOverdueDialog();
			}
		}
	}

	/**
	 * Thumbnails load from each picture's url, while the viewer gets the getBigPic URLs collected
	 * into photos; with no picture list, size stays 0 and all nine slots are hidden.
	 */
	private void setPhotos() {
		ArrayList<PicEntity> pics = detailEntity.pics;
		String[] urls = null;
		int size = 0;
		if (pics != null) {
			size = pics.size();
			urls = new String[size];
			for (int j = 0; j < size; j++) {
				urls[j] = pics.get(j).getBigPic();
			}
		}
		final String[] photos = urls;

		// Always walks all nine slots: with three pictures, slots 0 to 2 are shown and 3 to 8 are
		// hidden; beyond nine pictures, only the first nine get slots, but the viewer still
		// receives every URL.
		for (int i = 0; i < 9; i++) {
			if (i < size) {
				// The index is captured so each tap opens the viewer at that picture.
				final int index = i;
				iv_photos[i].setVisibility(View.VISIBLE);
				Glide.with(this).load(pics.get(i).url).error(R.drawable.img_load_error).centerCrop().into(iv_photos[i]);
				iv_photos[i].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(BodyDetailActivity.this, ImagePagerActivity.class);
						intent.putExtra("image_urls", photos);// 传递图片路径
																// url
						intent.putExtra("image_index", index);
						startActivity(intent);
					}
				});
			} else {
				iv_photos[i].setVisibility(View.GONE);
			}
		}
	}

	private void registerNewReceivers() {
		IntentFilter orderFilter = new IntentFilter();
		orderFilter.addAction("ACTION_EDIT_OK");
		newReceiver = new NewBroadcastReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(newReceiver, orderFilter);
	}

	private void unregisterNewReceivers() {
		if (newReceiver != null)
			LocalBroadcastManager.getInstance(this).unregisterReceiver(newReceiver);
	}

	private class NewBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("ACTION_EDIT_OK".equals(action)) {
				// The overlay is shown again because getData only hides it from its callback.
				rl_loading.setVisibility(View.VISIBLE);
				getData();
			}
		}
	}

}
