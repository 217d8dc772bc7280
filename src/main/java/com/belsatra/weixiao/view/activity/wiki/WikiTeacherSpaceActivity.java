/*
 * Shows a teacher's profile header and a paged list of their items, loaded by the "tid" intent
 * extra through WikiCoreController.getTeacher. Each response first refreshes the header in
 * setHeaderView, then replaces or appends the item list by item offset (0 replaces, otherwise the
 * count already held). Reloads from offset 0 come from pull-to-refresh, a RESULT_OK return from
 * WikiShopTeacherActivity, or a local "paid_class" broadcast. The broadcast reaches the reload
 * through a Handler after a 200 ms delay. The receiver is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.belsatra.weixiao.view.activity.wiki;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.WikiCoreController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.WikiTeacherSpaceEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.me.UserProfileActivity;
import com.belsatra.weixiao.view.adapter.WikiClassAdapter;
import com.belsatra.weixiao.view.customview.glide.GlideCircleTransform;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 作者空间（教师空间）
 */
public class WikiTeacherSpaceActivity extends BaseActivity{
	
	/**
	 * Local broadcast action that triggers a reload of this screen.
	 */
	private static final String PAY_CLASS_ACTION = "paid_class";
	
	private WikiClassAdapter adapter;
	private WikiTeacherSpaceEntity entity;
	/**
	 * Read from the "tid" extra and defaulting to 0; also passed on to the profile and shop
	 * screens.
	 */
	private long tid;
	
	private XListView listView;
	private ImageView avatar;
	private TextView school, special, name, tv_wiki_count, tv_pay;
	
	private RelativeLayout rl_loading;
	
	private PayBroadcastReceiver payBroadcastReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		this.initUI();
		this.initData();
		
