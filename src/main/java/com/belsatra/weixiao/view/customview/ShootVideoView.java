/*
 * Shows a camera preview on its surface and records it with sound to an MP4 file. The surface
 * callbacks drive the camera's life: surfaceCreated opens it and starts the preview, and
 * surfaceDestroyed tears everything down through onDestory. start unlocks the camera and hands it
 * to a MediaRecorder, stop finishes the file, and releaseRecorder gives the camera back by locking
 * it again. mRecording guards these calls so that repeated ones are ignored, and failures are
 * reported through SurfaceViewListener instead of being thrown.
 */
package com.belsatra.weixiao.view.customview;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;

/**
 * 拍小视频的取景框：显示后置摄像头预览，start 开始录像（带声音），stop 结束并回调生成的 mp4 路径。
 * 打不开摄像头、开始或结束录像失败时回调对应的出错方法。
 */
public class ShootVideoView extends SurfaceView implements SurfaceHolder.Callback {

	/** 录像过程回调 */
	public interface SurfaceViewListener {
		/** 已开始录像 */
		void onStart();

		/** 开始录像失败 */
		void onStartError();

		/** 结束录像失败（录好的文件已删除） */
		void onStopError();

		/** 录像中途被取消时收尾失败 */
		void onCancelError();

		/** 录像完成，path 为视频文件 */
		void onFinish(String path);

		/** 摄像头打不开（多为没有权限） */
		void onOpenCameraError(Exception e);
	}

	/**
	 * Used as the recorded frame size only when the device reports a 480P camcorder profile.
	 */
	private static final int VIDEO_WIDTH = 640;
	private static final int VIDEO_HEIGHT = 480;

	private SurfaceViewListener mListener;
	private Camera mCamera;
	private MediaRecorder mMediaRecorder;
	/**
	 * Path of the file being written; deleteVideo clears it, but a successful stop keeps it.
	 */
	private String mVideoPath;
	/**
	 * True from a successful recorder start until stop or onDestory; start, stop and onDestory
	 * each check it first.
	 */
	private boolean mRecording = false;

	public ShootVideoView(Context context) {
		super(context);
		init();
	}

	public ShootVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ShootVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		getHolder().addCallback(this);
	}

	public void setSurfaceViewListener(SurfaceViewListener listener) {
		mListener = listener;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		openCamera(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		onDestory();
	}

	private void openCamera(SurfaceHolder holder) {
		// The camera is already open, e.g. when start runs after surfaceCreated, so it is not
		// opened twice.
		if (mCamera != null) {
			return;
		}
		try {
			// Camera.open() with no argument opens the first back-facing camera and returns null
			// when there is none.
			mCamera = Camera.open();
			if (mCamera == null) {
				throw new RuntimeException("no back camera");
			}
			// Rotates the preview 90 degrees for portrait display.
			mCamera.setDisplayOrientation(90);
			Camera.Parameters parameters = mCamera.getParameters();
			if (parameters.getSupportedFocusModes() != null
					&& parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				mCamera.setParameters(parameters);
			}
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (Exception e) {
			// Any failure is cleaned up so no half-open camera is left behind before the listener
			// is told.
			releaseCamera();
			if (mListener != null) {
				mListener.onOpenCameraError(e);
			}
		}
	}

	private File videoDir() {
		// Uses the app-specific movies directory on external storage, or a "video" folder in the
		// internal cache when external storage is unavailable.
		File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
		if (dir == null) {
			dir = new File(getContext().getCacheDir(), "video");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** 开始录像 */
	public void start() {
		if (mRecording) {
			return;
		}
		if (mCamera == null) {
			// Tries to open the camera again; if that fails, openCamera has already sent
			// onOpenCameraError and onStartError follows here.
			openCamera(getHolder());
			if (mCamera == null) {
				if (mListener != null) {
					mListener.onStartError();
				}
				return;
			}
		}
		// A timestamped name gives each recording its own file.
		mVideoPath = new File(videoDir(), "VID_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
		try {
			// The camera must be unlocked before MediaRecorder.setCamera can use it.
			mCamera.unlock();
			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setCamera(mCamera);
			// Sources are set before the output format and encoders after it, the order
			// MediaRecorder requires.
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)) {
				mMediaRecorder.setVideoSize(VIDEO_WIDTH, VIDEO_HEIGHT);
			}
			mMediaRecorder.setVideoEncodingBitRate(1024 * 1024);
			// Marks the file so that players rotate it 90 degrees, matching the portrait preview.
			mMediaRecorder.setOrientationHint(90);
			mMediaRecorder.setOutputFile(mVideoPath);
			mMediaRecorder.setPreviewDisplay(getHolder().getSurface());
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			mRecording = true;
			if (mListener != null) {
				mListener.onStart();
			}
		} catch (Exception e) {
			// Releasing the recorder also relocks the camera, so a later start can try again; the
			// partial file is removed.
			releaseRecorder();
			deleteVideo();
			if (mListener != null) {
				mListener.onStartError();
			}
		}
	}

	/** 结束录像，成功时回调 onFinish(视频路径) */
	public void stop() {
		if (!mRecording) {
			return;
		}
		// Cleared before stopping, so a failure below cannot leave the view still marked as
		// recording.
		mRecording = false;
		boolean ok;
		try {
			mMediaRecorder.stop();
			ok = true;
		} catch (RuntimeException e) {
			// 录得太短等情况 stop 会失败，文件无效
			ok = false;
		}
		// The recorder is released in both outcomes, which also relocks the camera.
		releaseRecorder();
		if (ok) {
			if (mListener != null) {
				mListener.onFinish(mVideoPath);
			}
		} else {
			deleteVideo();
			if (mListener != null) {
				mListener.onStopError();
			}
		}
	}

	/** 页面销毁时释放摄像头；正在录像则放弃这段录像 */
	public void onDestory() {
		// A recording in progress is stopped and its file deleted; onCancelError is sent only when
		// stop throws.
		if (mRecording) {
			mRecording = false;
			try {
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				if (mListener != null) {
					mListener.onCancelError();
				}
			}
			deleteVideo();
		}
		releaseRecorder();
		releaseCamera();
	}

	private void deleteVideo() {
		if (mVideoPath != null) {
			// The result of the delete is not checked; the path is cleared either way.
			new File(mVideoPath).delete();
			mVideoPath = null;
		}
	}

	private void releaseRecorder() {
		if (mMediaRecorder != null) {
			// reset and then release free the recorder; lock afterwards returns the camera to this
			// process so it can keep previewing or be released.
			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder = null;
			if (mCamera != null) {
				try {
					mCamera.lock();
				} catch (RuntimeException e) {
					// 摄像头已被释放
				}
			}
		}
	}

	private void releaseCamera() {
		if (mCamera != null) {
			try {
				// stopPreview can throw if the preview never started; the camera is released
				// either way.
				mCamera.stopPreview();
			} catch (RuntimeException e) {
				// 预览没开
			}
			mCamera.release();
			mCamera = null;
		}
	}
}
