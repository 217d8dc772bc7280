/*
 * Plays one voice clip at a time from a single shared instance. start always stops the current
 * clip first. When a clip ends or fails, the player's listeners call stop, which resets the icon
 * animation and refreshes the adapter. All state-changing methods share this object's lock, so
 * isPlaying never sees a half-updated state. getAttSize is independent and reads a file's duration
 * without playing it.
 */
package com.belsatra.weixiao.controller.media;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belsatra.weixiao.controller.utils.Log;

import java.io.File;

/**
 * 语音播放（同一时间只放一段）。
 * <p>
 * play(path, ImageView)：播放时让图标的逐帧动画（背景或图片里的 AnimationDrawable）转起来，停下后回到第一帧。
 * play(path, BaseAdapter)：开始和停止时刷新列表，各行按 isPlaying(path) 画自己的状态。
 */
public class HiAudioPlayer {

	private static final String TAG = "HiAudioPlayer";

	/**
	 * Lazily created in getInstance, which is synchronized so only one instance is made.
	 */
	private static HiAudioPlayer instance;

	private MediaPlayer mediaPlayer;
	private String playingPath;
	private ImageView playingView;
	private BaseAdapter playingAdapter;

	public static synchronized HiAudioPlayer getInstance() {
		if (instance == null) {
			instance = new HiAudioPlayer();
		}
		return instance;
	}

	private HiAudioPlayer() {
	}

	/**
	 * 语音的时长（秒，四舍五入，不足 1 秒按 1 秒）；文件不存在或读不出时为 0
	 */
	public static int getAttSize(String path) {
		// A missing or null path reports 0 without opening a retriever.
		if (path == null || !new File(path).exists()) {
			return 0;
		}
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			if (duration == null) {
				return 0;
			}
			long ms = Long.parseLong(duration);
			if (ms <= 0) {
				return 0;
			}
			// Rounds to the nearest second with a floor of 1. For example, 1499 ms gives 1, 1500
			// ms gives 2, and 300 ms gives 0, raised to 1.
			return (int) Math.max(1, (ms + 500) / 1000);
		} catch (Exception e) {
			Log.e(TAG, "getAttSize " + path + ": " + e);
			return 0;
		} finally {
			try {
				// Runs in finally, so the retriever is released on every return path, including
				// the early returns.
				retriever.release();
			} catch (Exception ignored) {
			}
		}
	}

	public synchronized boolean isPlaying() {
		return playingPath != null;
	}

	public synchronized boolean isPlaying(String path) {
		return playingPath != null && playingPath.equals(path);
	}

	public void play(String path, ImageView view) {
		start(path, view, null);
	}

	public void play(String path, BaseAdapter adapter) {
		start(path, null, adapter);
	}

	private synchronized void start(String path, ImageView view, BaseAdapter adapter) {
		// Stopping first resets the previous icon and list, even when the new file then turns out
		// to be missing.
		stop();
		if (path == null || !new File(path).exists()) {
			Log.e(TAG, "no audio file: " + path);
			return;
		}
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stop();
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.e(TAG, "play error " + what + "/" + extra);
					stop();
					return true;
				}
			});
			// prepare runs synchronously on the calling thread, and start follows only after it
			// succeeds.
			player.prepare();
			player.start();
		} catch (Exception e) {
			Log.e(TAG, "play " + path + ": " + e);
			// On failure the player is released and no fields are set, so isPlaying stays false.
			player.release();
			return;
		}
		// Fields are set only after playback started, so rows redrawn by the notify below see
		// isPlaying(path) as true.
		mediaPlayer = player;
		playingPath = path;
		playingView = view;
		playingAdapter = adapter;
		if (view != null) {
			AnimationDrawable anim = getAnimation(view);
			if (anim != null) {
				anim.start();
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 停止播放，图标回到第一帧，列表刷新
	 */
	public synchronized void stop() {
		if (mediaPlayer != null) {
			try {
				// stop can throw IllegalStateException in some player states; release still runs
				// after it.
				mediaPlayer.stop();
			} catch (IllegalStateException ignored) {
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		playingPath = null;
		if (playingView != null) {
			AnimationDrawable anim = getAnimation(playingView);
			if (anim != null) {
				anim.selectDrawable(0);
				anim.stop();
			}
			playingView = null;
		}
		if (playingAdapter != null) {
			BaseAdapter adapter = playingAdapter;
			// playingPath is already null, so rows redraw as idle. The field is cleared before
			// notifying, so a nested stop does not notify again.
			playingAdapter = null;
			adapter.notifyDataSetChanged();
		}
	}

	private static AnimationDrawable getAnimation(ImageView view) {
		Drawable background = view.getBackground();
		// A background animation takes priority over one set as the image drawable.
		if (background instanceof AnimationDrawable) {
			return (AnimationDrawable) background;
		}
		Drawable drawable = view.getDrawable();
		if (drawable instanceof AnimationDrawable) {
			return (AnimationDrawable) drawable;
		}
		return null;
	}
}
