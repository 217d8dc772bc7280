/*
 * Loads the user's profile privacy settings, shows them as one flat list and lets each field be
 * set to level 0 or 3. initData asks RegisterController for the groups; its callback copies every
 * group's fields into fieldEntities, tagging each with its group's type as superType, then binds
 * the adapter and the row-click listener. A tap opens a dialog whose two options carry that field
 * as their tag, and the chosen level goes to setPrivacy, which updates the field and redraws the
 * list only when the server reports success.
 */
package com.belsatra.weixiao.view.activity.me;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.UserProfileFieldEntity;
import com.belsatra.weixiao.model.jentity.UserProfileListEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.MyPrivacySettingAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class MyPrivacySettingActivity extends BaseActivity {

	private ListView lv_setting;

	private MyPrivacySettingAdapter adapter;

	private List<UserProfileFieldEntity> fieldEntities;
	private ArrayList<UserProfileListEntity> entities;

	private Dialog loadingDialog;

	private Dialog chooseDialog;

	private RelativeLayout rl_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_MY_PRIVACY);
		// initUI runs first so rl_loading is shown before the request starts and lv_setting exists
		// when the callback binds the adapter.
		initUI();
		initData();
	}

	private void initUI() {
		setContentView(R.layout.activity_my_privacy_setting);
		updateSubTitleBar("个人隐私设置", -1, null);
		lv_setting = (ListView) findViewById(R.id.lv_setting);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		rl_loading.setVisibility(View.VISIBLE);
	}

	/**
	 * A new dialog is built for each tap; both options carry the same field through setTag so the
	 * shared click listener knows which field to change, and chooseDialog points at the latest
	 * dialog so the listener can dismiss it.
	 */
	private void showDialog(UserProfileFieldEntity fieldEntity) {
		View view = getLayoutInflater().inflate(R.layout.custom_dialog_privacy, null);
		view.findViewById(R.id.tv_privacy_1).setOnClickListener(onClickListener);
		view.findViewById(R.id.tv_privacy_3).setOnClickListener(onClickListener);
		view.findViewById(R.id.tv_privacy_1).setTag(fieldEntity);
		view.findViewById(R.id.tv_privacy_3).setTag(fieldEntity);
		chooseDialog = new Dialog(this, R.style.dialog_common);
		chooseDialog.setContentView(view);
		chooseDialog.show();
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The list has no header, so position indexes fieldEntities directly; this listener is
			// attached only after fieldEntities has been built.
			UserProfileFieldEntity fieldEntity = fieldEntities.get(position);
			showDialog(fieldEntity);
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			UserProfileFieldEntity fieldEntity = (UserProfileFieldEntity) v.getTag();
			// tv_privacy_1 maps to level 0 and tv_privacy_3 to level 3; any other id keeps 0.
			int friend = 0;
			switch (v.getId()) {
			case R.id.tv_privacy_1:
				friend = 0;
				break;
			case R.id.tv_privacy_3:
				friend = 3;
				break;
			default:
				break;
			}
			setPrivacy(fieldEntity, friend);
			chooseDialog.dismiss();
		}
	};

	private void setPrivacy(final UserProfileFieldEntity entity, final int friend) {
		// The loading dialog is created on first use and reused for later changes.
		if (loadingDialog == null) {
			loadingDialog = CustomDialog.createCustomLoadingDialog(this);
		}
		loadingDialog.show();
		RegisterController.getInstance().setPrivacy(entity.superType, entity.type, friend, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				loadingDialog.dismiss();
				// Only a ResultEntity counts as a reply; anything else, null included, shows the
				// generic network error toast. The server's message is shown whether or not the
				// change succeeded.
				if (data != null && data instanceof ResultEntity) {
					ResultEntity resultEntity = (ResultEntity) data;
					if (resultEntity.isResult()) {
						UsageReportManager.getInstance().putHit(UsageConstant.ID_SET_MY_PRIVACY);
						// Updating the shared field object lets the adapter show the new level
						// without reloading the list.
						entity.friend = friend;
						adapter.notifyDataSetChanged();
					}
					ToastUtil.showShortToast(resultEntity.getMessage());
				} else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
			}
		});
	}

	private void initData() {
		RegisterController.getInstance().getPrivacy(new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				// The loader is hidden before the result is checked, so it also goes away when the
				// request fails.
				rl_loading.setVisibility(View.GONE);
				if (data != null) {
					entities = (ArrayList<UserProfileListEntity>) data;
					fieldEntities = new ArrayList<>();
					if (entities != null) {
						for (UserProfileListEntity entity : entities) {
							if (entity.fields != null) {
								for (UserProfileFieldEntity fieldEntity : entity.fields) {
									// Each field is copied into a new entity so superType can be
									// set from its group's type; setPrivacy later sends it along
									// with the field's own type. Groups whose fields are null add
									// nothing.
									UserProfileFieldEntity field = new UserProfileFieldEntity();
									field.field = fieldEntity.field;
									field.friend = fieldEntity.friend;
									field.title = fieldEntity.title;
									field.id = fieldEntity.id;
									field.superType = entity.type;
									field.type = fieldEntity.type;
									fieldEntities.add(field);
								}
							}
						}
						adapter = new MyPrivacySettingAdapter(fieldEntities, MyPrivacySettingActivity.this);
						lv_setting.setAdapter(adapter);
						lv_setting.setOnItemClickListener(onItemClickListener);
					} else {
						ToastUtil.showShortToast(R.string.network_or_server_error);
					}
				} else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
			}
		});
	}
}
