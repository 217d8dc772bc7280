/*
 * Shows a pull-to-refresh, pageable list of supervision questions fetched through EduinController
 * and opens a detail screen for a tapped row. onCreate inflates the views and wires the listeners,
 * starts the first request, then sets the title and attaches the adapter. Each request asks for
 * one page starting at an item offset. Its callback merges the results into mList, pushes them to
 * the adapter, decides whether load-more stays enabled and stops the list's refresh and load
 * indicators.
 */
package com.belsatra.weixiao.view.activity.eduin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.eduin.EduinController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.EduinQuestionEntity;
import com.belsatra.weixiao.model.jentity.EduinQuestionListEntity;
import com.belsatra.weixiao.model.jentity.EduinQuestionWapper;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.EduinQuestionListAdapter;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

public class EduinQuestionList extends BaseActivity{
	private String title;
	private XListView mListView;
	private EduinQuestionListAdapter mAdapter;
	private List<EduinQuestionEntity> mList = new ArrayList<>();
	private EduinController mEduinController;
	/**
	 * Item offset of the page being requested, not a page number; 0 means a fresh load whose
	 * results replace mList.
	 */
	private int mCurrPage;
	private RelativeLayout rl_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		setView();
	}

	private void initView() {
		setContentView(R.layout.activity_eduin_question_list);
		mListView = (XListView) findViewById(R.id.lv_eduin);

		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				mCurrPage = 0;
				requestEduinInteraction(mCurrPage);
			}

			@Override
			public void onLoadMore() {
				// Offset paging: with 20 rows loaded, the next request starts at index 20.
				mCurrPage = mList.size();
				requestEduinInteraction(mCurrPage);
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id, not the position, is used as the adapter index, and the entity is
				// handed to the detail activity under the "extra_sei_entity" key.
				EduinQuestionEntity entity = (EduinQuestionEntity) mAdapter.getItem((int) id);
				Intent i = new Intent(EduinQuestionList.this, EduinQuestionDetailActivity.class);
				i.putExtra("extra_sei_entity", entity);
				startActivity(i);
			}
		});
	}

	private void initData() {
		title = "督导问答";
		mEduinController = EduinController.getInstance();
		requestEduinInteraction(0);
	}

	private void setView() {
	    // 设置标题
		updateSubTitleBar(title, -1, null);
		mAdapter = new EduinQuestionListAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	private void requestEduinInteraction(int startIndex) {
		// Page size comes from a string resource parsed as an int, so that resource must hold a
		// number.
		int size = Integer.valueOf(getString(R.string.size));
		mEduinController.requestEduinInteraction(startIndex, size, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				if (data == null) {
					rl_loading.setVisibility(View.GONE);
					showTipsView("暂无相关问答");
					ToastUtil.showLongToast(R.string.network_or_server_error);
				} else {
					rl_loading.setVisibility(View.GONE);
					EduinQuestionWapper entity = (EduinQuestionWapper) data;
					EduinQuestionListEntity list = entity.getInterractions();
					// Clearing waits until the response arrives, so the old rows stay visible
					// while a refresh is in flight.
					if (mCurrPage == 0) {
						mList.clear();
					}
					if (list != null && !list.getList().isEmpty()) {
						mList.addAll(list.getList());
						mAdapter.setmList(mList);
						// A short page means no more data: with size 10 and 7 rows returned,
						// load-more is turned off.
						if (list.getList().size() < size) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
						}
					} else {
						mListView.setPullLoadEnable(false);
					}
				}
				// Runs after both success and failure so the pull-to-refresh header and load-more
				// footer always stop.
				onFinishedLoad();
			}
		});
	}

	private void onFinishedLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
}
