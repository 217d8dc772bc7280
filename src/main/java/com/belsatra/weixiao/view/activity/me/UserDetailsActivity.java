/*
 * Shows another user's profile fields, either fetched by uid through ContactsController or taken
 * from a serialized entity in the intent. The intent also supplies a QR code and an sid; an empty
 * sid falls back to MainConfig.sid. A uid equal to the signed-in user's id closes the screen at
 * once. setPageInfo flattens the profile's privacy groups into one row per field, hiding values
 * the viewer may not see. onClick binds with the QR code through ParenthoodController and finishes
 * with RESULT_OK when the bind succeeds.
 */
package com.belsatra.weixiao.view.activity.me;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ContactsController;
import com.belsatra.weixiao.controller.custom.ParenthoodController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.UserProfileEntity;
import com.belsatra.weixiao.model.jentity.UserProfileFieldEntity;
import com.belsatra.weixiao.model.jentity.UserProfileListEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.UserDetailsAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息主界面，用于展示个人信息
 */
public class UserDetailsActivity extends BaseActivity {

	/**
	 * Intent key for the target uid; when it is missing, -1 makes the screen render the serialized
	 * "entity" extra instead of fetching.
	 */
	public static final String EXTRA_UID_PRIFILE = "extra_uid_prifile";
	private RelativeLayout rl_loading;
	private UserProfileEntity entity;
	private ListView list_view;
	private String QRCode;
	private String sid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_USER_DETAIL);
		
		setContentView(R.layout.activity_user_details);

		QRCode = getIntent().getStringExtra("QRCode");
		sid = getIntent().getStringExtra("sid");
		if(StringUtil.isEmpty(sid) ){
			sid = MainConfig.sid;
		}

		entity = (UserProfileEntity) getIntent().getSerializableExtra("entity");
		
		long mCurrentUid = getIntent().getLongExtra(EXTRA_UID_PRIFILE, -1);
		
		// Checked before any view lookups, so finish() and return leave no half-built screen.
		if(mCurrentUid == ConfigDao.getInstance().getUID()){
			ToastUtil.showShortToast("只可查看他人的个人资料");
			finish();
			return;
		}
		
	
		
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		showLoading();
		
		list_view = (ListView) findViewById(R.id.list_view);

		updateSubTitleBar(getString(R.string.personal_details), -1, null);
		
		if(mCurrentUid != -1){
			requestUserProfile(mCurrentUid);
		}else{
			setPageInfo(entity);
		}
	}

	private void setPageInfo(UserProfileEntity entity) {
		// A null entity leaves the loading view showing and the list without an adapter.
		if (entity != null) {
			rl_loading.setVisibility(View.GONE);
			List<UserProfileFieldEntity> entities = new ArrayList<UserProfileFieldEntity>();
			if (entity.privacy != null) {
				for (UserProfileListEntity userProfileListEntity : entity.privacy) {
					if (userProfileListEntity.fields != null) {
						for (UserProfileFieldEntity entity1 : userProfileListEntity.fields) {
							boolean show = false;
							// Visibility rule: friend 0 is always shown, and friend 1 only when
							// the viewer is a friend (entity.friend). Any other value is masked.
							// Example: a field with friend = 1 viewed by a non-friend shows "保密".
							if (entity1.friend == 0) {
								show = true;
							} else if (entity.friend && entity1.friend == 1) {
								show = true;
							}
							// Copies each field into a new object so masking never overwrites the
							// values held in the source entity.
							UserProfileFieldEntity entity2 = new UserProfileFieldEntity();
							entity2.field = entity1.field;
							entity2.friend = entity1.friend;
							entity2.title = entity1.title;
							entity2.type = entity1.type;
							if (show)
								entity2.value = entity1.value;
							else {
								entity2.value = "保密";
							}
							// Each row keeps its group's type in superType, so the adapter can
							// tell which group a field came from.
							entity2.superType = userProfileListEntity.type;
							entities.add(entity2);
						}
					}
				}
			}

			UserDetailsAdapter adapter = new UserDetailsAdapter(entities, this);
			list_view.setAdapter(adapter);
		}
	}
	
	private void requestUserProfile(long mCurrentUid){
		showLoading();
		ContactsController.getInstance().getViewFriendProfile(mCurrentUid, sid, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				// Hidden before the null check, so the indicator also goes away on failure.
				dismissLoading();
				if (data == null) {
					ToastUtil.showLongToast(R.string.network_or_server_error);
				} else {
					// The fetched profile replaces any entity that came from the intent.
					entity = (UserProfileEntity) data;
					setPageInfo(entity);
				}
			}
		});
	}
	
	private void showLoading(){
		if(rl_loading.getVisibility() != View.VISIBLE){
			rl_loading.setVisibility(View.VISIBLE);
		}
	}
	
	private void dismissLoading(){
		if(rl_loading.getVisibility() != View.GONE){
			rl_loading.setVisibility(View.GONE);
		}
	}

	public void onClick(View view) {
		// The loading dialog blocks input until the bind callback arrives.
		final Dialog dialog = CustomDialog.createCustomLoadingDialog(this);
		dialog.show();

		ParenthoodController.getInstance().bind(QRCode, new SimpleCallback() {

			@Override
			public void onCallback(Object data) {
				dialog.dismiss();
				// A ResultEntity's message is shown whether the bind worked or not. Only
				// isResult() true sets RESULT_OK and closes. Any other data, including null, is
				// treated as a network or server error.
				if (data instanceof ResultEntity) {
					ResultEntity result = (ResultEntity) data;
					ToastUtil.showShortToast(result.getMessage());
					
					if (result.isResult()) {
						setResult(RESULT_OK);
						finish();
					}
				} else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
			}
		});
	}
}
