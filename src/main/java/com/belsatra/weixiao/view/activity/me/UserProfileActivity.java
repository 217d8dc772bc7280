/*
 * Shows a user's profile page, either fetched from the server by uid or taken from a serialized
 * "entity" extra, and lays out name, gender, avatar, school role, class and the message or dial
 * actions. Which rows appear depends on whether the page is the viewer's own, whether sid matches
 * MainConfig.sid, and the viewed user's grade. The circle reply setting is kept in circleBlock:
 * taps only flip it locally, and onDestroy sends a block or unblock request if it then differs
 * from entity.circle.friend. A parenthood bind action posts the QRCode extra and closes the page
 * with RESULT_OK on success.
 */
package com.belsatra.weixiao.view.activity.me;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.CircleController;
import com.belsatra.weixiao.controller.custom.ContactsController;
import com.belsatra.weixiao.controller.custom.ParenthoodController;
import com.belsatra.weixiao.controller.custom.UserProfileController;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.UserProfileEntity;
import com.belsatra.weixiao.model.jentity.UserProfileMiniEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.circle.CircleUserActivity;
import com.belsatra.weixiao.view.activity.contacts.MessageActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.viewpager.ImagePagerActivity;

public class UserProfileActivity extends BaseActivity
{

	/**
	 * Intent key for the uid to fetch; when it is absent the uid reads as -1 and the page renders
	 * the "entity" extra instead.
	 */
	public static final String EXTRA_UID_PRIFILE = "extra_uid_prifile";
	public static final String UPDATE_NAME_AND_AVATAR = "update_name_and_avatar";

	private ImageView mIvAvatar;
	private TextView mTvName;
	private TextView tv_class;
	private TextView tv_msg;
	private TextView tv_tel;
	private TextView tv_phone;
	private TextView tv_school_course;
	private TextView tv_school_job;
	private TextView tv_school_course_title;
	private TextView tv_school_job_title;
	private TextView tv_class_title;

	private ImageView iv_user_circle_line;
	private ImageView iv_set_circle;
	private LinearLayout ll_set_circle;
	private LinearLayout ll_bottom_left;
	private LinearLayout ll_bottom_right;
	private LinearLayout ll_bottom_middle;

	private RelativeLayout rl_loading;
	private ImageView iv_gender;

	/**
	 * -1 when no uid was passed; compared with ConfigDao's uid to pick the own-profile layout.
	 */
	private long mCurrentUid;// 用户ID

