/*
 * Captures mono 16-bit PCM on a background thread and passes each chunk it reads, with a loudness
 * figure, to a LiveSession. startTalk sets the audio mode and speaker routing, raises the
 * recording flag, starts the capture loop and registers a headset-plug receiver. stopTalk lowers
 * the flag, restores the saved mode and unregisters that receiver. The loop then ends on its next
 * check and releases the recorder itself. The read and sample buffers are static, so every
 * instance shares them.
 */
package com.qihoo.jia.play.jnibase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioTalk {
	public static final int PTT_STOP = 0;
	public static final int PTT_HALF_DUPLEX_START = 1;
	public static final int PTT_DUPLEX_START = 2;
	
	public static final int PTT_HALF_DUPLEX_SAMPLE_RATE = 16000;
	public static final int PTT_DUPLEX_SAMPLE_RATE = 8000;
	
	/**
	 * Frames per second used to size the record buffer: at 16000 Hz one frame is 16000 / 25 = 640
	 * samples, or 1280 bytes.
	 */
	private static final int FRAME_RATE = 25;
    /**
     * Bytes requested by each read; volumeArray holds the same 16384 bytes as 8192 samples.
     */
    private static final int packageSize = 1024 * 16;
    private int mSampleRate;
	private static byte[] audioPackage = new byte[packageSize];
	private static short[] volumeArray = new short[packageSize / 2];

	/**
	 * initAudio maps these codes to an audio source and, for TYPE_VOICE_COMMUNICATION only, to
	 * communication mode.
	 */
	private static class RecordType {
		public static final int TYPE_NONE = 0;
		// 回声消除
		public static final int TYPE_VOICE_COMMUNICATION = 1;
		public static final int TYPE_VOICE_RECOGNITION = 2;
		// 麦克风
		public static final int TYPE_MIC = 3;
	}

	private AudioManager mAudioMgr;
	/**
	 * Mode found before initAudio changed it; stopTalk puts it back.
	 */
	private int mOrigMode;
	/**
	 * Loop condition of the capture thread; set by startTalk and cleared by stopTalk.
	 */
	private boolean mRecording;
	/**
	 * Buffer size passed to AudioRecord: the larger of one frame and the platform minimum.
	 */
	private int mMinTargetSize;
	private int mAudioSource;
	private HeadsetReceiver receiver;
	// 录音类型
	private int mRecordType = RecordType.TYPE_MIC;
	private int mTalkMode = PTT_HALF_DUPLEX_START;

	private LiveSession mLiveSession = null;

	
	public AudioTalk(LiveSession ls, int talkMode, int samplerate, int recordType) {

		mLiveSession = ls;
		mTalkMode = talkMode;
		mSampleRate = samplerate;
		mRecordType = recordType;
		initData();
	}

	private void initData() {
		mAudioMgr = (AudioManager) mLiveSession.getAppContext().getSystemService(
				Context.AUDIO_SERVICE);
	}

	/**
	 * Must run before the capture thread starts, because the thread reads mMinTargetSize and
	 * mAudioSource. Example: at 8000 Hz one frame is 640 bytes, and if getMinBufferSize reports
	 * more, that larger value is used.
	 */
	private void initAudio() {
		int minBufferSize = AudioRecord
				.getMinBufferSize(mSampleRate,
						AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
		int wantOpusMinBufSize = getMinTargetBufferSize(
				AudioFormat.ENCODING_PCM_16BIT, mSampleRate, FRAME_RATE);

		if (wantOpusMinBufSize < minBufferSize) {
			wantOpusMinBufSize = minBufferSize;
		}


		mMinTargetSize = wantOpusMinBufSize;

		// TYPE_NONE, TYPE_MIC and any unknown value all fall through to MIC.
		if (mRecordType == RecordType.TYPE_VOICE_COMMUNICATION) {
			mAudioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
		} else if (mRecordType == RecordType.TYPE_VOICE_RECOGNITION) {
			mAudioSource = MediaRecorder.AudioSource.VOICE_RECOGNITION;
		} else {
			mAudioSource = MediaRecorder.AudioSource.MIC;
		}

		int streamMode = AudioManager.MODE_NORMAL;

		if (mRecordType == RecordType.TYPE_VOICE_COMMUNICATION) {
			streamMode = AudioManager.MODE_IN_COMMUNICATION;
		}

		// Saved before any change so stopTalk can restore it.
		mOrigMode = mAudioMgr.getMode();

		if (mOrigMode != streamMode) {
			mAudioMgr.setMode(streamMode);
		}

		// A wired headset turns the speaker off; without one the speaker is turned on if it is not
		// already on.
		if (mAudioMgr.isWiredHeadsetOn()) {
			mAudioMgr.setSpeakerphoneOn(false);
		} else if (!mAudioMgr.isSpeakerphoneOn()) {
			mAudioMgr.setSpeakerphoneOn(true);
		}
	}

	/**
	 * Returns bytes for one frame of samples. Integer division drops remainders, e.g. 16000 / 25 =
	 * 640 samples × 2 = 1280 bytes. A format other than the two handled counts as 1 byte per
	 * sample.
	 */
	private int getMinTargetBufferSize(int format, int sampleRate, int frameRate) {

		int targetSize = sampleRate / frameRate;

		int sizeByte = 1;

		switch (format) {
		case AudioFormat.ENCODING_PCM_8BIT: {
			sizeByte = 1;
			break;
		}

		case AudioFormat.ENCODING_PCM_16BIT: {
			sizeByte = 2;
			break;
		}
		}

		return sizeByte * targetSize;
	}

	public void startTalk() {

		initAudio();
		// mRecording is set before the thread starts, so the loop sees it true on its first check.
		mRecording = true;
		new Thread(mEncodeTask).start();

		receiver = new HeadsetReceiver();
		IntentFilter intentFilter = new IntentFilter(); // 创建IntentFilter对象
		intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		// 注册一个广播
		mLiveSession.getAppContext().registerReceiver(receiver, intentFilter);

	}

	/**
	 * Mode and speaker are restored only if a talk was running, but unregistering is tried either
	 * way; any exception from these calls is printed and swallowed.
	 */
	public void stopTalk() {
		try {
			if (mRecording) {
				mRecording = false;
				mAudioMgr.setMode(mOrigMode);

				if (!mAudioMgr.isWiredHeadsetOn()) {
					mAudioMgr.setSpeakerphoneOn(true);
				}
			}
			// 取消广播
			mLiveSession.getAppContext().unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean getIsTalk() {
		return mRecording;
	}

	/**
	 * Runs on its own thread for the life of one talk and reports through the session: 0 once
	 * recording starts, -16 if the recorder cannot be built, and onAudioTalkError on read errors
	 * or exceptions.
	 */
	Runnable mEncodeTask = new Runnable() {

		public void run() {
			try {

				AudioRecord audioRecord = new AudioRecord(mAudioSource,
						mSampleRate, AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT, mMinTargetSize);

				try {
					audioRecord.startRecording();
					mLiveSession.onAudioTalkResult(0);

					// Counts error reads over the whole talk and is not reset by good reads, so
					// the second error ends the loop.
					int erroTime = 0;
					while (mRecording) {

						int readlen = audioRecord.read(audioPackage, 0,
								packageSize);

						// Only these two codes count as errors; on them the chunk is skipped and
						// nothing is sent.
						if (readlen == AudioRecord.ERROR_BAD_VALUE
								|| readlen == AudioRecord.ERROR_INVALID_OPERATION) {

							if (++erroTime >= 2) {
								break;
							}
							continue;
						}

						// Reads the bytes as little-endian 16-bit samples; the whole 16384-byte
						// buffer is converted, whatever readlen was.
						ByteBuffer byteBuffer = ByteBuffer
								.wrap(audioPackage);
						byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
						byteBuffer.asShortBuffer().get(volumeArray);
						double volume = calculateVolume(volumeArray, readlen / 2);
						mLiveSession.sendAudioData(audioPackage, readlen,
								System.currentTimeMillis(), volume);

					}
					
					// Reached only when errors ended the loop; a stop via stopTalk reports nothing
					// here.
					if (erroTime >= 2) {
						mLiveSession.onAudioTalkError();
					}

				} catch (Exception e) {
					e.printStackTrace();
					mLiveSession.onAudioTalkError();
				} finally {
					// Releases the recorder on every path once it was built, including after an
					// exception.
					audioRecord.release();
				}
			} catch (IllegalArgumentException e) {
				mLiveSession
						.onAudioTalkResult(-16);
			}
		}
	};

 /**
  * Returns 10·log10(sum of squares / readSize), a mean-power figure in dB. It sums the whole array
  * but divides by readSize; e.g. 8192 samples all of 100 with readSize 8192 give 10·log10(10000) =
  * 40. An all-zero buffer gives negative infinity.
  */
 private double calculateVolume(short[] data, int readSize) {
        double sum = 0;
        for (short amplitude : data) {
            sum += Math.pow(amplitude, 2);
        }
        return 10 * Math.log10(sum / readSize);
    }

	/**
	 * Plug state 1 turns the speaker off and 0 turns it on; any other state is ignored.
	 */
	class HeadsetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
				int state = intent.getIntExtra("state", 0);

				if (state == 1) {
					mAudioMgr.setSpeakerphoneOn(false);
				} else if (state == 0) {
					mAudioMgr.setSpeakerphoneOn(true);
				}
			}
		}
	}
}
