/*
 * Records one voice message into the path fixed at construction. Callers use start, poll getVolume
 * while recording, then call stop to finish the file, or release to drop the recorder without
 * stopping.
 */
package com.belsatra.weixiao.controller.media;

import android.media.MediaRecorder;

import com.belsatra.weixiao.controller.utils.Log;

import java.io.File;

/**
 * 把麦克风录成 AMR 文件（语音消息）
 */
public class HiAudioRecorder {

	private static final String TAG = "HiAudioRecorder";

	private final String path;
	private MediaRecorder recorder;

	public HiAudioRecorder(String path) {
		this.path = path;
	}

	/**
	 * 开始录音；成功返回 0，失败返回 -1
	 */
	public synchronized int start() {
		try {
			File file = new File(path);
			// The parent directories are created so the recorder can open the output file; the
			// result of mkdirs is not checked.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			// If any later step throws, the recorder stays assigned; stop or release frees it.
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// MediaRecorder requires this order: source, format, encoder, output file, prepare,
			// start.
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
			return 0;
		} catch (Exception e) {
			Log.e(TAG, "start: " + e);
			return -1;
		}
	}

	/**
	 * 当前音量，约 0～90（分贝）
	 */
	public synchronized int getVolume() {
		if (recorder == null) {
			return 0;
		}
		try {
			int amplitude = recorder.getMaxAmplitude();
			// Converts amplitude to decibels. For example, 32767 gives about 90 and 100 gives 40,
			// while 0 or 1 gives 0. getMaxAmplitude reports the peak since its previous call.
			return amplitude > 1 ? (int) (20 * Math.log10(amplitude)) : 0;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 停止录音，文件写完
	 */
	public synchronized void stop() {
		if (recorder != null) {
			try {
				// stop throws if no audio was captured, for example when called right after start.
				// That is only logged, and the recorder is still released.
				recorder.stop();
			} catch (Exception e) {
				Log.e(TAG, "stop: " + e);
			}
			release();
		}
	}

	public synchronized void release() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}
}
