/*
 * Lists the children of a profile passed in serialized form in the intent, using
 * ParenthoodAdapter, with no network request. When the uid extra equals the signed-in user's id,
 * it shows a notice and finishes before the list is built.
 */
package com.belsatra.weixiao.view.activity.me;

import android.os.Bundle;
import android.widget.ListView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.UserProfileEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.ParenthoodAdapter;

/**
 * 展示用户的亲子关系（孩子）列表
 */
public class UserParenthoodActivity extends BaseActivity {

	/**
	 * Same key as the profile screen uses; when absent, -1 is compared against the stored uid.
	 */
	public static final String EXTRA_UID_PRIFILE = "extra_uid_prifile";
	private UserProfileEntity entity;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(R.layout.activity_user_parenthood);

		entity = (UserProfileEntity) getIntent().getSerializableExtra("entity");
		
		long mCurrentUid = getIntent().getLongExtra(EXTRA_UID_PRIFILE, -1);
		
		if(mCurrentUid == ConfigDao.getInstance().getUID()){
			ToastUtil.showShortToast("只可查看他人的个人资料");
			finish();
			return;
		}
		
		listView = (ListView) findViewById(R.id.list_view);

		updateSubTitleBar(getString(R.string.personal_parenthood), -1, null);

		// The adapter is given the passed entity's children list directly.
		ParenthoodAdapter parenthoodAdapter = new ParenthoodAdapter(entity.children, this);
		listView.setAdapter(parenthoodAdapter);
	}

}
