/*
 * Shows the sports assessment home screen with two cards, one for posture measurements and one for
 * physical test results, both filled from one BodyMainEntity that GrowthController fetches for
 * cid. onCreate binds views and listeners, starts the fetch, and registers a local broadcast
 * receiver so that an ACTION_ADD_OK or ACTION_EDIT_OK broadcast runs the same fetch again. The
 * fetch callback stores the entity in a field that both setUI and the click listener read. Each
 * card opens its detail screen only when its pid is non-zero. Every screen launched from here gets
 * cid and mid, plus the profile number once data has arrived.
 */
package com.belsatra.weixiao.view.activity.growthspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.GrowthController;
import com.belsatra.weixiao.controller.custom.ReadController;
import com.belsatra.weixiao.controller.custom.RedDotController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.BodyMainEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;

/**
 * 体态评测的首页
 */
public class BodyMainActivity extends BaseActivity {
	private RelativeLayout rl_loading;			// loading视图界面

	private LinearLayout ll_body_data;			// 有数据的布局
	private LinearLayout ll_bg_body;			// 体态信息卡片的布局
	private TextView tv_body_date; 				// 体态卡片-日期
	private TextView tv_height;					// 体态卡片-身高数值
	private TextView tv_weight;					// 体态卡片-体重数值
	private TextView tv_left_eye;				// 体态卡片-左视力
	private TextView tv_right_eye;				// 体态卡片-右视力
	private Button btn_add; 					// 体态卡片-添加体态 按钮
	private LinearLayout ll_body_history; 		// 体态底部-历史记录 按钮
	private LinearLayout ll_body_chart; 		// 体态底部-成长曲线 按钮
	private LinearLayout ll_body_compare; 		// 体态底部-同龄对比 按钮
	private TextView tv_body_nodata;			// 体态-无数据

	private LinearLayout ll_physical_data;		// 体考有数据的布局
	private LinearLayout ll_bg_physical; 		// 体考-卡片布局
	private LinearLayout ll_physical_history; 	// 体考底部-历史记录 按钮
	private TextView tv_physical_nodata;		// 体考-无数据
	private TextView tv_physical_title;			// 体考卡片-标题
	private TextView tv_physical_date;			// 体考卡片-时间
	private TextView tv_grade_rank;				// 体考卡片-等第
	private TextView tv_physical_score;			// 体考卡片-成绩

	private LinearLayout ll_tip; 				// 体态蒙版提示
	private ImageView iv_know; 					// 体态提示-我知道了
	
	private UpdateReceiver receiver; 			// 刷新界面receiver
	
	/**
	 * Both are read from the launching intent and default to 0 when absent. cid chooses what
	 * getData fetches, and both are forwarded to every screen opened from here.
	 */
	private long cid;
	private long mid;
	
	private GrowthController controller;
	private ReadController readController;
	
