/*
 * Screen for writing a new homework or editing an existing one. onCreate reads the class id, the
 * module title and an optional HomeworkContentEntity from the intent, and setUI prefills the
 * fields and both photo pickers when that entity is present. The title-bar action runs sendTask,
 * which validates the input, works out which server pictures were removed, then processes the
 * local photos of the question picker and then of the answer picker before addOrEdit sends
 * everything through ForumsController. The fields title, use_time, homework, answer, the two photo
 * arrays and the two delete strings are shared state: sendTask and checkAllImages fill them, and
 * addOrEdit reads them. handleResult broadcasts ACTION_HOMEWORK_CHANGED on success and opens
 * HomeworkContentActivity once the result dialog calls back.
 */
package com.belsatra.weixiao.view.activity.classes;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.BitmapController;
import com.belsatra.weixiao.controller.custom.ForumsController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.controller.utils.album.ImageItem;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.EditPhotosEntity;
import com.belsatra.weixiao.model.jentity.HomeworkContentEntity;
import com.belsatra.weixiao.model.jentity.PicEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.ChoosePhotosView;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.util.ArrayList;
import java.util.Date;

/**
 * 功能：编辑作业
 */
public class HomeworkEditActivity extends BaseActivity{
	private EditText et_title, et_use_time, et_homework, et_homework_answer;
	private ChoosePhotosView choosePhotosView, choosePhotosViewAnswer;
	/**
	 * Height of the grid image: a quarter of the screen width minus 30dp, e.g. 1080px at density 3
	 * gives (1080 - 90) / 4 = 247px.
	 */
	private int height;
	private Dialog loadingDialog;
	private ForumsController controller;
	private String title, homework, answer, use_time;
	private String[] homeworkPhotos, answerPhotos;
	private long cid, tid;//tid,作业id
	private HomeworkContentEntity entity;
	/**
	 * Comma-separated ids of original server pictures the user removed; set by checkAllImages only
	 * when editing, otherwise they stay null when passed to editHomework.
	 */
	private String homeworkDelete, answerDelete;
	private String moduleTitle;

