/*
 * Shows paged approval messages for one audit state, 0 or 1, which the title bar's right text
 * button toggles. getData asks ExaminMessageController for a page; page 0 replaces the list, later
 * pages append to it, and hasNext decides whether load-more is enabled. A reply is ignored when
 * the audit state has changed since its request, so a slow reply for the old state cannot fill the
 * new one. Tapping a row opens the detail screen chosen by the item's apply code, and coming back
 * to this screen reloads page 0.
 */
package com.belsatra.weixiao.view.activity.bureauchatnotify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ExaminMessageController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ExaminMessageEntity;
import com.belsatra.weixiao.model.jentity.ExaminMessageItemEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.carpooling.CarPoolingDetailActivity;
import com.belsatra.weixiao.view.activity.documentapproval.DocumentApprovalDetailActivity;
import com.belsatra.weixiao.view.activity.leave.LeaveDetailActivity;
import com.belsatra.weixiao.view.activity.repairitems.RepairItemsDetailActivity;
import com.belsatra.weixiao.view.adapter.ExamineMessageAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 教育局审批消息：待审批（audit 0）和已审批（audit 1）的请假、用车、报修、公文审批，点击进入对应详情审批。
 */
public class BureauExaminMessageActivity extends BaseActivity {

	/**
	 * Items per request; whether more pages exist comes from the reply's hasNext.
	 */
	private static final int PAGE_SIZE = 20;
	// 详情页以审批人身份打开
	private static final int TYPE_EXAMINE = 0;

	private XListView lv_list;
	private RelativeLayout rl_loading;
	private ExamineMessageAdapter adapter;
	private ArrayList<ExaminMessageItemEntity> list = new ArrayList<ExaminMessageItemEntity>();

	private String title;
	private int audit = 0;
	/**
	 * Zero-based index of the last loaded page; load-more requests page + 1.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bureau_examin_message);
		title = getIntent().getStringExtra("title");
		if (StringUtil.isEmpty(title)) {
			title = "审批消息";
		}
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		lv_list = (XListView) findViewById(R.id.lv_list);
		// Load-more stays off until a reply reports hasNext.
		lv_list.setPullLoadEnable(false);
		lv_list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getData(0);
			}

			@Override
			public void onLoadMore() {
				getData(page + 1);
			}
		});
		adapter = new ExamineMessageAdapter(this, list);
		lv_list.setAdapter(adapter);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 有下拉刷新头部，按行 id 取数据
				if (id >= 0 && id < list.size()) {
					openDetail(list.get((int) id));
				}
			}
		});
		setTitleUI();
		getData(0);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 从详情页审批回来后刷新
		getData(0);
	}

	// 右侧按钮在待审批和已审批之间切换
	private void setTitleUI() {
		// The button shows the label of the state it switches to; while audit is 0 it offers the
		// approved list, and tapping it sets audit to 1.
		updateSubTitleTextBar(title, audit == 0 ? "已审批" : "待审批", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				audit = audit == 0 ? 1 : 0;
				setTitleUI();
				// Clearing before the request makes getData show the full loading view, which it
				// does only for an empty list.
				list.clear();
				adapter.setData(list);
				getData(0);
			}
		});
	}

	private void getData(final int requestPage) {
		// The loading view covers only an empty list; refreshes over existing rows rely on the
		// list's own header.
		if (list.isEmpty()) {
			rl_loading.setVisibility(View.VISIBLE);
		}
		// Captures the audit state at request time for the staleness check in the callback.
		final int requestAudit = audit;
		ExaminMessageController.getInstance().getExaminMessage(requestPage, PAGE_SIZE, requestAudit, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				if (requestAudit != audit) {
					return;
				}
				rl_loading.setVisibility(View.GONE);
				if (data instanceof ExaminMessageEntity) {
					ExaminMessageEntity entity = (ExaminMessageEntity) data;
					// page advances only on a successful reply, so a failed load-more asks for the
					// same next page again.
					page = requestPage;
					if (requestPage == 0) {
						list.clear();
					}
					if (entity.list != null) {
						list.addAll(entity.list);
					}
					adapter.setData(list);
					lv_list.setPullLoadEnable(entity.hasNext);
				}
				// Runs for failed replies too, with the raw reply, whether the list is empty, and
				// the empty-state text for the current state.
				showListResult(data, ExaminMessageEntity.class, list.isEmpty(), audit == 0 ? "暂无待审批的消息" : "暂无已审批的消息");
				onLoad();
			}
		});
	}

	private void onLoad() {
		lv_list.stopRefresh();
		lv_list.stopLoadMore();
		lv_list.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
	}

	// apply: 0 请假, 1 用车, 2 报修, 3 公文审批
	private void openDetail(ExaminMessageItemEntity entity) {
		Class<?> detail;
		// An unknown apply code shows a please-wait toast and opens nothing.
		switch (entity.apply) {
		case 0:
			detail = LeaveDetailActivity.class;
			break;
		case 1:
			detail = CarPoolingDetailActivity.class;
			break;
		case 2:
			detail = RepairItemsDetailActivity.class;
			break;
		case 3:
			detail = DocumentApprovalDetailActivity.class;
			break;
		default:
			ToastUtil.showShortToast(R.string.please_wait);
			return;
		}
		Intent intent = new Intent(this, detail);
		// Detail screens receive the message id as lid and type 0, which opens them as the
		// approver.
		intent.putExtra("lid", entity.id);
		intent.putExtra("type", TYPE_EXAMINE);
		startActivity(intent);
	}
}
