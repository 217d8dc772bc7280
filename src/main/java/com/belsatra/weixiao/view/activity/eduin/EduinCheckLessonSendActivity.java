/*
 * Collects and validates a classroom-inspection record, then publishes it with one or more photos
 * and an optional video. The form's fields are wired up once in initView, and dialogs write the
 * chosen date and ratings back into the form's text views. On send, handleBitmapsAndSend reads
 * every field into member strings, stops at the first invalid one, shows the loading dialog and
 * hands the photos to BitmapController. That callback fills paths and calls sendCheckLesson, which
 * posts everything through EduinController and closes the loading dialog. A recorded video arrives
 * through onActivityResult, and setVideoImage switches the preview between the "add" and
 * "view/delete" states.
 */
package com.belsatra.weixiao.view.activity.eduin;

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

public class EduinCheckLessonSendActivity extends BaseActivity {

	private DatePickerDialog datePickerDialog;
	/**
	 * The selected lesson date, with month kept 1-based (1–12) even though DatePickerDialog works
	 * with 0-based months.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * These strings are filled only while handleBitmapsAndSend validates the form, and
	 * sendCheckLesson then reads them, so they always hold the values from the latest send
	 * attempt.
	 */
	private String time;
	private String className;
	private String teacher;
	private String subject;
	private String number;
	private String order;
	private String atmosphere;
	private String technology;
	private String sleeper;
	private String comment;
	private String studentCount;

	private RLScrollView rlScrollView;
	private EditText et_class_name;
	private EditText et_student_count;
	private EditText et_teacher_name;
	private EditText et_subject;
	private EditText et_lesson_number;
	private TextView tv_time;
	private TextView tv_order;
	private EditText et_sleeper;
	private EditText et_comment;
	private TextView tv_atmosphere;
	private TextView tv_technology;
	/**
	 * The text of the picked item is copied into the matching TextView, and that text is what gets
	 * submitted, so the value sent is exactly one of these strings or empty if nothing was picked.
	 */
	private CharSequence[] orders = new CharSequence[] {"全体注意力集中", "少数注意力不集中", "大部分注意力不集中"}; // 课堂秩序
	private CharSequence[] atmospheres = new CharSequence[] {"活跃", "一般", "不好"}; // 课堂气氛
	private CharSequence[] technologys = new CharSequence[] {"很好", "一般", "未使用"}; // 信息技术运用

	private ChoosePhotosView choosePhotosView;
	/**
	 * Set by the BitmapController callback just before sendCheckLesson runs.
	 */
	private String[] paths;
	private Dialog loadingDialog;

