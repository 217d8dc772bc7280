/*
 * Plays a class's live camera stream through the Qihoo camera SDK and lets the user switch between
 * that class's cameras. At startup the activity runs initData, then initUI, then a Wi-Fi check.
 * After that, getData fetches the camera list, handleResult picks a first usable camera,
 * getSnToken fetches a token for its sn, and createCameraPlayer logs into the SDK and attaches a
 * new player and video view. The fields sn, snToken, title and entity are shared state: the list
 * adapter callback, the arrow buttons and the retry button rewrite them before calling
 * changeCamera or createCameraPlayer. The lifecycle methods stop and restart the player, hold a
 * screen wake lock between onStart and onStop, and log out of the SDK on destroy.
 */
package com.belsatra.weixiao.view.activity.camera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.CameraController;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.CameraEntity;
import com.belsatra.weixiao.model.jentity.CameraListEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.CameraAdapter;
import com.qihoo.jiasdk.CameraVideoView;
import com.qihoo.jiasdk.Qihoo360Camera;
import com.qihoo.jiasdk.QihooCallback;
import com.qihoo.jiasdk.entity.Camera;
import com.qihoo.jiasdk.entity.UserToken;
import com.qihoo.jiasdk.play.CameraPlayer;
import com.qihoo.jiasdk.play.PlayEnums;
import com.qihoo.jiasdk.play.PlayerCallback;

import java.util.Iterator;

public class CameraActivity extends BaseActivity{
	private static final String TAG = "CameraActivity";
	// 播放器对象
	private CameraPlayer cameraPlayer;
	// 播放页面
	private CameraVideoView cameraVideoView;
	private RelativeLayout rl_back;
	private RelativeLayout rl_loading_back;
	private RelativeLayout rl_tip_back;
	private RelativeLayout rl_loading;
	private FrameLayout fl_play;
	private FrameLayout fl_camera;
	private LinearLayout ll_play;
	private ListView listView;
	private CameraAdapter adapter;
	private TextView tv_title;
	private TextView tv_time;
	private TextView tv_list;
	private ImageView iv_left;
	private ImageView iv_right;

