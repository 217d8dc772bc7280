/*
 * Lists students whose name matches the applicant's, taken from a LoginCheckNameEntity, and
 * returns the user's choice to the caller. Picking a row, which LoginChildrenSameNameAdapter
 * reports through its callback, finishes with RESULT_OK and the picked LoginChildrenSameNameEntity
 * under "entity". The continue area finishes with RESULT_OK and no data, so the caller can tell
 * the two apart by whether data is present.
 */
package com.belsatra.weixiao.view.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.jentity.LoginCheckNameEntity;
import com.belsatra.weixiao.model.jentity.LoginChildrenSameNameEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.LoginChildrenSameNameAdapter;

/**
 * 描述:展示本校或本班中与申请信息姓名相同的学生，供选择绑定
 */
public class LoginChildrenSameNameActivity extends BaseActivity
{
	
	private TextView tv_top;
	private ListView lv_children_message;
	
	private LoginCheckNameEntity entity;
	private LoginChildrenSameNameAdapter adapter;
	private RelativeLayout rl_continue;
	
	private String name;
	private String studentID;
	private int gander;
	private int parentId;
	private int userType;
	private long cid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// initView must run first, because setUI reads entity, cid and the views that initView
		// sets up.
		initView();
		setUI();
	}

	/**
	 * 方法描述：读取传入数据并初始化控件
	 */
	private void initView()
	{
		Intent intent = getIntent();
		entity = (LoginCheckNameEntity) intent.getSerializableExtra("entity");
		name = intent.getStringExtra("name");
		studentID = intent.getStringExtra("studentID");
		gander = intent.getIntExtra("gander", 0);
		parentId = intent.getIntExtra("parentId", 0);
		userType = intent.getIntExtra("userType", 0);
		cid = intent.getLongExtra("cid", 0);
		setContentView(R.layout.activity_login_children_same_name);
		updateSubTitleBar("请选择", -1, null);
		tv_top = (TextView) findViewById(R.id.tv_top);
		lv_children_message = (ListView) findViewById(R.id.lv_children_message);
		rl_continue = (RelativeLayout) findViewById(R.id.rl_continue);
		rl_continue.setOnClickListener(new View.OnClickListener()
		        {
			        
			        @Override
			        public void onClick(View v)
			        {
				        setResult(RESULT_OK);
				        finish();
			        }
		        });
	}
	
	private void setUI()
	{
		// A cid of 0, which is also the default when the extra is missing, selects the school-wide
		// wording; any other value selects the class wording.
		if (cid == 0){
			tv_top.setText("以下是本校和您申请信息有相同姓名的学生信息，如果有您或您的孩子，请点击绑定");
		} else {
			tv_top.setText("以下是本班和您申请信息有相同姓名的学生信息，如果有您或您的孩子，请点击绑定");
		}
		
		// parentId and userType come from the intent extras and default to 0.
		adapter = new LoginChildrenSameNameAdapter(this,entity.message,parentId,userType);
		adapter.setCallback(new SimpleCallback()
		{
			
			@Override
			public void onCallback(Object data)
			{
				if (data instanceof LoginChildrenSameNameEntity){
					LoginChildrenSameNameEntity entity=  (LoginChildrenSameNameEntity) data;
					Intent intent = new Intent();
					intent.putExtra("entity", entity);
					setResult(RESULT_OK,intent);
					finish();
				}
			}
		});
		lv_children_message.setAdapter(adapter);
	}
	
	
}
