/*
 * Collects a lesson-observation record from a form (date, class, teacher, student count, subject,
 * lesson number, a rating picked from a fixed list, attendees, design text and record text), plus
 * three photo groups and an optional shot video, and posts it through EduinController. The
 * title-bar send button validates the fields in order and stops at the first missing one with a
 * toast. It then processes the three photo groups one after another through BitmapController, each
 * callback starting the next, and the last one triggers the upload. The year/month/day fields are
 * shared by the initial date text and the picker dialog. videoPath and thumbPath are set from the
 * shooting screen's result and cleared by a long-press delete, while each photo view's selection
 * is passed through activity results and instance-state save/restore.
 */
package com.belsatra.weixiao.view.activity.eduin;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.BitmapController;
import com.belsatra.weixiao.controller.eduin.EduinController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.FileUtil;
import com.belsatra.weixiao.controller.utils.ImageUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.controller.utils.album.ImageItem;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.smallvideo.ShootVideoActivity;
import com.belsatra.weixiao.view.activity.smallvideo.SmallVideoDetailActivity;
import com.belsatra.weixiao.view.customview.ChoosePhotosView;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.RLScrollView;

import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class EduinListenLessonSendActivity extends BaseActivity {

	private EditText et_lesson_number;
	private TextView tv_time;
	private DatePickerDialog datePickerDialog;
	private EditText et_attendance;
	private EditText et_plan;
	private TextView tv_effect;
	private EditText et_situation;
	/**
	 * Holds the displayed lesson date, with month kept 1-based (1 to 12); DatePickerDialog uses
	 * 0-based months, so month is shifted by one both when the dialog is built and when a date is
	 * picked.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Upload paths produced by handleBitmaps: paths holds the main photo group, jPath the design
	 * group (choose_photos_view_jxsj) and tPath the record group (choose_photos_view_tkjl); they
	 * are filled in that order before sendCheckLesson reads them.
	 */
	private String[] paths;
	private String[] tPath;
	private String[] jPath;
	private ChoosePhotosView choose_photos_view;
	private ChoosePhotosView choose_photos_view_jxsj;
	private ChoosePhotosView choose_photos_view_tkjl;

	private EditText et_class_name;
	private EditText et_teacher_name;
	private EditText et_student_count;
	private EditText et_subject;

	private ImageView iv_video;
	/**
	 * A null videoPath means no video is attached; setVideoImage picks the image and the listeners
	 * from this, and thumbPath is set or cleared together with it.
	 */
	private String videoPath;
	private String path;
	private String thumbPath;

	private String time;
	private String className;
	private String teacher;
	private String subject;
	private String number;
	private String effect;
	private String attendance;
	private String plan;
	private String situation;
	private String studentCount;

	/**
	 * Rating choices; the picked item's text is copied into tv_effect and later sent as that text.
	 */
	private CharSequence[] effects = {"优","良","中","差"};

	private ImageItem imageItem;
	private RLScrollView rlScrollView;
	private Dialog loadingDialog;
	/**
	 * Request code for ShootVideoActivity, matched in onActivityResult to read the returned video
	 * path.
	 */
	public static final int ID_SHOOT_VIDEO = 20001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
	}

	private void initView() {
		setContentView(R.layout.activity_eduin_listen_lesson_send);

		// The title bar's right-hand button is the send action, routed to sendListener.
		updateSubTitleTextBar("发布听课记录", "发布", sendListener);
		rlScrollView = (RLScrollView) findViewById(R.id.sv_bg);
		// Dragging the scroll view hides the soft keyboard.
		rlScrollView.setOnTouchListener(onHideKeyboard);
		if (Build.VERSION.SDK_INT >= 9) {
			rlScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setOnClickListener(datePickListener);
		// Must run after tv_time is bound, because it writes today's date into it and builds the
		// picker that tv_time's click opens.
		initLessonDate();


		et_class_name = (EditText) findViewById(R.id.et_class_name);
		et_teacher_name = (EditText) findViewById(R.id.et_teacher_name);
		et_student_count = (EditText) findViewById(R.id.et_student_count);

		et_subject = (EditText) findViewById(R.id.et_subject);

		et_lesson_number = (EditText) findViewById(R.id.et_lesson_number);

		tv_effect = (TextView) findViewById(R.id.tv_effect);
		tv_effect.setOnClickListener(effectListener);

		et_attendance = (EditText) findViewById(R.id.et_attendance);

		et_plan = (EditText) findViewById(R.id.et_plan);
		et_plan.setOnTouchListener(onTouchListener);

		et_situation = (EditText) findViewById(R.id.et_situation);
		et_situation.setOnTouchListener(onTouchListener);

		choose_photos_view = (ChoosePhotosView) findViewById(R.id.ll_choose_photos);
		choose_photos_view_jxsj = (ChoosePhotosView) findViewById(R.id.ll_choose_photos_jxsj);
		choose_photos_view_tkjl = (ChoosePhotosView) findViewById(R.id.ll_choose_photos_tkjl);
		// Photo grid width is the screen width minus 40dp in pixels; for example, a 1080 px screen
		// at density 3 gives 1080 - 120 = 960.
		int width = ConfigDao.getInstance().getScreenWidth() - (int) (40 * ConfigDao.getInstance().getDensity());
		choose_photos_view.initView(EduinListenLessonSendActivity.this, 4, 9, width);
		choose_photos_view_jxsj.initView(EduinListenLessonSendActivity.this, 4, 9, width);
		choose_photos_view_tkjl.initView(EduinListenLessonSendActivity.this, 4, 9, width);

		iv_video = (ImageView) findViewById(R.id.iv_shoot_video);
		// videoPath is still null here, so this shows the placeholder and attaches the add-video
		// click.
		setVideoImage();
	}

	/**
	 * Formats the current time with separate year, month and day patterns and parses each to an
	 * int, so a month formatted as "03" becomes 3 and the text shows it unpadded.
	 */
	private void initLessonDate() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
		year = Integer.valueOf(sdfYear.format(date));
		SimpleDateFormat sdfMonth = new SimpleDateFormat("MM");
		month = Integer.valueOf(sdfMonth.format(date));
		SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
		day = Integer.valueOf(sdfDay.format(date));
		tv_time.setText(year + "-" + month + "-" + day);
		// The listener adds 1 to the picker's 0-based month, matching the (month - 1) passed as
		// the dialog's starting month.
		datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int selectedY, int selectM, int selectD) {
				year = selectedY;
				month = selectM + 1;
				day = selectD;
				tv_time.setText(year + "-" + month + "-" + day);
			}
		}, year, (month - 1), day);
		// getDatePicker is used only from API level 11, so the fixed earliest selectable date is
		// applied only there.
		if (Build.VERSION.SDK_INT >= 11) {
			datePickerDialog.getDatePicker().setMinDate(315504000000L);
		}
	}

	/**
	 * Without a video, the view shows a placeholder, a click opens the shooting screen and
	 * long-press is removed. With one, a 200x150 thumbnail is written to a new temp file so it can
	 * be uploaded with the video. A write failure only prints the stack trace and leaves thumbPath
	 * set. A click then plays the video and long-press offers deletion.
	 */
	private void setVideoImage() {
		if (videoPath == null) {
			iv_video.setImageResource(R.drawable.sel_photo_img_d);
			iv_video.setOnClickListener(addVideoListener);
			iv_video.setOnLongClickListener(null);
		} else {
			Bitmap bitmap = ImageUtils.createVideoThumbnail(videoPath, 0, 200, 150);
			thumbPath = FileUtil.getTempAttPath();
			try {
				FileUtil.WriteBitmapToSd(bitmap, thumbPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
			iv_video.setImageBitmap(bitmap);
			iv_video.setOnClickListener(checkVideo);
			iv_video.setOnLongClickListener(deleteListener);
		}
	}

	private View.OnClickListener addVideoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The shot video's path comes back through onActivityResult under ID_SHOOT_VIDEO.
			Intent intent = new Intent(EduinListenLessonSendActivity.this, ShootVideoActivity.class);
			intent.putExtra("type", 20002);
			startActivityForResult(intent, ID_SHOOT_VIDEO);
		}
	};

	private View.OnClickListener checkVideo = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(EduinListenLessonSendActivity.this, SmallVideoDetailActivity.class);
			intent.putExtra("path", videoPath);
			startActivity(intent);
		}
	};

	/**
	 * On the first (confirm) button, both video and thumbnail files are deleted and their paths
	 * nulled, and setVideoImage returns the view to its add state; returning true consumes the
	 * long press so no click follows it.
	 */
	private View.OnLongClickListener deleteListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			CustomDialog.createCustomDialogCommon(EduinListenLessonSendActivity.this, "是否删除视频", "确认", "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (which == CustomDialog.FIRST_BUTTON_CLICK) {
						FileUtil.deleteFile(videoPath);
						FileUtil.deleteFile(thumbPath);
						videoPath = null;
						thumbPath = null;
						setVideoImage();
					}
				}
			}).show();
			return true;
		}
	};


	private View.OnClickListener sendListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			handleBitmapsAndSend();
		}
	};

	private View.OnClickListener datePickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			datePickerDialog.show();
		}
	};

	private View.OnClickListener effectListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			AlertDialog.Builder builder = new AlertDialog.Builder(EduinListenLessonSendActivity.this);
			builder.setItems(effects, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					tv_effect.setText(effects[i]);
				}
			}).show();
		}
	};

	/**
	 * Used on the multi-line plan and situation fields inside the scroll view. On press the parent
	 * is told not to intercept, so the field can scroll its own text. While moving, that holds
	 * only if the field has focus, and on release control returns to the parent. Returning false
	 * keeps the EditText's normal handling.
	 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				v.getParent().requestDisallowInterceptTouchEvent(v.hasFocus());
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.getParent().requestDisallowInterceptTouchEvent(false);
			}
			return false;
		}
	};

	/**
	 * Returns false so the scroll view still scrolls after the keyboard is hidden.
	 */
	private View.OnTouchListener onHideKeyboard = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				BaseActivity.hideSoftKeyBoard(EduinListenLessonSendActivity.this);
			}
			return false;
		}
	};

	/**
	 * Checks run in field order, and the first failure shows a toast and returns before any
	 * loading dialog or upload starts.
	 */
	private void handleBitmapsAndSend() {
		// The displayed date is converted to a timestamp with the "yyyy-MM-dd" pattern; an empty
		// result is treated as a missing date.
		time = DateUtil.dateToTimeStamp(tv_time.getText().toString(), "yyyy-MM-dd");
		if (TextUtils.isEmpty(time)) {
			ToastUtil.showShortToast("请输入听课时间");
			return;
		}

		className = et_class_name.getText().toString();
		if (TextUtils.isEmpty(className)) {
			ToastUtil.showShortToast("请输入班级名称");
			return;
		}

		teacher = et_teacher_name.getText().toString();
		if (TextUtils.isEmpty(teacher)) {
			ToastUtil.showShortToast("请输入主讲教师");
			return;
		}

		studentCount = et_student_count.getText().toString();
		// Rejects an empty count or one made of one to five zeros, so "0" and "00000" are refused
		// while "10" passes.
		if (TextUtils.isEmpty(studentCount) || studentCount.equals("0") ||  studentCount.equals("00") || studentCount.equals("000") || studentCount.equals("0000") || studentCount.equals("00000")) {
			ToastUtil.showShortToast("请输入学生数量");
			return;
		}

		subject = et_subject.getText().toString();
		if (TextUtils.isEmpty(subject)) {
			ToastUtil.showShortToast("请输入学科");
			return;
		}

		number = et_lesson_number.getText().toString();
		if (TextUtils.isEmpty(number)) {
			ToastUtil.showShortToast("请输入第几节课");
			return;
		}

		effect = tv_effect.getText().toString();
		if (TextUtils.isEmpty(effect)) {
			ToastUtil.showShortToast("请输入教学效果");
			return;
		}

		attendance = et_attendance.getText().toString();
		if (TextUtils.isEmpty(attendance)) {
			ToastUtil.showShortToast("请输入参加课程人员");
			return;
		}

		plan = et_plan.getText().toString();
		// Design text may be left empty only when the design photo group has at least one picture;
		// the record text below follows the same rule with its own group.
		if (TextUtils.isEmpty(plan) && choose_photos_view_jxsj.getPhotosSize() <= 0) {
			ToastUtil.showShortToast("请输入教学设计");
			return;
		}

		situation = et_situation.getText().toString();
		if (TextUtils.isEmpty(situation) && choose_photos_view_tkjl.getPhotosSize() <= 0) {
			ToastUtil.showShortToast("请输入听课记录");
			return;
		}

		// The main photo group needs at least one picture.
		if (choose_photos_view.getPhotosSize() <= 0){
			ToastUtil.showShortToast("请添加图片");
			return;
		}

		// The loading dialog stays up across the whole async chain and is closed only in
		// sendCheckLesson's callback.
		showLoadingDialog();
		// Chain order is main photos, then getJPath (design group), then getPath (record group),
		// then sendCheckLesson; each step starts inside the previous callback, so all three arrays
		// are set before the upload.
		BitmapController.getInstance().handleBitmaps(choose_photos_view.getPhotos(), new SimpleCallback() {
			@Override
			public void onCallback(Object object) {
				paths = (String[]) object;
				getJPath();
			}
		});
	}

	private void getJPath() {
		BitmapController.getInstance().handleBitmaps(choose_photos_view_jxsj.getPhotos(), new SimpleCallback() {
					@Override
					public void onCallback(Object object) {
						jPath = (String[]) object;
						getPath();
					}
				});
	}

	private void getPath() {
		BitmapController.getInstance().handleBitmaps(choose_photos_view_tkjl.getPhotos(), new SimpleCallback() {
					@Override
					public void onCallback(Object object) {
						tPath = (String[]) object;
						sendCheckLesson();
					}
				});
	}

	/**
	 * The video and its thumbnail are passed as one-element arrays only when a video is attached,
	 * otherwise as null.
	 */
	private void sendCheckLesson() {
		String[] videos = null;
		String[] thumbPaths = null;
		if (videoPath != null) {
			videos = new String[] { videoPath };
			thumbPaths = new String[] { thumbPath };
		}

		// Argument order matters: the main photo paths come before the video arrays, and tPath
		// comes before jPath near the end.
		EduinController.getInstance().sendListenLesson(time,className,teacher,subject,number,effect,attendance,plan,situation,paths, videos, thumbPaths,studentCount,tPath,jPath, new SimpleCallback() {
			@Override
			public void onCallback(Object object) {
				// On a successful ResultEntity, RESULT_OK is set and the loading dialog and server
				// message go to CustomDialog.resultOk. On a failed one, only the dialog is
				// dismissed. Anything else, including null, dismisses the dialog and shows a
				// network or server error toast.
				if (object instanceof ResultEntity) {
					ResultEntity entity = (ResultEntity) object;
					if (entity.isResult()) {
						setResult((RESULT_OK));
						CustomDialog.resultOk(loadingDialog, entity.getMessage(), EduinListenLessonSendActivity.this);
					} else {
						loadingDialog.dismiss();
					}
				} else {
					loadingDialog.dismiss();
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is forwarded to all three photo views without checking the request code,
		// leaving each view to handle its own requests before the video case below.
		choose_photos_view.onActivityResult(requestCode, resultCode, data);
		choose_photos_view_jxsj.onActivityResult(requestCode, resultCode, data);
		choose_photos_view_tkjl.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case ID_SHOOT_VIDEO:
				if (resultCode == RESULT_OK) {
					videoPath = data.getStringExtra("path");
					setVideoImage();
				}
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showLoadingDialog() {
		// The loading dialog is created lazily once and reused on later sends.
		if (loadingDialog == null) {
			loadingDialog = CustomDialog.createCustomLoadingDialog(this);
		}
		loadingDialog.show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each photo view saves its selection into the same Bundle and restores it from there in
		// onRestoreInstanceState.
		if (null != choose_photos_view) {
			choose_photos_view.onSaveInstanceState(outState);
		}
		if (null != choose_photos_view_jxsj) {
			choose_photos_view_jxsj.onSaveInstanceState(outState);
		}
		if (null != choose_photos_view_tkjl) {
			choose_photos_view_tkjl.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (null != choose_photos_view) {
			choose_photos_view.onRestoreInstanceState(savedInstanceState);
		}
		if (null != choose_photos_view_jxsj) {
			choose_photos_view_jxsj.onRestoreInstanceState(savedInstanceState);
		}
		if (null != choose_photos_view_tkjl) {
			choose_photos_view_tkjl.onRestoreInstanceState(savedInstanceState);
		}
	}

}
