/*
 * Lets the user pick who may see circle content: everyone (privilege 32), only themselves (1) or
 * chosen classes (16). The KEY_FROM extra sets the mode. Detail mode saves the choice for one
 * circle item with tid and cids. Setting mode first loads the current browser privilege from the
 * server, then saves it and broadcasts "new_circle". Send mode just hands privilege, cids and
 * classes back to the caller. The fields privilege, selectedClasses, cids and classNames are
 * shared state: setTip rebuilds the strings from the selection, and setChick then redraws the
 * checkmarks.
 */
package com.belsatra.weixiao.view.activity.circle;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.CircleController;
import com.belsatra.weixiao.controller.custom.ClassController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.BrowserPrivilegeEntity;
import com.belsatra.weixiao.model.jentity.ClassEntity;
import com.belsatra.weixiao.model.jentity.MyClassEntity;
import com.belsatra.weixiao.model.jentity.MyClassListEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.util.ArrayList;

public class CircleSettingActivity extends BaseActivity {
	private TextView tv_opened, tv_close, tv_closers, tv_open, tv_classes, tv_class;
	private ImageView iv_open, iv_close, iv_class, iv_rb_line;
	private LinearLayout ll_open, ll_close, ll_class;
	private RelativeLayout rl_loading;
	private CircleController controller;
	/**
	 * Holds one of the FROM_* constants. It defaults to FROM_CIRCLE_DETAIL_SET when the extra is
	 * absent.
	 */
	private long form;
	private long tid;
	/**
	 * These are comma-joined strings rebuilt by setTip. The save listener reads classNames to
	 * refuse class visibility with no class chosen.
	 */
	private String cids = "", classNames = "";
	/**
	 * Holds the code after BrowserPrivilegeEntity.getType. The clicks and checkmarks here handle
	 * only 32, 1 and 16.
	 */
	private int privilege;
	public ArrayList<MyClassEntity> myClasses;//老师所有班级信息
	public ArrayList<ClassEntity> selectedClasses;//已选中的可见班级

