/*
 * Shows and controls one school radio broadcast, while playback itself lives in the shared
 * RadioController singleton. On open, it reuses the controller's current broadcast if the screen
 * came from the notification or the "nid" extra matches it; otherwise it fetches the broadcast by
 * nid and sid and stores it in the controller. While playing, a Handler loop redraws the seek bar
 * and times every second. Local broadcasts from RadioController keep the button and progress in
 * step with the player.
 */
package com.belsatra.weixiao.view.activity.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.RadioController;
import com.belsatra.weixiao.controller.custom.SchoolRadioController;
import com.belsatra.weixiao.controller.custom.StatusBarController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SchoolRadioEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.bumptech.glide.Glide;

/**
 * 校园广播播放页：按 nid 取广播（无 nid 时取最新一期），由 RadioController 播放，
 * 从通知栏打开时显示正在播放的广播。
 */
public class SchoolRadioActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The one message type this screen's Handler acts on; any other what value is ignored.
	 */
	private static final int MSG_UPDATE_PROGRESS = 1;

	private String nid;
	private String sid;
	private String title;

	private ImageView iv_background;
	private TextView tv_radio_title;
	private TextView tv_broadcaster;
	private TextView tv_date;
	private ImageView iv_play;
	private SeekBar sb_progress;
	private TextView tv_current_time;
	private TextView tv_total_time;
	private RelativeLayout rl_loading;

	private RadioReceiver receiver;
	/**
	 * True while the user is dragging the seek bar, so that updateProgress does not move the thumb
	 * away from the user's finger.
	 */
	private boolean isTracking = false;

	// 播放时每秒刷新一次进度
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_UPDATE_PROGRESS) {
				updateProgress();
				if (RadioController.getInstance().isPlaying()) {
					// The loop re-posts itself only while playing; after a pause it stops until
					// setPlayUI starts it again.
					sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_radio);
		Intent intent = getIntent();
		nid = intent.getStringExtra("nid");
		sid = intent.getStringExtra("sid");
		if (StringUtil.isEmpty(sid)) {
			// A missing or empty "sid" extra falls back to MainConfig.sid.
			sid = MainConfig.sid;
		}
		title = intent.getStringExtra("title");
		if (StringUtil.isEmpty(title)) {
			title = "校园广播";
		}
		updateSubTitleBar(title, -1, null);
		initView();
		registerRadioReceiver();

		SchoolRadioEntity playing = RadioController.getInstance().getData();
		// 从通知栏进入，或打开的正是正在播放的广播：直接显示，不重新加载
		if (playing != null && (isFromNotification || (nid != null && nid.equals(playing.nid)))) {
			setRadioUI(playing);
		} else {
			getData();
		}
	}

	private void initView() {
		iv_background = (ImageView) findViewById(R.id.iv_background);
		tv_radio_title = (TextView) findViewById(R.id.tv_radio_title);
		tv_broadcaster = (TextView) findViewById(R.id.tv_broadcaster);
		tv_date = (TextView) findViewById(R.id.tv_date);
		iv_play = (ImageView) findViewById(R.id.iv_play);
		iv_play.setOnClickListener(this);
		tv_current_time = (TextView) findViewById(R.id.tv_current_time);
		tv_total_time = (TextView) findViewById(R.id.tv_total_time);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		sb_progress = (SeekBar) findViewById(R.id.sb_progress);
		sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					// While the user drags, only the time label follows the thumb; the player is
					// moved once, when the touch ends.
					tv_current_time.setText(formatDuration(progress));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isTracking = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				isTracking = false;
				RadioController.getInstance().seekTo(seekBar.getProgress());
			}
		});
	}

	private void getData() {
		// Shown until the callback arrives, and hidden again whatever the result.
		rl_loading.setVisibility(View.VISIBLE);
		// SchoolRadioController.getSchoolRadio 把第一个参数作为 nid、第二个作为 sid 交给 CoreEngine
		SchoolRadioController.getInstance().getSchoolRadio(nid, sid, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				rl_loading.setVisibility(View.GONE);
				if (data instanceof SchoolRadioEntity) {
					SchoolRadioEntity entity = (SchoolRadioEntity) data;
					hideTipsView();
					// The broadcast is stored in the shared controller before the UI is drawn, so
					// a later open with the same nid, or from the notification, takes the
					// no-reload path in onCreate.
					RadioController.getInstance().setNid(entity.nid);
					RadioController.getInstance().setTitle(title);
					RadioController.getInstance().setData(entity);
					setRadioUI(entity);
				} else if (data instanceof ResultEntity) {
					showTipsView(((ResultEntity) data).getMessage());
				} else {
					showTipsView(getString(R.string.network_or_server_error));
				}
			}
		});
	}

	private void setRadioUI(SchoolRadioEntity entity) {
		tv_radio_title.setText(entity.title);
		tv_broadcaster.setText(entity.broadcaster);
		// dateline is multiplied by 1000L, a long literal, so the product is computed as a long in
		// milliseconds.
		tv_date.setText(DateUtil.formatTimeDateAndTime(entity.dateline * 1000L));
		// With no background URL, the image view keeps whatever it already shows.
		if (!StringUtil.isEmpty(entity.background)) {
			Glide.with(this).load(entity.background).centerCrop().into(iv_background);
		}
		setPlayUI();
		updateProgress();
	}

	private void setPlayUI() {
		boolean playing = RadioController.getInstance().isPlaying();
		iv_play.setImageResource(playing ? R.drawable.icon_radio_pause : R.drawable.icon_radio_play);
		// Pending ticks are cleared before one new tick is sent, so repeated calls never run two
		// refresh loops at once.
		handler.removeMessages(MSG_UPDATE_PROGRESS);
		if (playing) {
			handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
		}
	}

	private void updateProgress() {
		RadioController controller = RadioController.getInstance();
		// Until the player is ready, duration and position are not read, and the bar and labels
		// keep their old values.
		if (!controller.isReady()) {
			return;
		}
		int duration = controller.getDuration();
		// The bar's maximum and its progress are both in milliseconds, which is why
		// onStopTrackingTouch can pass getProgress straight to seekTo.
		sb_progress.setMax(duration);
		tv_total_time.setText(formatDuration(duration));
		if (!isTracking) {
			int position = controller.getCurrentPosition();
			sb_progress.setProgress(position);
			tv_current_time.setText(formatDuration(position));
		}
	}

	// 毫秒 -> mm:ss
	private static String formatDuration(int millis) {
		// Integer division drops the remainder, for example 125999 ms gives 125 s and shows as
		// "02:05". Minutes are not capped at 59, so 3600000 ms shows as "60:00".
		int seconds = millis / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_play) {
			RadioController controller = RadioController.getInstance();
			// Does nothing until a broadcast has been loaded into the controller.
			if (controller.getData() == null) {
				return;
			}
			if (!controller.isReady()) {
				ToastUtil.showShortToast("广播加载中，请稍候");
				return;
			}
			controller.playPauseVideo();
			// The notification is added after every toggle, whether the tap started or paused
			// playback.
			StatusBarController.getInstance().addRadioNotification();
		}
	}

	private void registerRadioReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(RadioController.PLAY_RADIO);
		filter.addAction(RadioController.PAUSE_RADIO);
		filter.addAction(RadioController.PLAYING_RADIO);
		filter.addAction(RadioController.RESET_RADIO);
		filter.addAction(RadioController.INIT_RADIO_OVER);
		filter.addAction(RadioController.SEEKBAR_RADIO);
		filter.addAction(RadioController.SETERROR_RADIO);
		filter.addAction(RadioController.CANCEL_RADIO_NOTIFICATION);
		receiver = new RadioReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		// Stops the refresh loop so the Handler does not keep posting to this screen after it is
		// destroyed.
		handler.removeMessages(MSG_UPDATE_PROGRESS);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}

	private class RadioReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (RadioController.SETERROR_RADIO.equals(action)) {
				// A SETERROR_RADIO broadcast without a true "hasError" extra is ignored.
				if (intent.getBooleanExtra("hasError", false)) {
					ToastUtil.showShortToast("广播加载失败");
				}
			} else if (RadioController.SEEKBAR_RADIO.equals(action)) {
				updateProgress();
			} else if (RadioController.CANCEL_RADIO_NOTIFICATION.equals(action)) {
				// Cancels the notification and then redraws the button to match the controller's
				// playing state.
				StatusBarController.getInstance().cancelRadioNotification();
				setPlayUI();
			} else {
				// Every other registered action (play, pause, playing, reset, init finished)
				// redraws both the button and the progress.
				setPlayUI();
				updateProgress();
			}
		}
	}
}