	/**
	 * Request code for the video-shooting screen, matched again in onActivityResult.
	 */
	public static final int ID_SHOOT_VIDEO = 20001;
	/**
	 * Sent to ShootVideoActivity as its "type" extra.
	 */
	public static final int ID_SHOOT_EDUIN_VIDEO = 20002;
	private ImageView iv_video;
	/**
	 * Null means no video is attached, and setVideoImage uses this to pick the placeholder state
	 * or the preview state.
	 */
	private String videoPath;
	private String thumbPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
	}

	private void initView() {
		setContentView(R.layout.activity_eduin_check_lesson_send);

		// The title-bar "发布" button triggers sendListener, which starts validation and upload.
		this.updateSubTitleTextBar("发布巡课记录", "发布", sendListener);

		rlScrollView = (RLScrollView) findViewById(R.id.sv_bg);
		// Dragging the scroll view hides the soft keyboard.
		rlScrollView.setOnTouchListener(onHideKeyboard);
		// OverScroll改为never(不留幻影)
		if (Build.VERSION.SDK_INT >= 9) {
			rlScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setOnClickListener(datePickListener);
		// Must come after tv_time is found, because initLessonDate writes today's date into it.
		initLessonDate();

		et_class_name = (EditText) findViewById(R.id.et_class_name);
		et_student_count = (EditText) findViewById(R.id.et_student_count);
		et_teacher_name = (EditText) findViewById(R.id.et_teacher_name);
		et_subject = (EditText) findViewById(R.id.et_subject);
		et_lesson_number = (EditText) findViewById(R.id.et_lesson_number);

		tv_order = (TextView) findViewById(R.id.tv_order);
		tv_order.setOnClickListener(orderListener);

		tv_atmosphere = (TextView) findViewById(R.id.tv_atmosphere);
		tv_atmosphere.setOnClickListener(atmosphereListener);

		tv_technology = (TextView) findViewById(R.id.tv_technology);
		tv_technology.setOnClickListener(technologyListener);

		et_sleeper = (EditText) findViewById(R.id.et_sleeper);
		et_comment = (EditText) findViewById(R.id.et_comment);
		et_comment.setOnTouchListener(onTouchListener);

		choosePhotosView = (ChoosePhotosView) findViewById(R.id.ll_choose_photos);
		// The picker gets the screen width minus 40 density-scaled units, e.g. 1080 px at density
		// 3.0 gives 1080 - 120 = 960 px.
		int width = ConfigDao.getInstance().getScreenWidth() - (int) (40.0F * ConfigDao.getInstance().getDensity());
		choosePhotosView.initView(this, 4, 9, width);

		iv_video = (ImageView) findViewById(R.id.iv_shoot_video);
		// videoPath is still null here, so this shows the "add video" placeholder.
		setVideoImage();
	}

	private void initLessonDate() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
		// Each date part is formatted separately and parsed back to an int, e.g. "05" becomes 5.
		year = Integer.valueOf(formatter.format(date));
		formatter = new SimpleDateFormat("MM");
		month = Integer.valueOf(formatter.format(date));
		formatter = new SimpleDateFormat("dd");
		day = Integer.valueOf(formatter.format(date));
		// The text is not zero-padded (for example "…-3-5"), and handleBitmapsAndSend later parses
		// this same text with the "yyyy-MM-dd" pattern.
		tv_time.setText(year + "-" + month + "-" + day);
		// The dialog opens on the stored date with month - 1 because the picker is 0-based, and
		// the listener adds 1 back, so picking March gives monthOfYear 2 and stores 3.
		datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				EduinCheckLessonSendActivity.this.year = year;
				EduinCheckLessonSendActivity.this.month = monthOfYear + 1;
				EduinCheckLessonSendActivity.this.day = dayOfMonth;
				tv_time.setText(EduinCheckLessonSendActivity.this.year + "-" + EduinCheckLessonSendActivity.this.month + "-" + EduinCheckLessonSendActivity.this.day);
			}
		}, year, month - 1, day);
		if (Build.VERSION.SDK_INT >= 11) {
			// The earliest selectable date is a fixed millisecond value, applied only where the
			// SDK check allows getDatePicker.
			datePickerDialog.getDatePicker().setMinDate(315504000000L);
		}
	}

	private View.OnClickListener addVideoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(EduinCheckLessonSendActivity.this, ShootVideoActivity.class);
			intent.putExtra("type", ID_SHOOT_EDUIN_VIDEO);
			// The recorded video's path comes back through onActivityResult under ID_SHOOT_VIDEO.
			startActivityForResult(intent, ID_SHOOT_VIDEO);
		}
	};

	private View.OnClickListener checkVideo = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(EduinCheckLessonSendActivity.this, SmallVideoDetailActivity.class);
			// Opens the attached video for viewing.
			intent.putExtra("path", videoPath);
			startActivity(intent);
		}
	};

	private View.OnLongClickListener deleteListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {

			// The dialog closes on any button press, but only the confirm button deletes anything.
			CustomDialog.createCustomDialogCommon(EduinCheckLessonSendActivity.this, "是否删除视频", "确认", "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					switch (id) {
					case CustomDialog.FIRST_BUTTON_CLICK:
						// Removes both the video file and the thumbnail written by setVideoImage,
						// then clears the paths so setVideoImage goes back to the "add" state.
						FileUtil.deleteFile(videoPath);
						FileUtil.deleteFile(thumbPath);
						videoPath = null;
						thumbPath = null;
						setVideoImage();
						break;
					}
				}

			}).show();

			// Returning true consumes the long press, so the click listener does not also open the
			// video.
			return true;
		}
	};

	private void setVideoImage() {
		if (videoPath == null) {
			iv_video.setImageResource(R.drawable.sel_photo_img_d);
			iv_video.setOnClickListener(addVideoListener);
			iv_video.setOnLongClickListener(null);
		} else {
			// Builds a 200×150 thumbnail from the start of the video and saves it to a new temp
			// path each time, so thumbPath always refers to the current video.
			Bitmap bitmap = ImageUtils.createVideoThumbnail(videoPath, 0L, 200, 150);
			thumbPath = FileUtil.getTempAttPath();
			try {
				FileUtil.WriteBitmapToSd(bitmap, thumbPath);
			} catch (IOException e) {
				// If the write fails, the error is only printed and the preview still shows the
				// bitmap.
				e.printStackTrace();
			}
			iv_video.setImageBitmap(bitmap);
			// With a video attached, a tap plays it and a long press offers deletion.
			iv_video.setOnClickListener(checkVideo);
			iv_video.setOnLongClickListener(deleteListener);
		}
	}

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

	private View.OnClickListener orderListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(EduinCheckLessonSendActivity.this);
			builder.setItems(orders, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// The chosen label becomes the submitted "order" value.
					tv_order.setText(orders[i]);
				}
			}).show();
		}
	};

	private View.OnClickListener atmosphereListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(EduinCheckLessonSendActivity.this);
			builder.setItems(atmospheres, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					tv_atmosphere.setText(atmospheres[i]);
				}
			}).show();
		}
	};

	private View.OnClickListener technologyListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(EduinCheckLessonSendActivity.this);
			builder.setItems(technologys, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					tv_technology.setText(technologys[i]);
				}
			}).show();
		}
	};

	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The parent must stop intercepting touches on press, otherwise the scroll view would
			// steal vertical drags inside the multi-line comment box.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// ScrollView与EditText滑动冲突的解决方法
				// 禁止父类ScrollView拦截触摸事件。这样的话，当ScrollView的子控件EditText中有滚动事件的时候，就会禁止ScrollView滚动，不去拦截EditText的滚动事件
				v.getParent().requestDisallowInterceptTouchEvent(true);
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				//当EditText中有焦点的时候，就禁止父控件ScrollView拦截触摸事件，反之允许其拦截
				v.getParent().requestDisallowInterceptTouchEvent(v.hasFocus());
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.getParent().requestDisallowInterceptTouchEvent(false);
			}
			// Returning false lets the EditText still handle the touch itself, such as focusing
			// and moving the cursor.
			return false;
		}

	};

	private View.OnTouchListener onHideKeyboard = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Returning false below keeps scrolling working while the keyboard is dismissed.
				hideSoftKeyBoard(EduinCheckLessonSendActivity.this);
			}
			return false;
		}
	};

	private void handleBitmapsAndSend() {
		// An empty result from the date conversion is treated as "no date entered".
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
		studentCount = et_student_count.getText().toString();
		// Empty input and the exact strings "0" through "00000" are rejected. Any other text, such
		// as "12", passes unchanged, and is sent as a string.
		if (TextUtils.isEmpty(studentCount) || studentCount.equals("0") || studentCount.equals("00") || studentCount.equals("000") || studentCount.equals("0000") || studentCount.equals("00000")
			) {
			ToastUtil.showShortToast("请输入学生数");
			return;
		}
		teacher = et_teacher_name.getText().toString();
		if (TextUtils.isEmpty(teacher)) {
			ToastUtil.showShortToast("请输入主讲教师");
			return;
		}
		subject = et_subject.getText().toString();
		if (TextUtils.isEmpty(subject)) {
			ToastUtil.showShortToast("请输入科目");
			return;
		}
		number = et_lesson_number.getText().toString();
		if (TextUtils.isEmpty(number)) {
			ToastUtil.showShortToast("请输入第几节课");
			return;
		}

		order = tv_order.getText().toString();
		if (TextUtils.isEmpty(order)) {
			ToastUtil.showShortToast("课堂秩序不能为空");
			return;
		}
		atmosphere = tv_atmosphere.getText().toString();
		if (TextUtils.isEmpty(atmosphere)) {
			ToastUtil.showShortToast("课堂气氛不能为空");
			return;
		}
		technology = tv_technology.getText().toString();
		if (TextUtils.isEmpty(technology)) {
			ToastUtil.showShortToast("信息技术运用不能为空");
			return;
		}
		sleeper = et_sleeper.getText().toString();
		if (TextUtils.isEmpty(sleeper)) {
			// The sleeper count is optional and defaults to "0" rather than blocking the send.
			sleeper = "0";
		}
		comment = et_comment.getText().toString();
		if (TextUtils.isEmpty(comment)) {
			ToastUtil.showShortToast("请输入总体情况");
			return;
		}
		// 上传图片
		if (choosePhotosView.getPhotosSize() <= 0) {
			ToastUtil.showShortToast("请添加图片");
			return;
		}
		// The loading dialog is shown only after every check passes, because each early return
		// above leaves no dialog to dismiss.
		showLoadingDialog();
		// The photos are processed asynchronously, and the result is cast to String[] and stored
		// in paths before the record is sent.
		BitmapController.getInstance().handleBitmaps(choosePhotosView.getPhotos(), new SimpleCallback() {
			@Override
			public void onCallback(Object result) {
				paths = (String[]) result;
				sendCheckLesson();
			}
		});

	}

	private void sendCheckLesson() {
		// Without a video both arrays stay null. With one, the video and its thumbnail are sent as
		// one-element arrays.
		String[] video = null;
		String[] thumb = null;
		if (videoPath != null) {
			video = new String[] {videoPath};
			thumb = new String[] {thumbPath};
		}
		// The arguments follow the controller's parameter order, and studentCount is passed last.
		EduinController.getInstance().sendCheckLesson(time, className, teacher, subject, number, order, atmosphere, technology, sleeper, comment, paths, video, thumb, studentCount, new SimpleCallback() {
			@Override
			public void onCallback(Object result) {
				if (result instanceof ResultEntity) {
					ResultEntity resultEntity = (ResultEntity) result;
					// On success, RESULT_OK is set for the calling screen, and
					// CustomDialog.resultOk receives the loading dialog to show the server
					// message. A false result only closes the dialog.
					if (resultEntity.isResult()) {
						EduinCheckLessonSendActivity.this.setResult(RESULT_OK);
						CustomDialog.resultOk(loadingDialog, resultEntity.getMessage(), EduinCheckLessonSendActivity.this);
					} else {
						loadingDialog.dismiss();
					}
				} else {
					// Any non-ResultEntity result is treated as a network or server failure.
					loadingDialog.dismiss();
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the photo picker first, so its own photo requests are handled
		// regardless of the switch below.
		choosePhotosView.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case ID_SHOOT_VIDEO:
			if (resultCode == RESULT_OK) {
				// A successful shoot attaches the returned path and refreshes the preview with a
				// new thumbnail.
				videoPath = data.getStringExtra("path");
				setVideoImage();
			}
			break;

		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 显示进度框
	 */
	private void showLoadingDialog() {
		// Created once and reused on later send attempts, and sendCheckLesson relies on it
		// existing.
		if (loadingDialog == null) {
			loadingDialog = CustomDialog.createCustomLoadingDialog(this);
		}
		loadingDialog.show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The photo picker's selection is saved and restored through the same Bundle as the
		// activity state.
		if (null != choosePhotosView) {
			choosePhotosView.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (null != choosePhotosView) {
			choosePhotosView.onRestoreInstanceState(savedInstanceState);
		}
	}

}
