/*
 * Lists the students of one class whose homework is in one completion state and lets the teacher
 * send them a reminder, with an 80-second cooldown. onCreate reads the intent extras, builds the
 * view, then loads the list asynchronously. A handler loop redraws the reminder button every
 * second from a click time stored through UserConfigDao, keyed by class, homework and state.
 * oneKey records the current time, redraws at once and calls homeworkPrompt. onDestroy ends the
 * loop.
 */
package com.belsatra.weixiao.view.activity.classes;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ClassController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.HomeworkCompletionEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.HomeworkCompletionAdapter;

import java.util.ArrayList;

//功能：显示老师发布的作业的完成状况
//参数：班级，作业ID，作业完成状况0（未批改），2（已完成），3（未完成）
//备注：标题显示"未完成/已完成/未批改"(数量)；支持一键催交
public class HomeworkCompletionActivity extends BaseActivity {
	
	/**
	 * Compared against whole seconds elapsed, because the elapsed time is divided by 1000 with
	 * integer division.
	 */
	private final int ONE_KEY_TIME = 80; // 催交倒计时是80秒的冷却时间
	private long cid; // 班级id
	private long tid; // 作业id
	private int state; // 作业完成状况 0（未批改），2（已完成），3（未完成）
	private int type; // 为2时列表项不可点击
	private int num; // 未完成（已完成、未批改）人数
	
	private RelativeLayout rl_loading;
	private ListView lv_homework_completion;
	private ArrayList<HomeworkCompletionEntity> list;
	private HomeworkCompletionAdapter adapter;
	private HomeworkCompletionEntity entity;
	private Button btn_one_key;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run first because initView reads state, num and type; getData must run
		// after initView because it uses rl_loading.
		initData();
		initView();
		getData();
	}
	
	private void initView() {
		this.setContentView(R.layout.activity_homework_completion);
		this.btn_one_key = (Button) findViewById(R.id.btn_one_key);
		this.btn_one_key.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				oneKey();
			}
		});
		
		// Any state other than 0, 2 or 3 leaves the title unchanged, and setOneKeyUI decides the
		// button's visibility later.
		if (this.state == 3) {
			this.updateSubTitleBar("未完成(" + this.num + ")", -1, null);
			this.btn_one_key.setVisibility(View.VISIBLE);
		} else if (this.state == 0) {
			this.updateSubTitleBar("未批改(" + this.num + ")", -1, null);
			this.btn_one_key.setVisibility(View.VISIBLE);
		} else if (this.state == 2) {
			this.updateSubTitleBar("已完成(" + this.num + ")", -1, null);
			this.btn_one_key.setVisibility(View.GONE);
		}
		
		lv_homework_completion = (ListView) this.findViewById(R.id.lv_homework_completion);
		rl_loading = (RelativeLayout) this.findViewById(R.id.rl_loading);
		//type不为2时，点击非未完成的学生进入其作业详情
		if (this.type != 2) {
			lv_homework_completion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					if(state != 3){
						entity = list.get(position);
						Intent intent = new Intent(HomeworkCompletionActivity.this, HomeworkThumbnailsActivity.class);
						intent.putExtra("student_name", entity.name);
						intent.putExtra("tid", entity.tid);
						intent.putExtra("cid", cid);
						intent.putExtra("number", entity.number);
						startActivity(intent);
					}
				}
			});
		}
		
		// Starts the refresh loop; every handled message schedules another one a second later, so
		// it runs until onDestroy removes the messages.
		handler.sendEmptyMessage(0);
	}
	
	// 每秒刷新一次催交按钮
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			setOneKeyUI();
			handler.sendEmptyMessageDelayed(0, 1000);
		}
	};
	
	private void setOneKeyUI() {
		if (this.num == 0 || this.state == 2) {
			this.btn_one_key.setVisibility(View.GONE);
		} else {
			this.btn_one_key.setVisibility(View.VISIBLE);
			// Because the time is stored per class, homework and state, the cooldown lasts across
			// reopening this screen.
			long clickTime = UserConfigDao.getInstance().getOneKeyTime(cid, tid, state);
			long delay = (System.currentTimeMillis() - clickTime)/1000;
			// Example: clicked 30.7 s ago gives delay 30, so the button is disabled and reads 50;
			// from delay 80 on, or with no stored click, it is enabled again.
			if ((clickTime > 0) && (delay < ONE_KEY_TIME)) {
				this.btn_one_key.setEnabled(false);
				this.btn_one_key.setText("已发送提醒（" + (ONE_KEY_TIME - delay) + ")");
			} else {
				// Resetting to 0 makes clickTime > 0 false on later ticks, so an expired cooldown
				// stays expired.
				UserConfigDao.getInstance().setOneKeyTime(cid, tid, state, 0);
				this.btn_one_key.setEnabled(true);
				this.btn_one_key.setText("一键催交");
			}
		}
	}
	
	private void oneKey() {
		// Stores the click time before redrawing, so the redraw it triggers already shows the
		// button disabled with a countdown of 80.
		UserConfigDao.getInstance().setOneKeyTime(cid, tid, state, System.currentTimeMillis());
		handler.sendEmptyMessage(0);
		homeworkPrompt();
	}
	
	private void initData() {
		Intent intent = this.getIntent();
		this.cid = intent.getLongExtra("cid", 0);
		// Fallbacks when the extras are absent: class 0, homework 1, state 2 (done, so the button
		// is hidden), and num 0.
		this.tid = intent.getLongExtra("tid", 1);
		this.state = intent.getIntExtra("state", 2);
		this.type = intent.getIntExtra("type", 0);
		this.num = intent.getIntExtra("num", 0);
	}
	
	//从服务器获取数据
	private void getData() {
		rl_loading.setVisibility(View.VISIBLE);
		
		ClassController.getInstance().homeworkCompletion(tid, cid, state, new SimpleCallback() {
			@Override
			public void onCallback(Object object) {
				// A null result is treated as a network or server error; an empty list shows the
				// no-records tips view instead.
				if (object != null) {
					list = (ArrayList<HomeworkCompletionEntity>) object;
					if (list != null && list.size() > 0) {
						adapter = new HomeworkCompletionAdapter(HomeworkCompletionActivity.this, list, state);
						lv_homework_completion.setAdapter(adapter);
						// Type 2 is passed to the adapter only after it is created and attached.
						if (type == 2) {
							adapter.setType(type);
						}
					} else {
						showTipsView(getResources().getString(R.string.tips_wiki_none_record));
					}
				} else {
					ToastUtil.showShortToast(getString(R.string.network_or_server_error));
				}
				// Runs on every path, so the loading view never stays visible after the callback.
				rl_loading.setVisibility(View.GONE);
			}
		});
	}
	
	/*
	 * 一键催交
	 */
	private void homeworkPrompt() {
		ClassController.getInstance().homeworkPrompt(tid, cid, state, new SimpleCallback() {
			@Override
			public void onCallback(Object object) {
				// 结果无需处理
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Removes all pending messages, so setOneKeyUI no longer runs after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
}