	public static final int FROM_CIRCLE_DETAIL_SET = 0;
	public static final int FROM_CIRCLE_SEND = 1;
	public static final int FROM_CIRCLE_SETTING = 2;
	public static final String KEY_FROM = "KEY_FROM";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUI();
	}

	private void setUI() {
		setContentView(R.layout.activity_circle_setting);
		controller = new CircleController();
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		if(StringUtil.isEmpty(title)){
			title = "谁可以看";
		}
		updateSubTitleTextBar(title, getString(R.string.save), onClickListener);
		iv_rb_line = (ImageView) findViewById(R.id.iv_rb_line);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		tv_classes = (TextView) findViewById(R.id.tv_classes);
		ll_open = (LinearLayout) findViewById(R.id.ll_open);
		tv_open = (TextView) findViewById(R.id.tv_open);
		tv_opened = (TextView) findViewById(R.id.tv_opened);
		iv_open = (ImageView) findViewById(R.id.iv_open);
		ll_close = (LinearLayout) findViewById(R.id.ll_close);
		tv_close = (TextView) findViewById(R.id.tv_close);
		tv_closers = (TextView) findViewById(R.id.tv_closers);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		ll_class = (LinearLayout) findViewById(R.id.ll_class);
		tv_class = (TextView) findViewById(R.id.tv_class);
		iv_class = (ImageView) findViewById(R.id.iv_class);

		form = intent.getIntExtra(KEY_FROM, FROM_CIRCLE_DETAIL_SET);
		
		initButton();

		// This may be null, meaning no classes were passed in. setTip and getMyClassList both
		// branch on that.
		selectedClasses = (ArrayList<ClassEntity>) intent.getSerializableExtra("classes");
		tid = intent.getLongExtra("tid", 0);
		privilege = intent.getIntExtra("privilege", 32);
		privilege = BrowserPrivilegeEntity.getType(privilege);

		// The class list is fetched in every mode. Its callback arrives later and may replace a
		// placeholder selection.
		getMyClassList();

		// In setting mode the save button stays hidden until getData delivers the server value.
		// This keeps the default 32 from being saved by mistake.
		if (form == FROM_CIRCLE_SETTING) {
			rl_loading.setVisibility(View.VISIBLE);
			setRightTitleBarBtnVisable(View.GONE);
			getData();
		} else {
			rl_loading.setVisibility(View.GONE);
			setTip();
			setChick();
		}
		
		// Students never see the class option. setTip hides it again outside setting mode.
		if(!AccountController.isTeacher()){
			iv_rb_line.setVisibility(View.GONE);
			ll_class.setVisibility(View.GONE);
		}

	}

	private void initButton() {
		ll_open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				privilege = 32;
				setTip();
			}
		});
		ll_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				privilege = 1;
				setTip();
			}
		});
		ll_class.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In setting mode, or for a student, this option sets 16 without opening the
				// picker. Clearing selectedClasses makes setTip fall back to a default class for
				// students.
				if (form == FROM_CIRCLE_SETTING || !AccountController.isTeacher()) {
					selectedClasses=null;
					privilege = 16;
					setTip();
				} else {
					// A teacher with no classes only gets a toast. setChick redraws the current
					// choice, so privilege does not change.
					if (myClasses==null||myClasses.isEmpty()) {
						ToastUtil.showShortToast(R.string.tip_please_add_class);
						setChick();
					} else {
						Intent intent = new Intent(CircleSettingActivity.this, CirclePrivilegeClassesActivity.class);
						if(selectedClasses!=null){
							intent.putExtra("classes", selectedClasses);
							// classTag is sent only when there is an earlier selection to show in
							// the picker.
							intent.putExtra("classTag", 1);
						}
						intent.putExtra("myClasses", myClasses);
						// onActivityResult handles the reply without checking the request code.
						startActivityForResult(intent, 0);
					}
				}
			}
		});

		if (form == FROM_CIRCLE_SETTING) {
			tv_open.setText("全部");
			tv_close.setText("自己");
		}
	}

	/**
	 * For teachers, exactly one checkmark shows per code. For students the class row is hidden, so
	 * 16 shows the "open" mark. Any other value leaves the icons as they were.
	 */
	private void setChick() {
		if (AccountController.isTeacher()) {
			if (privilege == 32) {
				iv_open.setVisibility(View.VISIBLE);
				iv_close.setVisibility(View.GONE);
				iv_class.setVisibility(View.GONE);
			} else if (privilege == 1) {
				iv_open.setVisibility(View.GONE);
				iv_close.setVisibility(View.VISIBLE);
				iv_class.setVisibility(View.GONE);
			} else if (privilege == 16) {
				iv_open.setVisibility(View.GONE);
				iv_close.setVisibility(View.GONE);
				iv_class.setVisibility(View.VISIBLE);
			}
		} else {
			if (privilege == 32 || privilege == 16) {
				iv_open.setVisibility(View.VISIBLE);
				iv_close.setVisibility(View.GONE);
				iv_class.setVisibility(View.GONE);
			} else if (privilege == 1) {
				iv_open.setVisibility(View.GONE);
				iv_close.setVisibility(View.VISIBLE);
				iv_class.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * In setting mode this loads the current privilege. On success it maps the value through
	 * getType, redraws the view and shows the save button again.
	 */
	private void getData() {
		controller.getBrowserPrivilege(new SimpleCallback() {
			@Override
			public void onCallback(Object object) {
				rl_loading.setVisibility(View.GONE);
				if (object instanceof BrowserPrivilegeEntity) {
					BrowserPrivilegeEntity browserPrivilege = (BrowserPrivilegeEntity) object;
					privilege = BrowserPrivilegeEntity.getType(browserPrivilege.privilege);
					setChick();
					setTip();
					setRightTitleBarBtnVisable(View.VISIBLE);
				} else if (object instanceof ResultEntity) { //错误状态返回ResultEntity
					ResultEntity resultEntity = (ResultEntity) object;
					// A false result closes the activity, but the server message is still toasted.
					if (!resultEntity.isResult()) {
						finish();
					}
					ToastUtil.showShortToast(resultEntity.getMessage());
				} else {
					// An unexpected reply leaves the save button hidden, so nothing can be saved
					// from this screen.
					rl_loading.setVisibility(View.INVISIBLE);
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
			}
		});
	}

	/**
	 * Setting mode shows fixed descriptions. Other modes rebuild classNames and cids from
	 * selectedClasses, and each path ends with setChick.
	 */
	private void setTip() {
		if (form == FROM_CIRCLE_SETTING) {
			tv_opened.setText(R.string.circle_see_1_2);
			tv_closers.setText(R.string.circle_see_2_2);
			tv_classes.setText(R.string.circle_see_3_2);
		} else {
			if (!AccountController.isTeacher()) {
				iv_rb_line.setVisibility(View.GONE);
				ll_class.setVisibility(View.GONE);
			}
			if(AccountController.isTeacher()){
				tv_opened.setText(R.string.circle_see_1_1);
			}else{
				tv_opened.setText(R.string.circle_see_1_1_student);
			}
			tv_closers.setText(R.string.circle_see_2_1);
			classNames = "";
			cids = "";
			if (selectedClasses != null) {
				for (ClassEntity c : selectedClasses) {
					// Example: classes "A" (cid 3) and "B" (cid 5) give classNames "A,B," and cids
					// "3,5,".
					classNames = classNames + c.name + ",";
					cids = cids + c.cid + ",";
				}

				// Only classNames loses its trailing comma, so the example becomes "A,B" while
				// cids stays "3,5,".
				if (classNames.length() > 0) {
					classNames = classNames.substring(0, classNames.length() - 1);
				}
				// An empty but non-null list leaves classNames empty. The default text is shown,
				// and saving with 16 is then refused.
				if (TextUtils.isEmpty(classNames)) {
					tv_classes.setText(R.string.circle_see_3_1);
				} else {
					tv_classes.setText("以下班级可见: " + classNames);
				}
			} else {
				//未选择班级时，默认使用第一个班级
				cids = "";
				classNames = "";
				setStudentClassTip();
				tv_classes.setText(R.string.circle_see_3_1);
			}
		}
		setChick();
	}
	
	private void getMyClassList() {
		// The loading dialog is dismissed on every callback result, including a failure.
		final Dialog dialog = CustomDialog.createCustomLoadingDialog(this);
		dialog.show();
		ClassController.getInstance().getMyClassList(true, new SimpleCallback() {

			@Override
			public void onCallback(Object object) {
				dialog.dismiss();
				if (object instanceof MyClassListEntity) {
					MyClassListEntity classList = (MyClassListEntity) object;
					// myClasses stays null when the reply is not a list entity or has no list. The
					// class click then reports that there are no classes.
					if (classList.list != null) {
						myClasses = new ArrayList<MyClassEntity>();
						myClasses.addAll(classList.list);
						// A single passed-in class with an empty name counts as a placeholder. It
						// is cleared and setTip rerun, so setStudentClassTip can pick from the now
						// loaded classes.
						if (form != FROM_CIRCLE_SETTING && selectedClasses != null && selectedClasses.size() == 1
								&& TextUtils.isEmpty(selectedClasses.get(0).name)) {
							selectedClasses = null;
							setTip();
						}
					}
				}
			}
		});
	}
	
	/**
	 * 显示班级名，默认选中第一个班级id
	 * 班级可见圈子若为空，默认选中第一班（即本班)
	 * 
	 */
	private void setStudentClassTip() {
		// The first class supplies cids from its tagid and the displayed name. With no classes
		// both strings are empty.
		if (myClasses != null && myClasses.size() > 0) {
			cids  = Long.toString(myClasses.get(0).tagid);
			classNames = myClasses.get(0).tagname;
		} else {
			cids = "";
			classNames = "";
		}

		selectedClasses = new ArrayList<ClassEntity>();
		// The entity pairs the cid from ConfigDao with the first class's name.
		ClassEntity classEntity = new ClassEntity(ConfigDao.getInstance().get_Cid(), classNames);
		selectedClasses.add(classEntity);
		tv_classes.setText(classNames);
	}
	
	/**
	 * Used only in send mode. It returns privilege, the cids string and the class list without
	 * calling the server.
	 */
	private void returnResult(){
		Intent intent = new Intent();
		intent.putExtra("privilege", privilege);
		intent.putExtra("cids", cids);
		intent.putExtra("classes", selectedClasses);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Saves visibility for the item tid. On success the caller gets privilege and classes but not
	 * cids.
	 */
	private void setCirclePrivilege() {
		final Dialog dialog = CustomDialog.createCustomLoadingDialog(this);
		dialog.show();
		controller.setCirclePrivilege(tid, privilege, cids, new SimpleCallback() {

			@Override
			public void onCallback(Object object) {
				dialog.dismiss();
				if (object != null) {
					// Any non-null reply is cast to ResultEntity. Its message is toasted whether
					// or not the save succeeded.
					ResultEntity result = (ResultEntity) object;
					if (result.isResult()) {
						Intent intent = new Intent();
						intent.putExtra("privilege", privilege);
						intent.putExtra("classes", selectedClasses);
						setResult(RESULT_OK, intent);
						finish();
					}
					ToastUtil.showShortToast(result.getMessage());
				} else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
			}

		});
	}

	/**
	 * Saves only the privilege code, with no classes. On success it broadcasts "new_circle"
	 * locally so listeners can refresh.
	 */
	private void setBrowserPrivilege() {
		final Dialog dialog = CustomDialog.createCustomLoadingDialog(this);
		dialog.show();
		controller.setBrowserPrivilege(privilege, new SimpleCallback() {

			@Override
			public void onCallback(Object object) {
				dialog.dismiss();
				if (object != null) {
					ResultEntity result = (ResultEntity) object;
					if (result.isResult()) {
						// 广播告知刷新圈子信息
						Intent rIntent = new Intent("new_circle");
						LocalBroadcastManager.getInstance(CircleSettingActivity.this).sendBroadcast(rIntent);
						finish();
					}
					ToastUtil.showShortToast(result.getMessage());
				} else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
			}

		});
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Saving goes ahead unless the mode is not setting, privilege is 16 and classNames is
			// empty. For example, 16 with classNames "" opens the notice dialog instead.
			if (form == FROM_CIRCLE_SETTING || privilege != 16 || !StringUtil.isEmpty(classNames)) {
				if (form == FROM_CIRCLE_DETAIL_SET) {
					setCirclePrivilege();
				} else if (form == FROM_CIRCLE_SETTING) {
					setBrowserPrivilege();
				} else if (form == FROM_CIRCLE_SEND) {
					returnResult();
				}
			} else {
				DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				};
				Dialog dialog = CustomDialog.createCustomDialogCommon(CircleSettingActivity.this, "至少选择一个班级。\n如果没有班级，请先加入一个班级。", "确定", null,clickListener);
				dialog.show();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			// Any successful pick switches to class visibility and adopts the returned classes. A
			// cancel only redraws the checkmarks.
			privilege = 16;
			selectedClasses = (ArrayList<ClassEntity>) data.getSerializableExtra("classes");
			setTip();
		}else{
			setChick();
		}
	}

	@Override
	protected void onDestroy() {
		// Dropping the controller here releases it with the activity.
		controller = null;
		super.onDestroy();
	}
	
	

}