	public static final String ACTION_HOMEWORK_CHANGED = "ACTION_HOMEWORK_CHANGED";
	public static final String ACTION_HOMEWORK_DELETED = "ACTION_HOMEWORK_DELETED";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must exist before setUI, and setUI also needs the entity, so it runs only after
		// both initView and the intent extras.
		initView();
		Intent intent = getIntent();
		cid = intent.getLongExtra("cid", 0);
		moduleTitle = intent.getStringExtra("title");
		entity = (HomeworkContentEntity) intent.getSerializableExtra("entity");
		controller = new ForumsController();
		setUI();
	}

	private void initView() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_homework_edit, null);
		setContentView(view);
		int screenWidth = ConfigDao.getInstance().getScreenWidth();
		float density = ConfigDao.getInstance().getDensity();
		height = (int)((screenWidth - 30 * density) / 4);

		et_title = (EditText) findViewById(R.id.et_title);
		et_use_time = (EditText) findViewById(R.id.et_use_time);
		et_homework = (EditText) findViewById(R.id.et_homework);
		et_homework_answer = (EditText) findViewById(R.id.et_homework_answer);

		choosePhotosView = (ChoosePhotosView) findViewById(R.id.ll_choose_photos);
		// Both pickers get the same width, the screen width minus 24dp.
		int width = ConfigDao.getInstance().getScreenWidth() - (int) (24 * ConfigDao.getInstance().getDensity());
		choosePhotosView.initView(this, 4, 9, width);

		choosePhotosViewAnswer = (ChoosePhotosView) findViewById(R.id.ll_choose_photos_answer);
		choosePhotosViewAnswer.initView(this, 4, 9, width);

		loadingDialog = CustomDialog.createCustomLoadingDialog(this);

		ImageView iv_grid = (ImageView) findViewById(R.id.iv_grid);
		LinearLayout.LayoutParams parmsIVGrid = new LinearLayout.LayoutParams(-1, height);
		iv_grid.setLayoutParams(parmsIVGrid);

		int size = (int)(60 * density);
		int widthImg = (int)(screenWidth - 20 * density) / 2;
		int heightImg = height + size;
		LinearLayout.LayoutParams parmsRelative = new LinearLayout.LayoutParams(widthImg, heightImg);
	}

	private void setUI() {
		String entityTitle = "编辑作业";
		String subTitle = "发布";
		// New homework starts with the last title that handleResult saved after a successful
		// submit.
		if (entity == null) {// 空表示新的作业
			String title = UserConfigDao.getInstance().getLastHomeworkTitle();
			if (!title.equals("")) {
				et_title.setText(title);
				et_title.setSelection(title.length());
			}
		} else {
			// Editing mode relabels the bar and fills each section only when that part of the
			// entity is present.
			entityTitle = "修改作业";
			subTitle = "完成";
			if (entity.homework != null) {
				if (!StringUtil.isEmpty(entity.homework.title)) {
					et_title.setText(entity.homework.title);
					et_title.setSelection(entity.homework.title.length());
				}
				// Concatenating times always yields a non-empty string, so the time field is set
				// whenever entity.homework exists.
				if (!StringUtil.isEmpty("" + entity.homework.times)) {
					et_use_time.setText("" + entity.homework.times);
				}
				// tid is assigned only here; editHomework reads it, and it stays 0 for new
				// homework.
				tid = entity.homework.tid;
			}
			if (entity.questions != null) {
				if (!StringUtil.isEmpty(entity.questions.content)) {
					et_homework.setText(entity.questions.content);
				}
				if (entity.questions.pics != null && entity.questions.pics.size() > 0) {
					ArrayList<ImageItem> photos = new ArrayList<ImageItem>();
					ImageItem imageItem = null;
					for (PicEntity pic : entity.questions.pics) {
						// Server pictures are wrapped with their id as imageId and isLocalImage
						// false, so checkImages can later match them by id and tell them apart
						// from newly picked photos.
						imageItem = new ImageItem("" + pic.id, pic.url, new Date(System.currentTimeMillis()), 0);
						imageItem.isLocalImage = false;
						photos.add(imageItem);
					}
					choosePhotosView.setPhotos(photos);
				}
			}
			if (entity.answers != null) {
				if (!StringUtil.isEmpty(entity.answers.content)) {
					et_homework_answer.setText(entity.answers.content);
				}
				if (entity.answers.pics != null && entity.answers.pics.size() > 0) {
					ArrayList<ImageItem> photos = new ArrayList<ImageItem>();
					ImageItem imageItem = null;
					for (PicEntity pic : entity.answers.pics) {
						imageItem = new ImageItem("" + pic.id, pic.url, new Date(System.currentTimeMillis()), 0);
						imageItem.isLocalImage = false;
						photos.add(imageItem);
					}
					choosePhotosViewAnswer.setPhotos(photos);
				}
			}
		}
		updateSubTitleTextBar(entityTitle, subTitle, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyBoard(HomeworkEditActivity.this);
				sendTask();
			}
		});
	}

	private void sendTask() {
		title = et_title.getText().toString();
		use_time = et_use_time.getText().toString();
		homework = et_homework.getText().toString();
		answer = et_homework_answer.getText().toString();
		// Validation order: a title is required; the use time must parse to a positive int ("0",
		// "-3" or "abc" all show the use-time tip); the question needs text or at least one photo;
		// the answer is optional.
		if (StringUtil.isEmpty(title)) {
			ToastUtil.showShortToast(R.string.tip_please_input_title);
		} else if (!StringUtil.isEmpty(use_time) && parseUseTime(use_time) > 0) {
			if (StringUtil.isEmpty(homework) && choosePhotosView.getPhotosSize() <= 0) {
				ToastUtil.showShortToast(R.string.tip_please_input_homework);
			} else {
				loadingDialog.show();
				// Delete strings are computed before the uploads start, so they are ready when
				// addOrEdit reads them.
				checkAllImages();
				// Callbacks are nested so answer photos are handled only after the question
				// photos, and addOrEdit runs only once both arrays are set; any result that is not
				// a String[] leaves that array null.
				BitmapController.getInstance().handleBitmaps(choosePhotosView.getLocalPhotos(), new SimpleCallback() {
					@Override
					public void onCallback(Object obj) {
						if (obj instanceof String[]) {
							homeworkPhotos = (String[]) obj;
						} else {
							homeworkPhotos = null;
						}
						BitmapController.getInstance().handleBitmaps(choosePhotosViewAnswer.getLocalPhotos(), new SimpleCallback() {
							@Override
							public void onCallback(Object obj) {
								if (obj instanceof String[]) {
									answerPhotos = (String[]) obj;
								} else {
									answerPhotos = null;
								}
								addOrEdit();
							}
						});
					}
				});
			}
		} else {
			ToastUtil.showShortToast(R.string.tip_please_input_use_time);
		}
	}

	/**
	 * Returns 0 for text that is not an int or is out of int range, which sendTask rejects just
	 * like any value below 1.
	 */
	private static int parseUseTime(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * A null entity means a new post via sendHomework; otherwise editHomework also receives tid
	 * and the delete lists. Both report to handleResult with different usage ids.
	 */
	private void addOrEdit() {
		if (entity == null) {
			controller.sendHomework(cid, title, use_time, homework, answer, homeworkPhotos,
					answerPhotos, new SimpleCallback() {

						@Override
						public void onCallback(Object obj) {
							handleResult(obj, UsageConstant.ID_POST_HOMEWORK);
						}
					});
		} else {
			controller.editHomework(tid, cid, title, use_time, homework, answer,
					homeworkPhotos, answerPhotos, homeworkDelete, answerDelete, new SimpleCallback() {
						@Override
						public void onCallback(Object obj) {
							handleResult(obj, UsageConstant.ID_ONCLICK_REVISE_HOMEWORK);
						}
					});
		}
	}

	/**
	 * Runs only in edit mode, and only for sections that the original entity had.
	 */
	private void checkAllImages() {
		if (entity != null) {
			if (entity.questions != null) {
				homeworkDelete = checkImages(entity.questions.pics, choosePhotosView.getPhotos());
			}
			if (entity.answers != null) {
				answerDelete = checkImages(entity.answers.pics, choosePhotosViewAnswer.getPhotos());
			}
		}
	}

	/**
	 * Returns the ids of original pictures that are no longer among the picker's server items.
	 * Example: originals 5, 6, 7 and a picker holding server items 5 and 7 plus one local photo
	 * gives "6". It returns an empty string when there were no originals or nothing was removed.
	 */
	private String checkImages(ArrayList<PicEntity> entityPics, ArrayList<ImageItem> itemPics) {
		String delete = "";
		if (entityPics == null || entityPics.isEmpty()) {
			return delete;
		}

		ArrayList<ImageItem> oldPhotos = new ArrayList<ImageItem>();
		ArrayList<ImageItem> newPhotos = new ArrayList<ImageItem>();
		for (ImageItem img : itemPics) {
			if (img.isLocalImage == false) {
				oldPhotos.add(img);
			} else {
				newPhotos.add(img);
			}
		}

		ArrayList<PicEntity> deletePhotos = new ArrayList<PicEntity>();
		boolean isSame = false;
		for (PicEntity pic : entityPics) {
			isSame = false;
			for (ImageItem item : oldPhotos) {
				// Matches by string because setUI stored each picture id as "" + pic.id.
				if (item.imageId.equals("" + pic.id)) {
					isSame = true;
					break;
				}
			}
			if (!isSame) {
				deletePhotos.add(pic);
			}
		}
		for (PicEntity pic : deletePhotos) {
			delete += pic.id + ",";
		}
		// Removes the trailing comma left by the loop above.
		if (delete.length() > 0) {
			delete = delete.substring(0, delete.length() - 1);
		}
		return delete;
	}

	/**
	 * An EditPhotosEntity means success: the title is remembered for the next new homework,
	 * listeners are notified, the usage hit is recorded and the result dialog leads to
	 * HomeworkContentActivity with the tid from the response. A ResultEntity shows the server
	 * message; anything else, including null, shows the generic error. Both failure paths dismiss
	 * the loading dialog.
	 */
	private void handleResult(Object obj, int usage) {
		if (obj instanceof EditPhotosEntity) {
			final EditPhotosEntity entity = (EditPhotosEntity) obj;
			UserConfigDao.getInstance().setLastHomeworkTitle(title);
			Intent intent = new Intent(ACTION_HOMEWORK_CHANGED);
			LocalBroadcastManager.getInstance(HomeworkEditActivity.this).sendBroadcast(intent);
			UsageReportManager.getInstance().putHit(usage);
			CustomDialog.resultOk(loadingDialog, entity.msg, this, new SimpleCallback() {
				@Override
				public void onCallback(Object obj) {
					Intent intent = new Intent(HomeworkEditActivity.this, HomeworkContentActivity.class);
					// SINGLE_TOP reuses an instance of HomeworkContentActivity that is already on
					// top instead of stacking another.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("cid", cid);
					intent.putExtra("tid", entity.tid);
					intent.putExtra("title", moduleTitle);
					startActivity(intent);
				}
			});
		} else if (obj instanceof ResultEntity) {
			ResultEntity entity = (ResultEntity) obj;
			ToastUtil.showShortToast(entity.getMessage());
			loadingDialog.dismiss();
		} else {
			ToastUtil.showShortToast(R.string.network_or_server_error);
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		controller = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * cid and each picker's selection are saved so a recreated activity keeps them; entity and the
	 * title come from the intent again in onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("cid", cid);
		if (choosePhotosView != null) {
			choosePhotosView.onSaveInstanceState(outState);
		}
		if (choosePhotosViewAnswer != null) {
			choosePhotosViewAnswer.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (choosePhotosView != null) {
			choosePhotosView.onRestoreInstanceState(savedInstanceState);
		}
		if (choosePhotosViewAnswer != null) {
			choosePhotosViewAnswer.onRestoreInstanceState(savedInstanceState);
		}
		cid = savedInstanceState.getLong("cid", 0);
	}

	/**
	 * Every result goes to both pickers before the base class handles it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		choosePhotosView.onActivityResult(requestCode, resultCode, data);
		choosePhotosViewAnswer.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

}