	/**
	 * The profile being shown; replaced by the server result on a successful fetch. The message,
	 * dial and circle-user handlers read its fields directly at click time.
	 */
	private UserProfileEntity entity;
	/**
	 * Starts at -1 (unknown), is loaded from entity.circle.friend after a fetch, is flipped by
	 * setCircle, and is compared with entity.circle.friend in onDestroy.
	 */
	private int circleBlock;// 0允许回答   1不允许回答
	private CircleController circleController;
	/**
	 * School id of the viewed profile; any value other than MainConfig.sid makes the page treat
	 * the user as belonging to another school.
	 */
	private String sid;
	/**
	 * Read from the "QRCode" extra and passed unchanged to ParenthoodController.bind.
	 */
	private String QRCode;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_USER_DETAIL);// 使用统计

		setTransparentContentView(R.layout.activity_user_profile);
		QRCode = getIntent().getStringExtra("QRCode");
		sid = this.getIntent().getStringExtra("sid");
		// A missing or empty sid falls back to the current school, so the page then takes the
		// same-school branches.
		if (StringUtil.isEmpty(sid))
		{
			sid = MainConfig.sid;
		}

		// -1 means not yet known; setCircleUI shows the cannot-reply icon for it, and setCircle
		// turns it into 0.
		circleBlock = -1;
		// May be null when the extra is absent; setPageInfo then does nothing and the loading view
		// stays visible.
		entity = (UserProfileEntity) getIntent().getSerializableExtra("entity");

		mCurrentUid = this.getIntent().getLongExtra(EXTRA_UID_PRIFILE, -1);
		// Must be found before showLoading, which reads its visibility.
		rl_loading = (RelativeLayout) this.findViewById(R.id.rl_loading);//正在获取用户信息LoadingView
		showLoading();
		initView();

		// These views are looked up before setPageInfo runs, because every branch there reads
		// them.
		tv_msg = (TextView) this.findViewById(R.id.tv_msg);
		tv_tel = (TextView) this.findViewById(R.id.tv_tel);
		tv_phone = (TextView) this.findViewById(R.id.tv_phone);

		iv_set_circle = (ImageView) this.findViewById(R.id.iv_set_circle);
		iv_user_circle_line = (ImageView) this.findViewById(R.id.iv_user_circle_line);

		tv_msg.setOnClickListener(onMsgClickListener);
		tv_tel.setOnClickListener(onTelClickListener);

		// The listener reads the entity field when clicked, so once a fetch has succeeded it
		// passes the fetched profile, not the extra.
		updateSubTitleTextBar("", "详细资料", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(UserProfileActivity.this, UserDetailsActivity.class);
				intent.putExtra("entity", entity);
				startActivity(intent);
			}
		});

		View leftRed = this.findViewById(R.id.sub_title_bar_img_left);
		leftRed.setBackgroundResource(R.drawable.btn_back_for_dark);

		// With a uid the server result replaces any entity extra; without one the extra is shown
		// directly and nothing is fetched.
		if (mCurrentUid != -1)
		{
			requestUserProfile(mCurrentUid);
		}
		else
		{
			setPageInfo(entity);
		}
	}

	/**
	 * Finds the header and school rows and pads the title parent by the status bar height so the
	 * title sits below the status bar.
	 */
	private void initView()
	{
		mIvAvatar = (ImageView) this.findViewById(R.id.iv_avatar);
		iv_gender = (ImageView)this.findViewById(R.id.iv_gender);
		mTvName = (TextView) this.findViewById(R.id.tv_real_name);

		tv_school_job = (TextView) findViewById(R.id.tv_school_job);
		tv_school_job_title = (TextView) findViewById(R.id.tv_school_job_title);
		tv_school_course = (TextView) findViewById(R.id.tv_school_course);
		tv_school_course_title = (TextView) findViewById(R.id.tv_school_course_title);
		tv_class = (TextView) findViewById(R.id.tv_class);
		tv_class_title = (TextView) findViewById(R.id.tv_class_title);

		ll_set_circle = (LinearLayout) findViewById(R.id.ll_set_circle);
		ll_bottom_middle = (LinearLayout) findViewById(R.id.ll_bottom_middle);
		ll_bottom_left = (LinearLayout) findViewById(R.id.ll_bottom_left);
		ll_bottom_right = (LinearLayout) findViewById(R.id.ll_bottom_right);

		findViewById(R.id.rl_title_parent).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
		// Kept hidden until setPageInfo receives a non-null profile.
		findViewById(R.id.ll_user).setVisibility(View.GONE);
	}

	/**
	 * A null entity leaves the page unchanged. A non-null one reveals the content, makes the title
	 * bar transparent and fills every row in turn.
	 */
	private void setPageInfo(final UserProfileEntity entity)
	{
		if (entity != null)
		{
			findViewById(R.id.ll_user).setVisibility(View.VISIBLE);
			rl_loading.setVisibility(View.GONE);
			mTvName.setText(entity.name);

			findViewById(R.id.rl_title).setBackgroundResource(R.drawable.bg_transparent);
			findViewById(R.id.sub_title_bar_ll_left).setBackgroundResource(R.drawable.bg_transparent);
			findViewById(R.id.sub_title_bar_ll_btn_right).setBackgroundResource(R.drawable.bg_transparent);
			findViewById(R.id.iv_line_top_class).setVisibility(View.GONE);

			TextView tv_right = (TextView) findViewById(R.id.sub_title_bar_btn_right);
			tv_right.setTextColor(getResources().getColor(R.color.white));

			// Only sex 1 gets the male icon; every other value, including 0, gets the female icon.
			if(entity.sex == 1){
				iv_gender.setImageResource(R.drawable.icon_user_profile_male);
			}else{
				iv_gender.setImageResource(R.drawable.icon_user_profile_female);
			}

			// The first matching case wins: another school shows only the school name and hides
			// the course and circle rows. Grade -1 hides the job and course rows. Grades 7 and 9
			// show job or title plus an optional course. Any other grade shows the title as
			// identity.
			if(!MainConfig.sid.equals(sid))//非本校
			{
				tv_school_job_title.setText("所在学校");
				tv_school_job.setText(entity.schoolname);
				findViewById(R.id.ll_school_course).setVisibility(View.GONE);
				findViewById(R.id.ll_user_circle).setVisibility(View.GONE);
			}
			else if(entity.grade == -1)//-1没有evemt无教育类型
			{
				findViewById(R.id.ll_school_job).setVisibility(View.GONE);
				findViewById(R.id.ll_school_course).setVisibility(View.GONE);
			}
			else if (entity.grade == 7 || entity.grade == 9)
			{// 校长和老师
				// school_job and school_course are compared with equals, so for grades 7 and 9
				// they must be non-null.
				if (entity.school_job.equals(""))
				{
					tv_school_job_title.setText("本校身份");
					tv_school_job.setText(entity.title);
				}
				else
				{
					tv_school_job_title.setText("本校职务");
					tv_school_job.setText(entity.school_job);
				}
				findViewById(R.id.ll_school_job).setVisibility(View.VISIBLE);
				if (!entity.school_course.equals(""))
				{
					findViewById(R.id.ll_school_course).setVisibility(View.VISIBLE);
					tv_school_course_title.setText("任教学科");
					tv_school_course.setText(entity.school_course);
				}
				else
				{
					findViewById(R.id.ll_school_course).setVisibility(View.GONE);
				}

			}
			else
			{
				findViewById(R.id.ll_school_job).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_school_course).setVisibility(View.GONE);
				tv_school_job_title.setText("本校身份");
				tv_school_job.setText(entity.title);
				// Only the exact title "无" is drawn in the note colour.
				if ("无".equals(entity.title))
				{
					tv_school_job.setTextColor(getResources().getColor(R.color.text_note_color));
				}
			}

			// The class row appears only when the viewer is a teacher in the same school looking
			// at a grade 0 user. An empty class name shows "未加入" in the note colour.
			if(MainConfig.sid.equals(sid) && AccountController.isTeacher() && entity.grade == 0)
			{
				findViewById(R.id.ll_class).setVisibility(View.VISIBLE);
				tv_class_title.setText("所在班级");
				if(StringUtil.isEmpty(entity.classname))
				{
					tv_class.setText("未加入");
					tv_class.setTextColor(getResources().getColor(R.color.text_note_color));
				}
				else
				{
					tv_class.setText(entity.classname);
				}
			}
			else
			{
				findViewById(R.id.ll_class).setVisibility(View.GONE);
			}

			// Held in a final local so the viewer opens the same URL that was loaded into the
			// avatar view.
			final String avatarUrl = entity.avatar;
			AccountController.setAvatar(this, mIvAvatar, avatarUrl);

			mIvAvatar.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					Intent intent1 = new Intent(UserProfileActivity.this, ImagePagerActivity.class);
					String[] urls1 = new String[]{avatarUrl};
					intent1.putExtra("image_urls", urls1);
					intent1.putExtra("image_index", -1);
					startActivity(intent1);
				}
			});

			// Compares mCurrentUid, not entity.uid, to detect the viewer's own page; on it every
			// contact action is hidden.
			if(mCurrentUid == ConfigDao.getInstance().getUID())//自己的
			{
				tv_msg.setVisibility(View.GONE);
				tv_tel.setVisibility(View.GONE);
				ll_bottom_middle.setVisibility(View.GONE);
				ll_bottom_left.setVisibility(View.GONE);
				ll_bottom_right.setVisibility(View.GONE);
			}
			else//别人的
			{
				// The two bottom layouts exclude each other: with no mobile, message is shown in
				// the left and right containers; with a mobile, the number and dial button use the
				// middle container.
				if(StringUtil.isEmpty(entity.mobile))
				{
					tv_tel.setVisibility(View.GONE);
					tv_phone.setVisibility(View.GONE);
					tv_msg.setVisibility(View.VISIBLE);
					ll_bottom_middle.setVisibility(View.GONE);
					ll_bottom_left.setVisibility(View.VISIBLE);
					ll_bottom_right.setVisibility(View.VISIBLE);
				}
				else
				{
					tv_tel.setVisibility(View.VISIBLE);
					tv_phone.setVisibility(View.VISIBLE);
					tv_phone.setText("手机号码:" + entity.mobile);
					tv_msg.setVisibility(View.VISIBLE);
					ll_bottom_middle.setVisibility(View.VISIBLE);
					ll_bottom_left.setVisibility(View.GONE);
					ll_bottom_right.setVisibility(View.GONE);
				}
			}
			// Runs last; it reads the entity field rather than this parameter, and both callers
			// pass that same object.
			setCircleUI();
		}
	}

	/**
	 * 拒绝圈子设置
	 * */
	private void setCircleUI()
	{
		if(entity!=null && entity.circle!=null)
		{
			if(mCurrentUid == ConfigDao.getInstance().getUID() || !MainConfig.sid.equals(sid))
			{//自己的页面，或者非本校
				ll_set_circle.setVisibility(View.GONE);
				iv_user_circle_line.setVisibility(View.GONE);
			}
			else
			{
				ll_set_circle.setVisibility(View.VISIBLE);
				iv_user_circle_line.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			ll_set_circle.setVisibility(View.GONE);
			iv_user_circle_line.setVisibility(View.GONE);
		}
		// Only 0 (replies allowed) shows the can-reply icon; both 1 and the initial -1 show the
		// cannot-reply icon. The row itself is hidden unless a circle object exists, the profile
		// is not the user's own, and the school matches.
		if (circleBlock == 0)
		{
			iv_set_circle.setImageResource(R.drawable.icon_can_reply);
		}
		else
		{
			iv_set_circle.setImageResource(R.drawable.icon_cannot_reply);
		}
	}

	/**
	 * 创建并更新好友在数据库的信息
	 *
	 * @param entity
	 */
	private void updateUserProfile(UserProfileEntity entity)
	{
		// Each successful fetch writes a reduced copy of the profile to the local store through
		// addORUpdate.
		UserProfileController.getInstance().addORUpdate(new UserProfileMiniEntity(entity));
	}

	/**
	 * 获取用户个人信息
	 *
	 * @param friendId
	 */
	private void requestUserProfile(long friendId)
	{
		// A no-op on the first fetch, because onCreate has already shown the loading view.
		showLoading();
		ContactsController.getInstance().getViewFriendProfile(friendId, sid, new SimpleCallback()
		{
			@Override
			public void onCallback(Object object)
			{
				dismissLoading();
				// A null result is treated as a failure: a toast is shown and the content stays
				// hidden, since setPageInfo is not called.
				if (object == null)
				{
					ToastUtil.showLongToast(R.string.network_or_server_error);
				}
				else
				{
					entity = (UserProfileEntity) object;
					// Seeding from the server value means onDestroy sends nothing unless the user
					// changes the setting.
					if (entity != null && entity.circle != null)
						circleBlock = entity.circle.friend;
					setPageInfo(entity);
					updateUserProfile(entity);
				}
			}
		});
	}

	/**
	 * 点击消息按钮
	 */
	private View.OnClickListener onMsgClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			/** 进入聊天 */
			Intent intent = new Intent(UserProfileActivity.this, MessageActivity.class);
			intent.putExtra("extra_user_id", entity.uid);
			intent.putExtra("sid", sid);
			// CLEAR_TOP brings an existing MessageActivity in this task to the front and closes
			// the activities above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	};

	private View.OnClickListener onTelClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.mobile));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	};


	/**
	 * Both helpers change visibility only when it differs from the target state.
	 */
	private void showLoading(){
		if(rl_loading.getVisibility()!= View.VISIBLE)
		{
			rl_loading.setVisibility(View.VISIBLE);
		}
	}

	private void dismissLoading(){
		if(rl_loading.getVisibility()!= View.GONE)
		{
			rl_loading.setVisibility(View.GONE);
		}
	}

	/**
	 * Toggles locally without contacting the server: 0 becomes 1, while 1 and the initial -1 both
	 * become 0; the icon is then redrawn.
	 */
	private void setCircle()
	{
		if(circleBlock==0)
		{
			circleBlock = 1;
		}
		else
		{
			circleBlock = 0;
		}
		setCircleUI();
	}

	private void setCircleBlock()
	{
		// Only the net change is sent. For example, with friend 0, two taps go 0→1→0 and nothing
		// is sent, while one tap leaves 1 and sends circleBlock. Both callbacks ignore the result.
		if(entity!=null && entity.circle!=null && circleBlock != entity.circle.friend)
		{
			if(circleController == null)
				circleController = new CircleController();

			if(circleBlock == 1)//0允许回答   1不允许回答
			{
				circleController.circleBlock(mCurrentUid, new SimpleCallback()
				{
					@Override
					public void onCallback(Object object)
					{
					}
				});
			}
			else
			{
				// circleUnBlock takes the uid as a string, hence the concatenation.
				circleController.circleUnBlock(""+mCurrentUid, new SimpleCallback()
				{
					@Override
					public void onCallback(Object object)
					{
					}
				});
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Runs on every destroy, so any pending circle change is sent once for each activity
		// instance.
		setCircleBlock();
	}

	/**
	 * Dispatches by view id: the circle icon toggles the setting, the circle row opens the user's
	 * circle list, and tv_parenthood starts a bind.
	 */
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.iv_set_circle:
				setCircle();
				break;
			case R.id.ll_user_circle:
				Intent intent = new Intent(this, CircleUserActivity.class);
				intent.putExtra("uid", entity.uid);
				startActivity(intent);
				break;
			case R.id.tv_parenthood:
				// A modal loading dialog covers the bind request and is dismissed in the callback
				// whatever the outcome.
				final Dialog dialog=CustomDialog.createCustomLoadingDialog(this);
				dialog.show();
				ParenthoodController.getInstance().bind(QRCode,new SimpleCallback() {
					@Override
					public void onCallback(Object object) {
						dialog.dismiss();
						// A ResultEntity shows its message and, if successful, returns RESULT_OK
						// and closes the page; any other object, including null, shows the network
						// error toast.
						if(object instanceof ResultEntity) {
							ResultEntity result=(ResultEntity)object;
							ToastUtil.showShortToast(result.getMessage());
							if(result.isResult()){
							    setResult(RESULT_OK);
                                finish();
                            }
						}else {
							ToastUtil.showShortToast(R.string.network_or_server_error);
						}
					}
				});
				break;
		}
	}
}