	private long cid; // 班级id
	private boolean isMaster; // 是否是班级版主
	private String sn; // 摄像头唯一识别码
	private String snToken; // 摄像头识别码对应的token
	/**
	 * Camera list from getData; it stays null until the first successful load, so each method that
	 * reads cameras checks it first.
	 */
	private CameraListEntity entity;
	private MyQihooCallback myQihooCallback;
	private MyPlayCallback myPlayCallback;
	private PowerManager.WakeLock wakeLock; // 保持屏幕常亮的锁
	/**
	 * Together with sn, this identifies the current camera when gotoLeft and gotoRight search the
	 * list, so both must be updated together.
	 */
	private String title = ""; // 当前的摄像头标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run before initUI because the adapter is built with isMaster, which
		// initData reads from the intent.
		initData();
		initUI();
		// checkWifi runs last because it toggles the loading and tip views that initUI has just
		// looked up.
		checkWifi();
	}

	private void initUI() {
		setContentView(R.layout.activity_camera);
		listView = (ListView) findViewById(R.id.list_view);
		// The camera list and the playback control bar start hidden; a tap on fl_play shows the
		// bar through checkView.
		listView.setVisibility(View.GONE);
		adapter = new CameraAdapter(this, isMaster);
		adapter.setCallback(callback);
		listView.setAdapter(adapter);
		tv_time = (TextView) findViewById(R.id.tv_camera_time);
		tv_title = (TextView) findViewById(R.id.tv_camera_title);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(onClickListener);
		rl_loading_back = (RelativeLayout) findViewById(R.id.rl_loading_back);
		rl_loading_back.setOnClickListener(onClickListener);
		rl_tip_back = (RelativeLayout) findViewById(R.id.rl_tip_back);
		rl_tip_back.setOnClickListener(onClickListener);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		tv_list = (TextView) findViewById(R.id.tv_list);
		tv_list.setOnClickListener(onClickListener);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setOnClickListener(onClickListener);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setOnClickListener(onClickListener);
		ll_play = (LinearLayout) findViewById(R.id.ll_play);
		ll_play.setVisibility(View.GONE);
		fl_play = (FrameLayout) findViewById(R.id.fl_play);
		fl_camera = (FrameLayout) findViewById(R.id.fl_camera);
		fl_play.setOnClickListener(onClickListener);

		setTitleLeftBtnRes(R.drawable.btn_back_for_dark);
		// The loading overlay stays up and the camera frame stays hidden until a player status or
		// an error path hides the overlay.
		setLoadingVisibility(View.VISIBLE);
		hideTipsView();
	}

	private void initData() {
		UsageReportManager.getInstance().putHit(UsageConstant.ID_CLICK_TO_SEE_NOW_PICTURE);
		Intent intent = getIntent();
		cid = intent.getLongExtra("cid", 0);
		isMaster = intent.getBooleanExtra("isMaster", false);
		myQihooCallback = new MyQihooCallback();
		// The SDK is initialised with a callback that only logs errors and socket state changes.
		Qihoo360Camera.init(getApplication(), myQihooCallback);
		myPlayCallback = new MyPlayCallback();
	}

	private void loginSDK() {
		// The login step runs only when the list response carries login data; without it,
		// createCameraPlayer still goes on to build a player.
		if ((entity != null && entity.login != null)) {
			UserToken userToken = new UserToken();
			userToken.setUid("" + ConfigDao.getInstance().getUID());
			userToken.setUsid(entity.login.usid);
			userToken.setPushKey(entity.login.pushKey);
			Qihoo360Camera.loginSDK(userToken);
		}
	}

	/**
	 * showToast picks how failures appear: true (camera switch) shows a toast and keeps the
	 * current screen, while false (first load) replaces the screen with a tips view.
	 */
	private void getSnToken(final boolean showToast) {
		// An empty sn means checkFirstEnable found no camera to play, either because the list is
		// empty or because a non-teacher has no open camera.
		if(StringUtil.isEmpty(sn)) {
			showTipsView("当前时间没有开启的摄像头", "返回上一页", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			setLoadingVisibility(View.GONE);
		} else {
			CameraController.getInstance().getSnToken(sn, new SimpleCallback() {
				@Override
				public void onCallback(Object data) {
					if(data instanceof ResultEntity) {
						ResultEntity re = (ResultEntity) data;
						if(re.isResult()) {
							// On success, the message field carries the token rather than display
							// text.
							snToken = re.getMessage();
							createCameraPlayer();
							setUI();
							hideTipsView();
						} else {
							if(showToast) {
								ToastUtil.showLongToast(re.getMessage());
							} else {
								showTipsView(re.getMessage());
							}
							setLoadingVisibility(View.GONE);
						}
					} else {
						// Any payload that is not a ResultEntity is treated as a network or server
						// error.
						setLoadingVisibility(View.GONE);
						if(showToast) {
							ToastUtil.showLongToast(R.string.network_or_server_error);
						} else {
							showTipsView(getString(R.string.network_or_server_error));
						}
					}
				}
			});
		}
	}

	private void createCameraPlayer() {
		// The method does nothing unless both sn and snToken are set. The old player and view are
		// torn down before the new ones are created, so only one video view sits in fl_camera.
		if (!StringUtil.isEmpty(sn) && !StringUtil.isEmpty(snToken)) {
			loginSDK();// 登录后再播放视频
			// 播放前先停止之前的播放
			if (cameraPlayer != null) {
				cameraPlayer.stopPlay();
				cameraPlayer = null;
			}
			if (cameraVideoView != null) {
				cameraVideoView.onDestroy();
				cameraVideoView = null;
			}
			Camera camera = new Camera();
			camera.setSn(sn);
			camera.setSnToken(snToken);

			cameraPlayer = Qihoo360Camera.createCameraPlayer(camera, myPlayCallback);

			if (cameraPlayer != null) {
				cameraVideoView = new CameraVideoView(this, null);

				FrameLayout.LayoutParams rllp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
				// Clears any earlier video view from the container before the new one is added.
				fl_camera.removeAllViews();
				fl_camera.addView(cameraVideoView, rllp);

				// The view is bound to the player before startPlay so that frames have a surface
				// to draw on.
				cameraPlayer.setVideoView(cameraVideoView);
				cameraPlayer.startPlay();

			}
		}
	}

	private void setUI() {
		if (entity != null) {
			// Pushes the list, including the selected flags that checkFirstEnable or the arrows
			// have set, into the adapter.
			adapter.setList(entity.cameras);
			tv_title.setText(title);
		}
	}

	/**
	 * Teachers get the first camera in the list whatever its open flag; everyone else gets the
	 * first camera with open set. For example, with [A closed, B open], a teacher gets A and a
	 * student gets B. If no camera qualifies, sn keeps its previous value, which is null on the
	 * first load. A null or empty list clears sn, snToken and title.
	 */
	private void checkFirstEnable() {
		if (entity != null && entity.cameras != null && !entity.cameras.isEmpty()) {
			for (CameraEntity camera : entity.cameras) {
				if (AccountController.isTeacher()) {
					sn = camera.sn;
					title = camera.title;
					camera.selected = true;
					return;
				} else if (camera.open) {
					sn = camera.sn;
					title = camera.title;
					camera.selected = true;
					return;
				}
			}
		} else {
			sn = null;
			snToken = null;
			title = "";
		}
	}

	/**
	 * Invoked by the adapter with the tapped CameraEntity; it switches playback to that camera's
	 * sn and title.
	 */
	private SimpleCallback callback = new SimpleCallback() {
		@Override
		public void onCallback(Object data) {
			CameraEntity camera = (CameraEntity) data;
			sn = camera.sn;
			title = camera.title;
			changeCamera();
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.fl_play) {
				checkView();
			} else if (id == R.id.iv_left) {
				gotoLeft();
			} else if (id == R.id.iv_right) {
				gotoRight();
			} else if (id == R.id.tv_list) {
				// Opening the list hides the control bar so the two never show together.
				UsageReportManager.getInstance().putHit(UsageConstant.ID_ENTER_CAMERA_LIST);
				listView.setVisibility(View.VISIBLE);
				ll_play.setVisibility(View.GONE);
			} else if (id == R.id.rl_back || id == R.id.rl_tip_back || id == R.id.rl_loading_back) {
				finish();
			}
		}
	};

	private void checkView() {
		// Shows the control bar only when both it and the list are hidden; otherwise it hides
		// both, so a tap while the list is open closes the list.
		if (listView.getVisibility() != View.VISIBLE && ll_play.getVisibility() != View.VISIBLE) {
			ll_play.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			ll_play.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * Scans forward for the current camera, matched on both title and sn, then takes the next
	 * camera after it that a teacher may view or that is open. For example, with [A current, B
	 * closed, C open], a non-teacher moves to C and a teacher moves to B. If the current camera is
	 * last, or nothing usable follows it, nothing changes; the search does not wrap around.
	 */
	private void gotoRight() {
		if(entity != null && entity.cameras != null) {
			int size = entity.cameras.size();
			CameraEntity temp = null;
			for(int i = 0; i < size; i++) {
				CameraEntity camera = entity.cameras.get(i);
				if(camera.title.equals(title) && camera.sn.equals(sn)) {
					temp = camera;
				} else if(temp != null && (AccountController.isTeacher() || camera.open)){
					temp.selected = false;
					camera.selected = true;
					adapter.notifyDataSetChanged();
					sn = camera.sn;
					title = camera.title;

					changeCamera();
					return;
				}
			}
		}
	}

	/**
	 * Mirror of gotoRight: it scans from the end, so it moves to the nearest usable camera before
	 * the current one, again without wrapping.
	 */
	private void gotoLeft() {
		if(entity != null && entity.cameras != null) {
			int size = entity.cameras.size();
			CameraEntity temp = null;
			for(int i = size - 1; i >= 0; i--) {
				CameraEntity camera = entity.cameras.get(i);
				if(camera.title.equals(title) && camera.sn.equals(sn)) {
					temp = camera;
				} else if(temp != null && (AccountController.isTeacher() || camera.open)){
					temp.selected = false;
					camera.selected = true;
					adapter.notifyDataSetChanged();
					sn = camera.sn;
					title = camera.title;

					changeCamera();
					return;
				}
			}
		}
	}

	/**
	 * Hides both overlays, shows loading, stops the running player and refetches the token with
	 * toasts for errors. The old video view is left in place for createCameraPlayer to destroy.
	 */
	private void changeCamera() {
		listView.setVisibility(View.GONE);
		ll_play.setVisibility(View.GONE);
		setLoadingVisibility(View.VISIBLE);
		if (cameraPlayer != null) {
			cameraPlayer.stopPlay();
			cameraPlayer = null;
		}
		getSnToken(true);
	}

	private class MyQihooCallback implements QihooCallback {

		@Override
		public void onErrorMsg(int errorNo, String errorMsg, Object... params) {
			com.belsatra.weixiao.controller.utils.Log.e("Qihoo360Camera", "errorCode:" + errorNo + "  errorMsg:" + errorMsg);
		}

		@Override
		public void onMsgSocketStateChanged(int states, String msg) {
			com.belsatra.weixiao.controller.utils.Log.d("Qihoo360Camera", "onMsgSocketStateChanged state:" + states + " msg:" + msg);
		}
	}

	/**
	 * Maps player status changes onto the loading and tips views and shows the play time; the
	 * other callbacks only log.
	 */
	private class MyPlayCallback implements PlayerCallback {
		// 当前播放状态
		private PlayEnums.PlayStatus mCurrPlayStatus;

		@Override
		public void updatePlayTime(long currentPlayTime) {
			tv_time.setText(DateUtil.formatTimeForCamera(currentPlayTime));
		}

		// 按记录的当前状态重新更新播放状态
		public void reUpdatePlayStatus() {
			updatePlayStatus(mCurrPlayStatus, "");
		}

		@Override
		public void updatePlayStatus(PlayEnums.PlayStatus playerStatus, String msg) {
			// Records the status before the switch so that reUpdatePlayStatus can replay it.
			mCurrPlayStatus = playerStatus;
			switch (playerStatus) {
				case Unknown:
				case PlayerConnecting:// 观看者正在连接中。
				case MasterConnecting:// 版主正在连接中。
				case PlayerWaiting:// 播放等待中。
					setLoadingVisibility(View.VISIBLE);
					hideTipsView();
					break;
				case Playing:// 正常播放中
					setLoadingVisibility(View.GONE);
					hideTipsView();
					break;
				case PlayerFailed:// 观看者连接失败。
				case MasterFailed:// 版主连接失败。
				case SoftSwitchOff:// 软开关关闭。
				case CameraOffline:// 摄像头离线。
					setLoadingVisibility(View.GONE);
					// Retry picks the furthest-back step that is still needed: it refetches the
					// list if none was loaded, rebuilds the player if the sn and token are
					// present, and otherwise reselects a camera and fetches its token.
					showTipsView("加载失败", "重新加载", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setLoadingVisibility(View.VISIBLE);
							hideTipsView();
							if (entity == null) {
								getData();
							} else {
								if (!StringUtil.isEmpty(sn)
										&& !StringUtil.isEmpty(snToken)) {
									createCameraPlayer();
								} else {
									handleResult();
								}
							}
						}
					});
					break;
				default:
					break;
			}
		}

		@Override
		public void updateQualityMode(int reso) {
			com.belsatra.weixiao.controller.utils.Log.d("PlayerCallback", "PlayerCallback updateQualityMode:" + reso);
		}

		@Override
		public void updateStreamFlow(int dkbps, int dvfps) {
			com.belsatra.weixiao.controller.utils.Log.d("PlayerCallback", "PlayerCallback updateStreamFlow dkbps:" + dkbps + " dvfps:" + dvfps);
		}
		@Override
		public void updateRecordStatus(boolean isRecord, int code, String msg, String filePath) {
			com.belsatra.weixiao.controller.utils.Log.d("PlayerCallback", "PlayerCallback updateCmdResult isRecord:" + isRecord + " code:" + code + " msg:" + msg + " filePath:" + filePath);
		}
		@Override
		public void updateRecordTime(int time) {
			com.belsatra.weixiao.controller.utils.Log.d("updateRecordTime", "PlayerCallback updateRecordTime:" + time);
		}
		@Override
		public void updateVolume(float v) {
			com.belsatra.weixiao.controller.utils.Log.d("PlayerCallback", "PlayerCallback updateVolume:" + v);
		}
		@Override
		public void notifyStreamBrake() {
			com.belsatra.weixiao.controller.utils.Log.d("PlayerCallback", "PlayerCallback notifyStreamBrake");
		}
		@Override
		public void updateSnapShot(int code, String msg, String filePath) {
			com.belsatra.weixiao.controller.utils.Log.d("PlayerCallback", "PlayerCallback errorCode:" + code + " errorMsg:" + msg + "updateSnapShot:" + filePath);
		}
	}

	private void checkWifi() {
		// On Wi-Fi the list loads at once; otherwise the loading overlay is hidden and the user
		// must confirm playback on a metered network before getData runs.
		if(AppUtils.isWifi()) {
			getData();
		} else {
			setLoadingVisibility(View.GONE);
			showTipsView("您正在使用非wifi网络,播放将产生流量费用", "继续播放", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideTipsView();
					setLoadingVisibility(View.VISIBLE);
					getData();
				}
			});
		}
	}

	private void getData() {
		CameraController.getInstance().getCameraList(cid,  new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				// A CameraListEntity starts camera selection, a ResultEntity shows its server
				// message, and anything else counts as a network or server error.
				if(data instanceof CameraListEntity) {
					Log.e(TAG, "onCallback: getCameraList data is " + data.toString());
					entity = (CameraListEntity) data;
					handleResult();
				} else if(data instanceof ResultEntity) {
					setLoadingVisibility(View.GONE);
					ResultEntity re = (ResultEntity) data;
					showTipsView(re.getMessage());
				} else {
					setLoadingVisibility(View.GONE);
					showTipsView(getString(R.string.network_or_server_error));
				}
			}
		});
	}

	private void setLoadingVisibility(int visibility) {
		rl_loading.setVisibility(visibility);
		rl_loading_back.setVisibility(visibility);
		// The loading overlay and the camera frame are mutually exclusive: VISIBLE hides
		// fl_camera, and any other value, GONE or INVISIBLE, shows it.
		if(visibility == View.VISIBLE) {
			fl_camera.setVisibility(View.GONE);
		} else {
			fl_camera.setVisibility(View.VISIBLE);
		}
	}

	private void handleResult() {
		// Selection must come before the token request because getSnToken reads the sn that
		// checkFirstEnable sets.
		checkFirstEnable();
		getSnToken(false);
	}

	@Override
	public void onDestroy() {
		// Player and view are released before logging out of the SDK and before super.onDestroy.
		if (cameraPlayer != null) {
			cameraPlayer.onDestroy();
		}
		if (cameraVideoView != null) {
			cameraVideoView.onDestroy();
		}
		Qihoo360Camera.logoutSDK();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		if (cameraVideoView != null) {
			cameraVideoView.setVisibility(View.VISIBLE);
			cameraVideoView.onResume();
		}
		if (cameraPlayer != null) {
			// Restarts the stream that onPause stopped, but only if a player was already created.
			cameraPlayer.startPlay();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		if (cameraPlayer != null) {
			cameraPlayer.stopPlay();
		}

		// 暂停时隐藏播放控制栏和摄像头列表
		ll_play.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		if (cameraVideoView != null) {
			cameraVideoView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The screen lock is held only while the activity is visible, from onStart to onStop.
		acquireWakeLock();
	}

	@Override
	protected void onStop() {
		super.onStop();
		releaseWakeLock();
	}

	/**
	 * 获得 wakeLock.</br>用于保持屏幕常亮
	 */
	private void acquireWakeLock() {
		// The null check stops a second lock from being created; releaseWakeLock sets the field
		// back to null so the next onStart acquires a fresh one.
		if (null == wakeLock) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright, and ON_AFTER_RELEASE
			// restarts the user-activity timer on release, so the screen does not turn off at
			// once.
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, CameraActivity.class.getName());
			wakeLock.acquire();
		}
	}

	/**
	 * 释放 wakeLock;
	 */
	private void releaseWakeLock() {
		// Releasing a wake lock that is not held throws, hence the isHeld check.
		if (null != wakeLock && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}
}
