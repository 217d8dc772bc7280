/*
 * Lists the unanswered questions for the stored user id in a pull-to-refresh list, loaded by
 * offset and page size. Each response clears the list when the current offset is 0, then appends
 * the returned items. It enables load-more only when a full page came back. Tapping a row opens
 * the answer screen for a result; RESULT_OK reloads from offset 0 and passes RESULT_OK on to this
 * screen's caller.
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
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.EduinQuestionEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.EduinQuestionListAdapter;
import com.belsatra.weixiao.view.customview.gallery.FlingGalleryHouse;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EduInspectorAnswerListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener{
	
	private long uid;

	private XListView mListView;

	private EduinController mEduinController;

	private List<EduinQuestionEntity> mList = new ArrayList<>();

	private EduinQuestionListAdapter mAdapter;

	private String title;

	private FlingGalleryHouse mFlingGallery;

	/**
	 * True until the first response arrives; it controls showing the loading overlay and
	 * suppresses the end-of-list toast on the first load.
	 */
	private boolean isFirstLoad = true;

	private RelativeLayout rl_loading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		uid = ConfigDao.getInstance().getUID();
		setContentView(R.layout.activity_eduin_inspector_answer_list);

		title = getIntent().getStringExtra("title");
		this.updateSubTitleBar(title, -1, null);

		mEduinController = EduinController.getInstance();
		mAdapter = new EduinQuestionListAdapter(this);

		mListView = (XListView)this.findViewById(R.id.lv_eduin);
		// Load-more stays off until a response returns a full page.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);

		mFlingGallery = (FlingGalleryHouse)this.findViewById(R.id.fl_fling_galery);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		
		requestEduinInteraction(0);
	}

	// 可见性为GONE时gallery才可触摸
	public void updateState(int visibility) {
		mFlingGallery.setCanTouch(View.GONE == visibility);
	}

	/**
	 * Offset of the request in flight, read by the callback to decide whether to clear the list.
	 */
	private int mCurrPage;

	private void requestEduinInteraction(final int page) {

		if (isFirstLoad) {
			showLoading();
		}
		
		final int size = Integer.valueOf(getString(R.string.size));
		mEduinController.getUnansweredQuestions(uid, page, size, new SimpleCallback() {

			@Override
			public void onCallback(Object object) {
				rl_loading.setVisibility(View.GONE);
				if (object == null) {
					if (isFirstLoad) {
						isFirstLoad = false;
					}
					ToastUtil.showLongToast(R.string.network_or_server_error);
					
				} else {

					// This checks the field, not the page argument, so it depends on the field
					// being set before each request.
					if (mCurrPage == 0) {
						mList.clear();
					}

					if (object instanceof ResultEntity) {
						ResultEntity resultEntity = (ResultEntity) object;
						ToastUtil.showLongToast(resultEntity.getMessage());
					} else {
												
						List<EduinQuestionEntity> list = (List<EduinQuestionEntity>) object;
						if (!list.isEmpty()) {
							mList.addAll(list);
							mAdapter.setmList(mList);
							
							// A short page means no more data: with a size of 20, a reply of 15
							// items disables load-more and a reply of 20 keeps it on.
							if (list.size() < size) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
							}
						}else {							
							// The empty tip is shown only when nothing is loaded at all; an empty
							// later page just ends paging.
							if (mList.isEmpty()) {
								mAdapter.setmList(mList);
								showTipsView("暂无信息");
							}
							mListView.setPullLoadEnable(false);
							if (!isFirstLoad) {
								ToastUtil.showLongToast(getString(R.string.wiki_list_load_end));
							}
						}
					}
					
					if (isFirstLoad) {
						isFirstLoad = false;
					}
				}
				
				onFinishedLoad();
			}
		});
	}
	
	private void showLoading() {
		if (rl_loading.getVisibility() != View.VISIBLE) {
			rl_loading.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The adapter index is the clicked position minus one, so position 1 opens the first
		// question.
		EduinQuestionEntity entity = (EduinQuestionEntity)mAdapter.getItem(position-1);

		Intent i = new Intent(this, EduinQuestionAnswerActivity.class);
		i.putExtra("extra_sei_entity", entity);
		i.putExtra("title", title);

		startActivityForResult(i, 0);
	}

	@Override
	protected void onDestroy() {

		// Empties the controller's shared list before the activity is torn down.
		if (mEduinController.getEduinMoreList() != null) {
			mEduinController.getEduinMoreList().clear();
		}

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			// After an answer is saved the list is reloaded from the first page and RESULT_OK is
			// passed on so the caller can refresh too.
			mCurrPage = 0;
			requestEduinInteraction(mCurrPage);
			setResult(RESULT_OK);
		}
	}

	@Override
	public void onRefresh() {
		mCurrPage = 0;
		requestEduinInteraction(mCurrPage);

	}

	@Override
	public void onLoadMore() {
		// Like the other list, the offset is the item count: after 40 items the request asks from
		// 40.
		mCurrPage = mList.size();
		requestEduinInteraction(mCurrPage);
	}

	private void onFinishedLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();

		SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
		String time = temp.format(new Date());
		mListView.setRefreshTime(time);
	}
}