	/**
	 * Null until the first fetch succeeds, then replaced on each successful refresh.
	 */
	private BodyMainEntity entity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run before initData: it reads cid, which getData sends, and it binds the
		// views that the fetch callback writes to.
		initViews();
		initData();
		registerReceiver();
		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_BODY_MAIN);
		// Clears the new-item red dot for this module, using the mid and cid that initViews has
		// already read.
		RedDotController.getInstance().clearSpaceModuleNew(mid, cid);
	}
	
	private void initViews() {
		setContentView(R.layout.activity_body_main);
		updateSubTitleBar("体育评测", -1, null);
		
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		
		tv_body_nodata = (TextView) findViewById(R.id.tv_body_nodata);
		ll_body_data = (LinearLayout) findViewById(R.id.ll_body_data);
		
		ll_bg_body = (LinearLayout) findViewById(R.id.ll_bg_body);
		tv_body_date = (TextView) findViewById(R.id.tv_body_date);
		tv_height = (TextView) findViewById(R.id.tv_height);
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_left_eye = (TextView) findViewById(R.id.tv_left_eye);
		tv_right_eye = (TextView) findViewById(R.id.tv_right_eye);
		btn_add = (Button) findViewById(R.id.btn_add);
		ll_body_history = (LinearLayout) findViewById(R.id.ll_body_history);
		ll_body_chart = (LinearLayout) findViewById(R.id.ll_body_chart);
		ll_body_compare = (LinearLayout) findViewById(R.id.ll_body_compare);
		
		ll_bg_physical = (LinearLayout) findViewById(R.id.ll_bg_physical);
		ll_physical_history = (LinearLayout) findViewById(R.id.ll_physical_history);
		tv_physical_nodata = (TextView) findViewById(R.id.tv_physical_nodata);
		ll_physical_data = (LinearLayout) findViewById(R.id.ll_physical_data);
		tv_physical_title = (TextView) findViewById(R.id.tv_physical_title);
		tv_physical_date = (TextView) findViewById(R.id.tv_physical_date);
		tv_grade_rank = (TextView) findViewById(R.id.tv_grade_rank);
		tv_physical_score = (TextView) findViewById(R.id.tv_physical_score);
		
		ll_tip = (LinearLayout) findViewById(R.id.ll_tip);
		iv_know = (ImageView) findViewById(R.id.iv_know);
		
		// The guide mask stays on every visit until the user taps iv_know, which stores false in
		// ConfigDao.
		boolean isMaskBody = ConfigDao.getInstance().isMaskBody();
		if (isMaskBody) {
			ll_tip.setVisibility(View.VISIBLE);
		} else {
			ll_tip.setVisibility(View.GONE);
		}
		
		ll_tip.setOnClickListener(onClickListener);
		iv_know.setOnClickListener(onClickListener);
		btn_add.setOnClickListener(onClickListener);
		ll_bg_body.setOnClickListener(onClickListener);
		ll_body_history.setOnClickListener(onClickListener);
		ll_body_chart.setOnClickListener(onClickListener);
		ll_body_compare.setOnClickListener(onClickListener);
		ll_bg_physical.setOnClickListener(onClickListener);
		ll_physical_history.setOnClickListener(onClickListener);

		controller = new GrowthController();
		readController = new ReadController();
		
		// Missing extras give 0, and that 0 is still sent to the controller and to later screens.
		cid = getIntent().getLongExtra("cid", 0);
		mid = getIntent().getLongExtra("mid", 0);
	}
	
	/**
	 * Shared by every clickable view on this screen. Each case either returns without navigating
	 * or picks a target Intent. The common tail after the switch then adds cid, number and mid and
	 * starts that Intent.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			// ******************** 体态评测 ********************
			case R.id.ll_bg_body: 				// 体态卡片-点击卡片
				// A pid of 0 means there is no posture record, so the tap is ignored; setUI also
				// disables this card in that case.
				if (entity.condition.pid != 0) {
					intent = new Intent(BodyMainActivity.this, BodyDetailActivity.class);
					intent.putExtra("pid", entity.condition.pid);
				} else {
					return;
				}
				break;

			case R.id.btn_add: 					// 体态卡片-添加体态
				intent = new Intent(BodyMainActivity.this, BodyAddActivity.class);
				break;

			case R.id.ll_body_history: 			// 体态底部-历史记录
				intent = new Intent(BodyMainActivity.this, BodyListActivity.class);
				break;

			case R.id.ll_body_chart: 			// 体态底部-成长曲线
				intent = new Intent(BodyMainActivity.this, BodyChartActivity.class);
				break;

			case R.id.ll_body_compare: 			// 体态底部-同龄对比
				intent = new Intent(BodyMainActivity.this, BodyCompareChartActivity.class);
				break;
				
			// ******************** 体考 ********************
			case R.id.ll_bg_physical: 			// 体考-卡片布局
				if (entity.score.pid != 0) {
					intent = new Intent(BodyMainActivity.this, PhysicalDetailActivity.class);
					intent.putExtra("pid", entity.score.pid);
					
					// Marks this test record as read for mid before its detail screen opens.
					readController.read(mid, entity.score.pid);
				} else {
					return;
				}
				break;
			case R.id.ll_physical_history: 		// 体考-历史记录
				intent = new Intent(BodyMainActivity.this, PhysicalListActivity.class);
				break;

			// The listener only makes the mask take the tap itself, so tapping it does nothing.
			case R.id.ll_tip: 					// 体态蒙版提示-无操作
				return;
			case R.id.iv_know: 					// 体态提示-我知道了
				// Persisting false keeps the mask hidden on later visits, not just for this
				// screen.
				ConfigDao.getInstance().setMaskBody(false);
				ll_tip.setVisibility(View.GONE);
				return;
				
			default:
				break;
			}
			
			intent.putExtra("cid", cid);
			// number is added only after a fetch has succeeded; before that, the target screen
			// gets no number extra.
			if (entity != null) {
				intent.putExtra("number", entity.profile.number);
			}
			intent.putExtra("mid", mid);
			startActivity(intent);
		}
	};
	
	private void initData() {
		getData();
	}
	
	/**
	 * Called once at start and again by the receiver after each add or edit broadcast. The loading
	 * view is hidden whatever the result. Any result that is not a BodyMainEntity shows the
	 * network or server error tip and leaves the previous entity and card contents in place.
	 */
	private void getData() {
		controller.getBodyMain(cid, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				rl_loading.setVisibility(View.GONE);
				if (data instanceof BodyMainEntity) {
					entity = (BodyMainEntity) data;
					setUI();
					hideTipsView();
					
				} else {
					showTipsView(getString(R.string.network_or_server_error));
				}
			}
		});
	}
	
	private void setUI() {
		// 体态卡片
		tv_body_date.setText(DateUtil.formatTime(entity.condition.dateline * 1000L));
		if (entity.condition.pid == 0) {
			tv_body_nodata.setVisibility(View.VISIBLE);
			// INVISIBLE, not GONE, so the data area keeps its space and the card keeps its size
			// while the no-data text shows.
			ll_body_data.setVisibility(View.INVISIBLE);
			ll_bg_body.setEnabled(false);
		} else {
			tv_body_nodata.setVisibility(View.GONE);
			ll_body_data.setVisibility(View.VISIBLE);
			ll_bg_body.setEnabled(true);
			
			// A null or empty value shows "--" in place of a blank field.
			tv_height.setText(TextUtils.isEmpty(entity.condition.height) ? "--" : entity.condition.height);
			tv_weight.setText(TextUtils.isEmpty(entity.condition.weight) ? "--" : entity.condition.weight);

			// Without a vision object, both eyes show "--"; when it is present, its left and right
			// strings are shown as they are.
			if (entity.condition.vision == null) {
				tv_left_eye.setText("--");
				tv_right_eye.setText("--");
			} else {
				tv_left_eye.setText(entity.condition.vision.left);
				tv_right_eye.setText(entity.condition.vision.right);
			}
		}
		
		// 体考卡片
		if (entity.score.pid == 0) {
			tv_physical_nodata.setVisibility(View.VISIBLE);
			ll_physical_data.setVisibility(View.INVISIBLE);
			ll_bg_physical.setEnabled(false);
			
		} else {
			tv_physical_nodata.setVisibility(View.GONE);
			ll_physical_data.setVisibility(View.VISIBLE);
			tv_physical_title.setText(entity.score.title);
			
			tv_physical_date.setText("更新时间：" + DateUtil.formatTimeDate(entity.score.dateline * 1000L));
			
			// rule selects what the rank field shows. Rule 1 shows the numeric grade, where a
			// grade of 3 shows "3" and 0 or less shows "--". Rule 2 shows the level text, or "--"
			// if it is empty. Any other rule shows "--".
			if (entity.rule.rule == 1) { // 成绩
				if (entity.score.rank.grade <= 0) {
					tv_grade_rank.setText("--");
				} else {
					tv_grade_rank.setText("" + entity.score.rank.grade);
				}
			} else if (entity.rule.rule == 2) {
				if (TextUtils.isEmpty(entity.score.rank.level)) {
					tv_grade_rank.setText("--");
				} else {
					tv_grade_rank.setText(entity.score.rank.level);
				}
			} else {
				tv_grade_rank.setText("--");
			}
			tv_grade_rank.setTextColor(getResources().getColor(R.color.text_growth_body));
			// Concatenating with an empty string turns the score into text.
			tv_physical_score.setText("" + entity.score.score);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		controller = null;
		readController = null;
		// Unregistering here pairs with the registration made in onCreate, so the receiver does
		// not call getData after the activity is gone.
		unregisterReceiver();
	}
	
	/**
	 * Both actions lead to the same full reload. LocalBroadcastManager delivers only broadcasts
	 * sent inside this app's process.
	 */
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_ADD_OK");
		intentFilter.addAction("ACTION_EDIT_OK");
		
		receiver = new UpdateReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
	}
	
	private void unregisterReceiver() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}
	
	private class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			getData();
		}
	}
}
