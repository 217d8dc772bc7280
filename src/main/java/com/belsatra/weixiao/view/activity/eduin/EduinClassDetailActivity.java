/*
 * Shows one record, chosen by the "type" and "pid" intent extras, as a header above a paged list
 * of comments, and lets the user like the record and reply to it. onCreate reads the intent,
 * builds the views, and then calls getData(0); the sections shown in the header depend on type.
 * Each successful getData callback either replaces the shared entity or appends to its comments,
 * then calls setUI to refill the header and hand the comments to the adapter. Replies sent through
 * SendView arrive in callback and are appended to tempList, which the adapter also holds. Likes
 * toggle through love and cancelLove, which update entity and redraw through setLoveUI.
 */
package com.belsatra.weixiao.view.activity.eduin;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.eduin.EduinController;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.EduinClassDetailEntity;
import com.belsatra.weixiao.model.jentity.PicEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SpaceReplyEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.smallvideo.SmallVideoDetailActivity;
import com.belsatra.weixiao.view.adapter.EduinClassDetailAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.SendView;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;
import com.belsatra.weixiao.view.customview.viewpager.ImagePagerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class EduinClassDetailActivity extends BaseActivity {
	
	/**
	 * Values of the "type" extra. A missing extra defaults to TYPE_PATROL, and any value other
	 * than 1 to 3 falls into the final else branches of initHeaderView and setHeaderView, so it is
	 * laid out like TYPE_RECORD.
	 */
	public static final int TYPE_PATROL = 1;
	public static final int TYPE_VISIT = 2;
	public static final int TYPE_SUPERVISE = 3;
	public static final int TYPE_RECORD = 4;
	

	private LinearLayout ll_top;
	private LinearLayout ll_teacher;
	private LinearLayout ll_patrol;
	private LinearLayout ll_visit;
	private LinearLayout ll_work;
	private LinearLayout ll_sign;
	private LinearLayout ll_video;
	private ImageView iv_video;
	private ImageView iv_bottom_line;
	private XListView lv_list;
	private SendView send_view;
	private RelativeLayout rl_loading;
	/**
	 * Set once in initData, before initView runs; initView, getData and the like calls all read
	 * them.
	 */
	private int type;
	private long pid;
	private String title;
	private Dialog loadingDialog;
	/**
	 * Stays null until the first successful load. Later pages only append comments to it, so
	 * header fields always come from the first page or the latest refresh.
	 */
	private EduinClassDetailEntity entity;
	private EduinClassDetailAdapter adapter;

	// header
	private TextView tv_title;
	private TextView tv_time;
	private TextView tv_love;
	private TextView tv_reply;
	private ImageView iv_love;
	private LinearLayout ll_love;

	private TextView tv_name;
	
	private TextView tv_class_teacher;
	private TextView tv_course_number;
	private TextView tv_students_number;
	private TextView tv_room_order;
	private TextView tv_room_atmosphere;
	private TextView tv_room_technology;
	private TextView tv_room_attendance;

	private TextView tv_room_sleeper;
	private TextView tv_room_situation;
	private TextView tv_room_participant;
	private TextView tv_course_note;
	private TextView tv_room_situation_visit;
	private TextView tv_effect;
	private LinearLayout ll_course_note_photos;
	private LinearLayout ll_room_situation_photos;

	private TextView tv_work_content;
	private TextView tv_work_process;
	private TextView tv_school_work;
	private TextView tv_work_problem;
	private TextView tv_work_change;
	private TextView tv_room_situation_work;
	private TextView tv_photo;

	private TextView tv_sign_address;
	private TextView tv_sign_note;
	private TextView tv_sign_note_title;
	
	/**
	 * Each grid has exactly nine slots. With twelve pictures, slots 0 to 8 are shown, but the
	 * pager still receives all twelve URLs.
	 */
	private ImageView[] iv_photos = new ImageView[9];
	
	private ImageView[] iv_course_note_photos = new ImageView[9];
	private ImageView[] iv_room_situation_photos = new ImageView[9];
	private LinearLayout ll_bg_all;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run first because initView reads type, pid and title. getData comes last
		// because its callback writes into views that initView creates.
		initData();
		initView();
		getData(0);
		// Tells send_view whether the soft keyboard is open so it can adjust its own layout.
		AppUtils.addOnSoftKeyBoardListener(ll_bg_all, this, new AppUtils.OnSoftKeyBoardVisibleListener() {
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

	private void initData() {
		Intent intent = getIntent();
		type = intent.getIntExtra("type", TYPE_PATROL);
		// A missing pid becomes 0 and is still sent to the server as is.
		pid = intent.getLongExtra("pid", 0);
		title= intent.getStringExtra("title");
	}
	
	private void initView() {
		setContentView(R.layout.activity_eduin_class_patrol_detail);
		ll_bg_all =  (LinearLayout) findViewById(R.id.ll_bg_all);
		updateSubTitleBar(title, -1, null);
		
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		// The overlay stays up until the first getData callback hides it, whatever the result.
		rl_loading.setVisibility(View.VISIBLE);
		lv_list = (XListView) findViewById(R.id.lv_list);
		lv_list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getData(0);
			}
			@Override
			public void onLoadMore() {
				// Asks for the next page starting at the number of comments already held; with 20
				// loaded this calls getData(20). With none loaded it calls getData(0), which
				// getData treats as a full reload that replaces entity.
				int size = 0;
				if(entity != null && entity.comments != null && entity.comments.list != null) {
					size = entity.comments.list.size();
				}
				getData(size);
			}
		});
		loadingDialog = CustomDialog.createCustomLoadingDialog(this);
		send_view = (SendView) findViewById(R.id.send_view);
		send_view.setVisibility(View.VISIBLE);
		send_view.setFid(pid);
		send_view.setCallBack(callback);
		// Each type passes its own final code to SendView: 11 for type 1, 12 for type 2, and 13
		// for every other type.
		if(type == TYPE_PATROL) {
			send_view.initView(this, 0L, pid, loadingDialog, 11);
		} else if(type == TYPE_VISIT) {
			send_view.initView(this, 0L, pid, loadingDialog, 12);
		} else {
			send_view.initView(this, 0L, pid, loadingDialog, 13);
		}
		send_view.setIconForCircle();
		send_view.setCircleDetail(true);
		send_view.checkIcon();
		
		// Inflates the header and adds it to lv_list before the adapter is attached below.
		initHeaderView();
		// create adapter
		adapter = new EduinClassDetailAdapter(this, null, send_view, tempList);
		adapter.setDelCallback(delCallback);
		adapter.setColor(R.color.blue_common);
		lv_list.setAdapter(adapter);
		
		// Hides the keyboard on any touch of the list. Returning false leaves scrolling and clicks
		// to the list.
		lv_list.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				BaseActivity.hideSoftKeyBoard(EduinClassDetailActivity.this);
				return false;
			}
	    });
		
		// Overrides the VISIBLE set above, hiding the reply bar for accounts without power, for
		// bureau users and for type 4.
		if (!AccountController.hasPower() || RegisterController.getInstance().isBureau() || type == TYPE_RECORD) {
			send_view.setVisibility(View.GONE);
		}
	}

	private void initHeaderView() {
		View view = LayoutInflater.from(this).inflate(R.layout.header_eduin_class_detail, null);

		ll_teacher = (LinearLayout) view.findViewById(R.id.ll_teacher);
		ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
		ll_patrol = (LinearLayout) view.findViewById(R.id.ll_patrol);
		ll_visit = (LinearLayout) view.findViewById(R.id.ll_visit);
		ll_work = (LinearLayout) view.findViewById(R.id.ll_work);
		ll_sign = (LinearLayout) view.findViewById(R.id.ll_sign);
		ll_video = (LinearLayout) view.findViewById(R.id.ll_video);

		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_love = (TextView) view.findViewById(R.id.tv_love);
		iv_love = (ImageView) view.findViewById(R.id.iv_love);
		iv_bottom_line = (ImageView) view.findViewById(R.id.iv_bottom_line);
		ll_love = (LinearLayout) view.findViewById(R.id.ll_love);
		ll_love.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				likeOnClick();
			}
		});
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_reply = (TextView) view.findViewById(R.id.tv_reply);
		tv_class_teacher = (TextView) view.findViewById(R.id.tv_class_teacher);
		tv_course_number = (TextView) view.findViewById(R.id.tv_course_number);
		tv_students_number = (TextView) view.findViewById(R.id.tv_students_number);
		tv_room_order = (TextView) view.findViewById(R.id.tv_room_order);
		tv_room_atmosphere = (TextView) view.findViewById(R.id.tv_room_atmosphere);
		tv_room_technology = (TextView) view.findViewById(R.id.tv_room_technology);
		tv_room_attendance = (TextView) view.findViewById(R.id.tv_room_attendance);
		tv_room_sleeper = (TextView) view.findViewById(R.id.tv_room_sleeper);
		tv_room_situation = (TextView) view.findViewById(R.id.tv_room_situation);
		tv_room_participant = (TextView) view.findViewById(R.id.tv_room_participant);
		tv_course_note = (TextView) view.findViewById(R.id.tv_course_note);
		tv_room_situation_visit = (TextView) view.findViewById(R.id.tv_room_situation_visit);
		tv_effect = (TextView) view.findViewById(R.id.tv_effect);
		ll_course_note_photos = (LinearLayout) view.findViewById(R.id.ll_course_note_photos);
		ll_room_situation_photos = (LinearLayout) view.findViewById(R.id.ll_room_situation_photos);
		tv_work_content = (TextView) view.findViewById(R.id.tv_work_content);
		tv_work_process = (TextView) view.findViewById(R.id.tv_work_process);
		tv_school_work = (TextView) view.findViewById(R.id.tv_school_work);
		tv_work_problem = (TextView) view.findViewById(R.id.tv_work_problem);
		tv_work_change = (TextView) view.findViewById(R.id.tv_work_change);
		tv_room_situation_work = (TextView) view.findViewById(R.id.tv_room_situation_work);
		tv_photo = (TextView) view.findViewById(R.id.tv_photo);
		tv_sign_address = (TextView) view.findViewById(R.id.tv_sign_address);
		tv_sign_note = (TextView) view.findViewById(R.id.tv_sign_note);
		tv_sign_note_title = (TextView) view.findViewById(R.id.tv_sign_note_title);
		
		iv_photos[0] = (ImageView) view.findViewById(R.id.iv_photo_1);
		iv_photos[1] = (ImageView) view.findViewById(R.id.iv_photo_2);
		iv_photos[2] = (ImageView) view.findViewById(R.id.iv_photo_3);
		iv_photos[3] = (ImageView) view.findViewById(R.id.iv_photo_4);
		iv_photos[4] = (ImageView) view.findViewById(R.id.iv_photo_5);
		iv_photos[5] = (ImageView) view.findViewById(R.id.iv_photo_6);
		iv_photos[6] = (ImageView) view.findViewById(R.id.iv_photo_7);
		iv_photos[7] = (ImageView) view.findViewById(R.id.iv_photo_8);
		iv_photos[8] = (ImageView) view.findViewById(R.id.iv_photo_9);
		
		iv_course_note_photos[0] = (ImageView) view.findViewById(R.id.iv_course_note_photo_1);
		iv_course_note_photos[1] = (ImageView) view.findViewById(R.id.iv_course_note_photo_2);
		iv_course_note_photos[2] = (ImageView) view.findViewById(R.id.iv_course_note_photo_3);
		iv_course_note_photos[3] = (ImageView) view.findViewById(R.id.iv_course_note_photo_4);
		iv_course_note_photos[4] = (ImageView) view.findViewById(R.id.iv_course_note_photo_5);
		iv_course_note_photos[5] = (ImageView) view.findViewById(R.id.iv_course_note_photo_6);
		iv_course_note_photos[6] = (ImageView) view.findViewById(R.id.iv_course_note_photo_7);
		iv_course_note_photos[7] = (ImageView) view.findViewById(R.id.iv_course_note_photo_8);
		iv_course_note_photos[8] = (ImageView) view.findViewById(R.id.iv_course_note_photo_9); 
		
		iv_room_situation_photos[0] = (ImageView) view.findViewById(R.id.iv_room_situation_photo_1);
		iv_room_situation_photos[1] = (ImageView) view.findViewById(R.id.iv_room_situation_photo_2);
		iv_room_situation_photos[2] = (ImageView) view.findViewById(R.id.iv_room_situation_photo_3);
		iv_room_situation_photos[3] = (ImageView) view.findViewById(R.id.iv_room_situation_photo_4);
		iv_room_situation_photos[4] = (ImageView) view.findViewById(R.id.iv_room_situation_photo_5);
		iv_room_situation_photos[5] = (ImageView) view.findViewById(R.id.iv_room_situation_photo_6);
		iv_room_situation_photos[6] = (ImageView) view.findViewById(R.id.iv_room_situation_photo_7);
		iv_room_situation_photos[7] = (ImageView) view.findViewById(R.id.iv_room_situation_photo_8);
		iv_room_situation_photos[8] = (ImageView) view.findViewById(R.id.iv_room_situation_photo_9); 
		
		iv_video = (ImageView) view.findViewById(R.id.iv_video);
		
		// A header registered as not selectable does not take part in item selection or clicks.
		lv_list.addHeaderView(view, null, false);
		
		lv_list.setPullLoadEnable(true);
		lv_list.setPullRefreshEnable(true);
		// Each branch sets which header sections are visible. The last branch also turns off
		// pull-to-refresh and load-more, so these records load only from onCreate. setUI can still
		// turn load-more back on when the response carries comments.
		if(type == TYPE_PATROL) {
			iv_bottom_line.setVisibility(View.VISIBLE);
			ll_teacher.setVisibility(View.VISIBLE);
			ll_love.setVisibility(View.VISIBLE);
			ll_patrol.setVisibility(View.VISIBLE);
			ll_visit.setVisibility(View.GONE);
			ll_work.setVisibility(View.GONE);
			ll_sign.setVisibility(View.GONE);
			tv_name.setVisibility(View.GONE);
			ll_top.setVisibility(View.GONE);
			tv_students_number.setVisibility(View.VISIBLE);
		}else if(type == TYPE_VISIT) {
			ll_top.setVisibility(View.GONE);
			tv_name.setVisibility(View.GONE);
			ll_patrol.setVisibility(View.GONE);
			ll_work.setVisibility(View.GONE);
			ll_sign.setVisibility(View.GONE);
			iv_bottom_line.setVisibility(View.VISIBLE);
			ll_visit.setVisibility(View.VISIBLE);
			ll_love.setVisibility(View.VISIBLE);
			ll_teacher.setVisibility(View.VISIBLE);
			tv_students_number.setVisibility(View.VISIBLE);
		} else if(type == TYPE_SUPERVISE) {
			ll_patrol.setVisibility(View.GONE);
			iv_bottom_line.setVisibility(View.VISIBLE);
			ll_work.setVisibility(View.VISIBLE);
			ll_teacher.setVisibility(View.GONE);
			ll_love.setVisibility(View.VISIBLE);
			ll_sign.setVisibility(View.GONE);
			ll_visit.setVisibility(View.GONE);
			tv_name.setVisibility(View.VISIBLE);
			ll_top.setVisibility(View.GONE);
		} else {
			ll_patrol.setVisibility(View.GONE);
			ll_teacher.setVisibility(View.GONE);
			ll_love.setVisibility(View.GONE);
			ll_sign.setVisibility(View.VISIBLE);
			tv_name.setVisibility(View.VISIBLE);
			ll_top.setVisibility(View.VISIBLE);
			ll_work.setVisibility(View.GONE);
			iv_bottom_line.setVisibility(View.GONE);
			tv_reply.setVisibility(View.GONE);
			ll_visit.setVisibility(View.GONE);
			lv_list.setPullLoadEnable(false);
			lv_list.setPullRefreshEnable(false);
		}
	}
	
	/**
	 * 
	 * @param position 从position开始加载
	 */
	private void getData(final int position) {
		// Page size is read from a string resource and parsed, so a non-numeric value would throw
		// NumberFormatException here.
		int size = Integer.valueOf(getString(R.string.size));
		EduinController.getInstance().getEduinDetail(type, pid, 0, position, size, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				// Hidden on every outcome, errors included.
				rl_loading.setVisibility(View.GONE);
				if (data instanceof EduinClassDetailEntity) {
					// A non-zero position with an existing entity means a next page: only its
					// comments and hasNext are merged in. Position 0, or no entity yet, replaces
					// the whole record.
					if (position != 0 && entity != null) {
						EduinClassDetailEntity result = (EduinClassDetailEntity) data;
						entity.comments.list.addAll(result.comments.list);
						entity.comments.hasNext = result.comments.hasNext;
					} else {
						entity = (EduinClassDetailEntity) data;
					}
					// Locally posted replies held in tempList are dropped on each successful load,
					// before the adapter receives the server's list.
					tempList.clear();
					setUI();
				} else if (data instanceof ResultEntity) {
					// A ResultEntity here means the server refused the detail. The dialog cannot
					// be cancelled, and its only button closes the activity.
					ResultEntity resultEntity = (ResultEntity) data;
					Dialog dialog = CustomDialog.createCustomDialogCommon(EduinClassDetailActivity.this, resultEntity.getMessage(), "确定", null, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				} else {
					// A failure on the first page replaces the screen with a tips view. A failure
					// on a later page only shows a toast, so comments already loaded stay visible.
					if (position == 0) {
						showTipsView(getString(R.string.network_or_server_error));
					} else {
						ToastUtil.showLongToast(R.string.network_or_server_error);
					}
				}
				// Runs on every outcome so the pull header and footer stop their loading state.
				onFinishedLoad();
			}
		});
	}

	private void onFinishedLoad() {
		lv_list.stopRefresh();
		lv_list.stopLoadMore();
		// Labels the last refresh with the current local time, for example "03-07 14:05".
		SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
		String time = temp.format(new Date());
		lv_list.setRefreshTime(time);
	}

	private void setUI() {
		setHeaderView();
		// When comments is null, the adapter and the load-more state are left as they were.
		if (entity.comments != null) {
			adapter.setData(entity.comments);
			lv_list.setPullLoadEnable(entity.comments.hasNext);
		}
	}

	private void setHeaderView() {
		if (entity == null) {
			return;
		}
		// Timestamps are in seconds and are converted to milliseconds. The 1000L multiplier keeps
		// the arithmetic in long; 1,700,000,000 × 1000 would overflow int.
		tv_title.setText(DateUtil.formatTimeDateChinese(entity.class_time * 1000L) + " " + entity.class_name + " " + entity.course_name);
		tv_time.setText(DateUtil.formatTimeDate(entity.dateline * 1000L));
		setLoveUI();
		if (entity.comments != null) {
			// Appending "" makes a String. Passing an int to setText would be read as a resource
			// id.
			tv_reply.setText(entity.comments.count + "");
		}
		tv_class_teacher.setText(entity.class_teacher);
		tv_course_number.setText("第" + entity.course_number + "节课");
		
		// Fills the fields for each type. The supervise branch and the final branch overwrite
		// tv_title, set above, with entity.title.
		if(type == TYPE_PATROL) {
			tv_room_order.setText(entity.room_order);
			tv_room_atmosphere.setText(entity.room_atmosphere);
			tv_room_technology.setText(entity.room_technology);
			tv_room_sleeper.setText(entity.room_sleeper);
			tv_room_situation.setText(entity.room_situation);
			tv_photo.setText("照片");
			tv_students_number.setText("学生数:" + entity.student_number);
		} else if(type == TYPE_VISIT) {
			tv_room_participant.setText(entity.room_participant);
			// For visits, an empty note or situation hides its view instead of showing a blank
			// line.
			if (TextUtils.isEmpty(entity.course_note)) {
				tv_course_note.setVisibility(View.GONE);
			} else {
				tv_course_note.setVisibility(View.VISIBLE);
				tv_course_note.setText(entity.course_note);
			}
			if (TextUtils.isEmpty(entity.room_situation)) {
				tv_room_situation_visit.setVisibility(View.GONE);
			} else {
				tv_room_situation_visit.setVisibility(View.VISIBLE);
				tv_room_situation_visit.setText(entity.room_situation);
			}
			tv_effect.setText(entity.teaching_effect);
			tv_photo.setText("照片");
			tv_students_number.setText("学生数:" + entity.student_number);
			
			setCourseNotePhotos();
			setRoomSituationPhotos();
		} else if(type == TYPE_SUPERVISE) {
			tv_name.setText("督导人员: " + entity.name);
			tv_title.setText(entity.title);
			tv_work_content.setText(entity.content);
			tv_work_process.setText(entity.process);
			tv_school_work.setText(entity.job_result);
			tv_work_problem.setText(entity.problem);
			tv_work_change.setText(entity.suggest);
			tv_photo.setText("照片");
		}else{
			tv_title.setText(entity.title);
			tv_name.setText("督导人员: " + entity.name);
			// An empty content field hides both the note and its title. StringUtil is used here,
			// while the branch above uses TextUtils.
			if (StringUtil.isEmpty(entity.content)) {
				tv_sign_note.setVisibility(View.GONE);
				tv_sign_note_title.setVisibility(View.GONE);
			} else {
				tv_sign_note.setText(entity.content);
				tv_sign_note.setVisibility(View.VISIBLE);
				tv_sign_note_title.setVisibility(View.VISIBLE);
			}
			tv_sign_address.setText(entity.location);
			tv_photo.setText("考勤图片");
			// Record types replace the date set above with date-and-time formatting of the same
			// dateline.
			tv_time.setText(DateUtil.formatTimeDateAndTime(entity.dateline * 1000L));
		}
		
		// The main picture grid is filled for every type.
		setPhotos();
		
		if (entity.videos != null && !entity.videos.isEmpty()) {
			ll_video.setVisibility(View.VISIBLE);
			// Only the first video is used. Its thumbnail is shown here, and a click opens
			// SmallVideoDetailActivity with its url.
			Glide.with(this).load(entity.videos.get(0).thumb).centerCrop().into(iv_video);
		
			ll_video.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(EduinClassDetailActivity.this, SmallVideoDetailActivity.class);
					// Reads entity when the click happens, so after a refresh it opens the current
					// record's video.
					intent.putExtra("url", entity.videos.get(0).url);
					startActivity(intent);
				}
			});
		} else {
			ll_video.setVisibility(View.GONE);
		}
	}

	private void setLoveUI() {
		if (entity == null) {
			return;
		}
		tv_love.setText(entity.loves + "");
		// A loved value above zero means the user has liked the record. It picks the blue icon and
		// colour here, and it makes likeOnClick call cancelLove.
		if (entity.loved > 0) {
			iv_love.setImageResource(R.drawable.icon_eduin_like_blue);
			tv_love.setTextColor(getResources().getColor(R.color.blue_common));
		} else {
			iv_love.setImageResource(R.drawable.icon_eduin_like_gray);
			tv_love.setTextColor(getResources().getColor(R.color.text_note_color));
		}
	}
	
	private void setPhotos() {
		// Thumbnails load from each picture's url, but the pager is given the getBigPic values for
		// all pictures, along with the tapped index so it opens on that picture.
		ArrayList<PicEntity> pics = entity.pictures;
		final int size;
		final String photos[];
		// A null list counts as zero pictures. photos stays null, but every slot is then hidden.
		if (pics == null) {
			size = 0;
			photos = null;
		} else {
			size = pics.size();
			photos = new String[size];
			for (int j = 0; j < size; j++) {
				photos[j] = pics.get(j).getBigPic();
			}
		}

		for (int i = 0; i < 9; i++) {
			if (i < size) {
				// Copied into a final local so the click listener keeps its own slot's index.
				final int index = i;
				iv_photos[i].setVisibility(View.VISIBLE);
				Glide.with(this).load(pics.get(i).url).error(R.drawable.img_school_news).centerCrop().into(iv_photos[i]);
				iv_photos[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(EduinClassDetailActivity.this, ImagePagerActivity.class);
						intent.putExtra("image_urls", photos);
						intent.putExtra("image_index", index);
						startActivity(intent);
					}
				});
			} else {
				// Hides unused slots, which also clears pictures left from an earlier load that
				// had more of them.
				iv_photos[i].setVisibility(View.GONE);
			}
		}
	}
	
	private void setCourseNotePhotos() {
		// Same scheme as setPhotos, applied to j_pictures; the whole row is also hidden when the
		// list is empty.
		ArrayList<PicEntity> pics = entity.j_pictures;
		final int size;
		final String photos[];
		if (pics == null) {
			size = 0;
			photos = null;
		} else {
			size = pics.size();
			photos = new String[size];
			for (int j = 0; j < size; j++) {
				photos[j] = pics.get(j).getBigPic();
			}
		}

		for (int i = 0; i < 9; i++) {
			if (i < size) {
				final int index = i;
				iv_course_note_photos[i].setVisibility(View.VISIBLE);
				// These thumbnails load without centerCrop, unlike the other two grids.
				Glide.with(this).load(pics.get(i).url).error(R.drawable.img_school_news).into(iv_course_note_photos[i]);
				iv_course_note_photos[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(EduinClassDetailActivity.this, ImagePagerActivity.class);
						intent.putExtra("image_urls", photos);
						intent.putExtra("image_index", index);
						startActivity(intent);
					}
				});
			} else {
				iv_course_note_photos[i].setVisibility(View.GONE);
			}
		}
		if (size <= 0) {
			ll_course_note_photos.setVisibility(View.GONE);
		} else {
			ll_course_note_photos.setVisibility(View.VISIBLE);
		}
	}
	
	private void setRoomSituationPhotos() {
		// Same scheme as setPhotos, applied to t_pictures and its own row.
		ArrayList<PicEntity> pics = entity.t_pictures;
		final int size;
		final String photos[];
		if (pics == null) {
			size = 0;
			photos = null;
		} else {
			size = pics.size();
			photos = new String[size];
			for (int j = 0; j < size; j++) {
				photos[j] = pics.get(j).getBigPic();
			}
		}

		for (int i = 0; i < 9; i++) {
			if (i < size) {
				final int index = i;
				iv_room_situation_photos[i].setVisibility(View.VISIBLE);
				Glide.with(this).load(pics.get(i).url).error(R.drawable.img_school_news).centerCrop().into(iv_room_situation_photos[i]);
				iv_room_situation_photos[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(EduinClassDetailActivity.this, ImagePagerActivity.class);
						intent.putExtra("image_urls", photos);
						intent.putExtra("image_index", index);
						startActivity(intent);
					}
				});
			} else {
				iv_room_situation_photos[i].setVisibility(View.GONE);
			}
		}
		
		if (size <= 0) {
			ll_room_situation_photos.setVisibility(View.GONE);
		} else {
			ll_room_situation_photos.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Shared with the adapter. callback appends to it, and every successful getData clears it.
	 */
	private ArrayList<SpaceReplyEntity> tempList = new ArrayList<SpaceReplyEntity>();
	
	/**
	 * Receives the result of sending a reply through SendView. On success it appends the reply,
	 * refreshes the adapter, points the selection at the end of the list and bumps the reply
	 * count. It dismisses loadingDialog on every outcome; that is the dialog passed to send_view
	 * in initView.
	 */
	private SimpleCallback callback = new SimpleCallback() {
		@Override
		public void onCallback(Object data) {
			if (data instanceof SpaceReplyEntity) {
				SpaceReplyEntity replyEntity = (SpaceReplyEntity) data;
				tempList.add(replyEntity);
				adapter.notifyDataSetChanged();
				lv_list.setSelection(adapter.getCount() + 1);
				if (entity != null && entity.comments != null) {
					entity.comments.count++;
					tv_reply.setText("" + entity.comments.count);
				}
			} else if (data instanceof ResultEntity) {
				ResultEntity resultEntity = (ResultEntity) data;
				ToastUtil.showShortToast(resultEntity.getMessage());
			} else {
				ToastUtil.showShortToast(R.string.network_or_server_error);
			}
			loadingDialog.dismiss();
		}
	};

	private void likeOnClick() {
		// Taps before the first successful load are ignored, because the like state lives in
		// entity.
		if (entity == null) {
			return;
		}
		if (entity.loved > 0) {
			cancelLove();
		} else {
			love();
		}
	}

	private void love() {
		// Shown before the request and dismissed in every branch of the callback.
		loadingDialog.show();
		EduinController.getInstance().loveEduinClass(type, pid, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				if (data instanceof ResultEntity) {
					ResultEntity resultEntity = (ResultEntity) data;
					ToastUtil.showShortToast(resultEntity.getMessage());
					if (resultEntity.isResult()) {
						// On success, the count and flag are changed only locally, without
						// refetching; a like that succeeds adds one to loves.
						entity.loves++;
						entity.loved = 1;
						setLoveUI();
					} else {
						ToastUtil.showShortToast(resultEntity.getMessage());
					}
				} else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
				loadingDialog.dismiss();
			}
		});
	}

	private void cancelLove() {
		loadingDialog.show();
		EduinController.getInstance().cancelLoveEduinClass(type, pid, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				if (data instanceof ResultEntity) {
					ResultEntity resultEntity = (ResultEntity) data;
					ToastUtil.showShortToast(resultEntity.getMessage());
					if (resultEntity.isResult()) {
						// Mirrors love: a successful cancel takes one from loves and clears loved.
						entity.loves--;
						entity.loved = 0;
						setLoveUI();
					} else {
						ToastUtil.showShortToast(resultEntity.getMessage());
					}
				} else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
				loadingDialog.dismiss();
			}
		});
	}
	
	/**
	 * Called by the adapter after a reply is deleted. It ignores data and only lowers the shown
	 * reply count by one.
	 */
	private SimpleCallback delCallback = new SimpleCallback() {
		@Override
		public void onCallback(Object data) {
			if (entity != null && entity.comments != null) {
				entity.comments.count--;
				tv_reply.setText("" + entity.comments.count);
			}
		}
	};
}
