/*
 * Shows a paged, pull-to-refresh list of school radio entries for the school id passed in the
 * launching intent, falling back to MainConfig.sid, and opens SchoolRadioActivity for a tapped
 * entry. onCreate builds the views and requests the first page. The list listener sets the shared
 * state flag before each getData call, and getData's callback reads that flag to decide whether
 * the returned page replaces the list or is appended to it. Paging uses the number of items
 * already held as the start offset. Load-more stays enabled only while the server's total count
 * exceeds that number.
 */
package com.belsatra.weixiao.view.activity.radio;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.SchoolRadioController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SchoolRadioEntity;
import com.belsatra.weixiao.model.jentity.SchoolRadioHistoryEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.SchoolRadioHistoryAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SchoolRadioHistoryActivity extends BaseActivity {

	private XListView list_view;
	private RelativeLayout rl_loading;
	private SchoolRadioHistoryAdapter adapter;
	private Dialog loadingDialog;

	/**
	 * Items on screen: replaced on a fresh load and extended on load-more. Its size is the next
	 * start offset.
	 */
	private ArrayList<SchoolRadioEntity> list = new ArrayList<SchoolRadioEntity>();
	private String title;
	private String sid;
	private long mid;
	private int currentPage = 0;
	/**
	 * Read inside getData's callback, not when the request is sent, so it must be set before
	 * getData is called.
	 */
	private int state = LOAD_STATE;
	private final static int LOAD_STATE = 0;
	private final static int ADD_STATE = 1;

	/**
	 * True when the intent's sid differs from MainConfig.sid. It is forwarded to the detail
	 * screen.
	 */
	private boolean fromOtherSchool = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UsageReportManager.getInstance().putHit(UsageConstant.ID_SCHOOL_RADIO_LIST);//埋点
		initView();
		state = LOAD_STATE;
		rl_loading.setVisibility(View.VISIBLE);
		getData(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_class_news_list, null);
		setContentView(view);

		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		sid = intent.getStringExtra("sid");
		// The comparison uses the extra as delivered, before the empty-sid fallback below, so the
		// flag does not reflect the defaulted value.
		if (!MainConfig.sid.equals(sid)) {
			fromOtherSchool = true;
		}
		if (StringUtil.isEmpty(sid)) {
			sid = MainConfig.sid;
		}
		// The default is the field's current value, which is 0 unless already set.
		mid = intent.getLongExtra("mid", mid);
		updateSubTitleBar(title, -1, null);

		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		rl_loading.setVisibility(View.VISIBLE);
		list_view = (XListView) findViewById(R.id.list_view);
		list_view.setXListViewListener(ixListViewListener);
		list_view.setPullLoadEnable(true);
		list_view.setPullRefreshEnable(true);
		list_view.setOnItemClickListener(onItemClickListener);
		loadingDialog = CustomDialog.createCustomLoadingDialog(this);
		loadingDialog.hide();
	}

	private void getData(int start) {
		// The page size is kept as a string resource and parsed here. A non-numeric value would
		// throw.
		int size = Integer.valueOf(getString(R.string.size));
		// Reads sid from the intent again rather than from the field, but applies the same empty
		// fallback, so both yield the same school id.
		String sid = getIntent().getStringExtra("sid");
		if (StringUtil.isEmpty(sid)) {
			sid = MainConfig.sid;
		}
        SchoolRadioController.getInstance().getSchoolRadioHistory(sid, start, size, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
				// Both pull indicators are stopped and the overlay hidden before the result is
				// checked, so a failed request still ends the spinner.
				onLoad();
				rl_loading.setVisibility(View.GONE);
                if (data != null) {
					if (data instanceof SchoolRadioHistoryEntity) {
						try {
							SchoolRadioHistoryEntity h = (SchoolRadioHistoryEntity)data;
							ArrayList<SchoolRadioEntity> listCur = h.list;
							if (state == LOAD_STATE) {
								list = listCur;
							} else {
								list.addAll(listCur);
							}
							// Example: with a count of 25 and a page size of 10, the list holds
							// 10, then 20 (load-more still on), then 25 (25 is not greater than
							// 25, so load-more turns off).
							if (list != null && h.count > list.size()) {
								list_view.setPullLoadEnable(true);
							} else {
								list_view.setPullLoadEnable(false);
							}
							// The adapter is created once. Later results are pushed through
							// setDataList, because a fresh load assigns a different list object to
							// the field.
							if (adapter == null) {
								adapter = new SchoolRadioHistoryAdapter(list, SchoolRadioHistoryActivity.this);
								list_view.setAdapter(adapter);
							} else {
								adapter.setDataList(list);
								adapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Any non-null result that is not a history entity is treated as a
						// ResultEntity, and its message is shown.
						ResultEntity resultEntity= (ResultEntity) data;
						ToastUtil.showShortToast(resultEntity.getMessage());
					}
                } else {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
            }
        });
	}

	/**
	 * Ends both refresh and load-more animations and stamps the header with the current time as
	 * month-day hour:minute.
	 */
	private void onLoad() {
		list_view.stopRefresh();
		list_view.stopLoadMore();
		SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
		String time = temp.format(new Date());
		list_view.setRefreshTime(time);
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row id, not the position, indexes the list. Ids outside the list range,
			// including negative ones, are ignored.
			if ((int)id < list.size() && (int)id >= 0) {
				Intent intent = new Intent(SchoolRadioHistoryActivity.this, SchoolRadioActivity.class);
				intent.putExtra("nid", list.get((int)id).nid);
				intent.putExtra("title", title);
				intent.putExtra("sid", sid);
				intent.putExtra("fromOtherSchool", fromOtherSchool);
				intent.putExtra("state", 1);
				startActivity(intent);
			}
		}
	};

	private XListView.IXListViewListener ixListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// A pull-down restarts from offset 0 in replace mode.
			currentPage = 0;
			state = LOAD_STATE;
			getData(0);
		}

		@Override
		public void onLoadMore() {
			// Load-more asks for the items after those held. For example, 20 loaded items give a
			// start of 20 in append mode.
			currentPage = list.size();
			state = ADD_STATE;
			getData(currentPage);
		}
	};
}