		this.registerMyReceivers();
	}
	
	@Override
	protected void onDestroy() {
		this.unregisterMyReceivers();
		
		super.onDestroy();
	}

	private void initUI() {
		
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		this.setContentView(R.layout.activity_wiki_teacher_space);
		
		String title = "作者空间";
		this.updateSubTitleBar(title, -1, null);
		
		tid = this.getIntent().getLongExtra("tid", 0);
		
		listView = (XListView) findViewById(R.id.lv_wiki);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(ixListViewListener);
		
		this.initHeaderView();
		
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
	}
	
	private void initHeaderView(){
		View header = LayoutInflater.from(this).inflate(R.layout.header_wiki_teacher_space, null);
		avatar = (ImageView) header.findViewById(R.id.iv_avatar);
		school = (TextView) header.findViewById(R.id.tv_school);
		special = (TextView) header.findViewById(R.id.tv_special);
		name = (TextView) header.findViewById(R.id.tv_name);
		tv_wiki_count = (TextView) header.findViewById(R.id.tv_wiki_count);
		tv_pay = (TextView) header.findViewById(R.id.tv_pay);
		listView.addHeaderView(header);
		
		// Tapping the top area opens the user profile, passing tid as the profile uid extra.
		header.findViewById(R.id.rl_top).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WikiTeacherSpaceActivity.this, UserProfileActivity.class);
		        intent.putExtra("extra_uid_prifile", tid);
		        startActivity(intent);
			}
		});
		
		tv_pay.setOnClickListener(onClickListener);
	}
	
	/**
	 * 数据加载后显示老师信息
	 * 
	 * @param entity
	 */
	private void setHeaderView(WikiTeacherSpaceEntity entity){
		// A response missing profile or items leaves the header unchanged.
		if(entity == null || entity.profile == null || entity.items == null){
			return;
		}
		// Shows the total count from the response, not the number of items loaded so far.
		tv_wiki_count.setText(entity.items.count + "条知识点");
		name.setText(entity.profile.name);
		school.setText(entity.profile.school);
		
		//如果有特长则显示
		if(StringUtil.isEmpty(entity.profile.special)){
			special.setVisibility(View.GONE);
		}else{
			special.setVisibility(View.VISIBLE);
			special.setText("擅长科目：" + entity.profile.special);
		}

		// Glide loads the avatar, center-crops it into a circle, and ties the request to this
		// activity's lifecycle.
		Glide.with(this).load(entity.profile.avatar)
			.centerCrop().transform(new GlideCircleTransform(this))
			.into(avatar);
		
		//本人或免费时不显示订阅
		if(entity.profile.uid == ConfigDao.getInstance().getUID() || entity.profile.free){
			tv_pay.setVisibility(View.GONE);
		}else{
			tv_pay.setVisibility(View.VISIBLE);
			// Once subscribed, the label changes and the button is disabled so it cannot be tapped
			// again.
			if(entity.profile.subscribed){
				//已支付/已订阅
				tv_pay.setText("已订阅");
			}else{
				tv_pay.setText("订阅");
			}
			tv_pay.setEnabled(entity.profile.subscribed ? false : true);
		}
	}
	
	private void initData() {
		this.getData(0);
	}
	
	private void getData(final int index){
		// Page size is parsed from a string resource, so a non-numeric value would throw
		// NumberFormatException.
		int size = Integer.valueOf(getString(R.string.size));
		
		// index is an item offset: load-more passes the number of items already held.
		WikiCoreController.getInstance().getTeacher(tid, index, size, new SimpleCallback() {
			
			@Override
			public void onCallback(Object data) {
				if(data instanceof WikiTeacherSpaceEntity){
					WikiTeacherSpaceEntity entity = (WikiTeacherSpaceEntity) data;
					setUI(index, entity);
					// Tips are hidden only on success; on failure the existing header and list
					// stay on screen.
					hideTipsView();
				}else if(data instanceof ResultEntity){
					ResultEntity resultEntity = (ResultEntity) data;
					showTipsView(resultEntity.getMessage());
				}else{
					showTipsView(getString(R.string.network_or_server_error));
				}
				
				// Runs after every response, so the spinner shown before a reload is always
				// hidden.
				rl_loading.setVisibility(View.GONE);
				onLoad();
			}
		});
	}
	
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm", getResources().getConfiguration().locale);
		String time = temp.format(new Date());
		listView.setRefreshTime(time);
	}
	
	private void setUI(int index, WikiTeacherSpaceEntity entity) {
		setHeaderView(entity);
		// With no items, only the header is updated; the list and its paging state stay as they
		// were.
		if(entity.items == null) return;
		
		// The first page, or any page when nothing is held, builds a new adapter over
		// entity.items.list and tells it not to show avatars.
		if(index == 0 || this.entity == null){
			this.entity = entity;
			adapter = new WikiClassAdapter(this, entity.items.list);
			adapter.setShowAvatar(false);
			listView.setAdapter(adapter);
			listView.setPullLoadEnable(this.entity.items.hasNext);
		}else{
			// Appends the new items and copies paging fields from the newest page so hasNext and
			// last stay current.
			this.entity.items.list.addAll(entity.items.list);
			this.entity.items.count = entity.items.count;
			this.entity.items.last = entity.items.last;
			this.entity.items.hasNext = entity.items.hasNext;
			this.entity.items.page = entity.items.page;
			this.entity.items.size = entity.items.size;
			
			adapter.notifyDataSetChanged();
			listView.setPullLoadEnable(this.entity.items.hasNext);
		}
	}
	
	private XListView.IXListViewListener ixListViewListener = new XListView.IXListViewListener() {
		
		@Override
		public void onRefresh() {
			getData(0);
		}
		
		@Override
		public void onLoadMore() {
			// If nothing usable is held, load-more falls back to a first load.
			if(entity == null || entity.items == null || entity.items.list == null){
				getData(0);
			}else{
				getData(entity.items.list.size());
			}
		}
	};
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.tv_pay:
				Intent intent = new Intent(WikiTeacherSpaceActivity.this, WikiShopTeacherActivity.class);
				intent.putExtra("tid", tid);
				// Request code 0; any RESULT_OK return triggers a full reload in onActivityResult.
				startActivityForResult(intent, 0);
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(RESULT_OK == resultCode){
			// The loading view is shown before reloading; the getData callback hides it again.
			rl_loading.setVisibility(View.VISIBLE);
			this.getData(0);
		}
	}
	
	private class PayBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context mContext, Intent intent) {
			if (intent != null) {
				// The intent's content is ignored; any broadcast schedules one delayed reload
				// through the handler.
				handler.sendEmptyMessageDelayed(0, 200);
			}
		}
	}
	
	private void registerMyReceivers() {
		// The null check prevents registering a second receiver.
		if (payBroadcastReceiver == null) {
			IntentFilter orderFilter = new IntentFilter();
			orderFilter.addAction(PAY_CLASS_ACTION);
			payBroadcastReceiver = new PayBroadcastReceiver();
			LocalBroadcastManager.getInstance(MainApplication.getContext()).registerReceiver(payBroadcastReceiver, orderFilter);
		}
	}
	
	private void unregisterMyReceivers() {
		if (payBroadcastReceiver != null) {
			// Unregisters from the same application-context LocalBroadcastManager used for
			// registration.
			LocalBroadcastManager.getInstance(MainApplication.getContext()).unregisterReceiver(payBroadcastReceiver);
		}
	}
	
	/**
	 * Created on the main thread, so the reload runs there; every message, whatever its what,
	 * reloads from offset 0 after normal dispatch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			
			rl_loading.setVisibility(View.VISIBLE);
			getData(0);
		}
	};
}
