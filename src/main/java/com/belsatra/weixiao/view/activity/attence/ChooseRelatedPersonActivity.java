/*
 * Lets the user pick related persons for a class, either from a list fetched for the "cid" extra
 * or, when "isGoingOn" is true, from a list kept in MainApplication. Selection lives on each
 * MessageBean's selected flag. The main list, the search results and the horizontal strip of
 * chosen people are separate adapters. Their callbacks recompute the chosen set and the select-all
 * header, and refresh the count shown on the finish button. Completing stores the whole list back
 * into MainApplication and returns RESULT_OK with an empty intent, so callers must read the choice
 * from there. Typing in the header search box swaps the list over to the search adapter, which
 * filters by name ignoring case.
 */
package com.belsatra.weixiao.view.activity.attence;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.class_examine.ExamineController;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.RelatedPersonEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.RelatedPersonAdapter;
import com.belsatra.weixiao.view.adapter.RelatedPersonSelectedAdapter;
import com.belsatra.weixiao.view.adapter.SearchRelatedPersonAdapter;
import com.belsatra.weixiao.view.customview.HorizontalListView;

import java.util.ArrayList;

public class ChooseRelatedPersonActivity extends BaseActivity
{
	private static final String TAG = "ChooseRelatedPersonActivity";
	private static boolean isContinued = false;
	private TextView mRightTitleTv, mSearchBarHintTv, mSelectAllTv;
	private EditText et_search;
	private ListView mRelatedListView;
	private ImageView iv_choose;
	/**
	 * search holds the current search box text and is the filter used by searchMember.
	 */
	private String title, search;
	// list to choose
	private ArrayList<RelatedPersonEntity.MessageBean> mChooseList = new ArrayList<RelatedPersonEntity.MessageBean>();
	// list to get all data
	private RelatedPersonEntity entity;
	private RelativeLayout rl_loading, rl_all;
	private MainApplication mApplication;
	/**
	 * Stays -1 when the caller passes no "cid" extra.
	 */
	private long mCid = -1;
	private RelatedPersonAdapter adapter;
	private SearchRelatedPersonAdapter searchAdapter;
	private RelatedPersonSelectedAdapter relatedPersonSelectedAdapter;
	private HorizontalListView hlv_add_list;
	/**
	 * Non-null only in resume mode; it then replaces entity as the data source for selection,
	 * removal and search.
	 */
	private ArrayList<RelatedPersonEntity.MessageBean> mKeepedList;
	/**
	 * Replaced with a new list of matches on every searchMember call.
	 */
	public static ArrayList<RelatedPersonEntity.MessageBean> chooseList = new ArrayList<RelatedPersonEntity.MessageBean>();
	/**
	 * When true, setHeaderView leaves the header unchanged even if every row is selected; onStop
	 * resets it to false.
	 */
	public static boolean isNull = false;
	private boolean mIsGoingOn;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_SEND_LIST);
		setContentView(R.layout.activity_choose_leader);
		mApplication = (MainApplication) getApplication();
		// Read before initUI and initData because getRelated and the selection helpers branch on
		// resume mode and mKeepedList.
		mIsGoingOn = getIntent().getBooleanExtra("isGoingOn", false);
		if (mIsGoingOn) {
			mKeepedList = mApplication.getKeepRelated();
		}
		Log.e(TAG, "-----onCreate 中 ： isGoingOn " + mIsGoingOn);
		initUI();
		initData();

	}

	private void initUI()
	{
		title = "选择相关人员";
		mCid = getIntent().getLongExtra("cid", -1);

		hlv_add_list = (HorizontalListView) findViewById(R.id.hlv_add_list);
		mRightTitleTv = (TextView) findViewById(R.id.sub_title_bar_btn_right);
		mRelatedListView = (ListView) findViewById(R.id.list_view_school);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		// Stays visible until getRelated finishes in resume mode or the handler receives the
		// fetched entity.
		rl_loading.setVisibility(View.VISIBLE);

		relatedPersonSelectedAdapter = new RelatedPersonSelectedAdapter(
				ChooseRelatedPersonActivity.this);

		// Fired when an entry in the horizontal strip of chosen people is tapped, to deselect it.
		relatedPersonSelectedAdapter.setCallback(callbackRemove);

		hlv_add_list.setAdapter(relatedPersonSelectedAdapter);

		// The click listener given here runs choose(), which saves the selection and finishes.
		updateLeftSubTitleTextBar(title, "取消", "完成",
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						choose();
					}
				});

		setRightTitleBarBtnVisable(View.GONE);
		// Adds the list header before initData sets the list's adapter.
		initHeader();
	}

	

	private SimpleCallback callbackRemove = new SimpleCallback()
	{
		@Override
		public void onCallback(Object data)
		{
			if (data instanceof RelatedPersonEntity.MessageBean) {
				RelatedPersonEntity.MessageBean obj = (RelatedPersonEntity.MessageBean) data;
				// Disabled entries cannot be removed; the early return leaves every list and flag
				// untouched.
				if (obj.isEnable()) {
					relatedPersonSelectedAdapter.remove(obj);
					relatedPersonSelectedAdapter.notifyDataSetChanged();
				} else {
					return;
				}
				// The strip holds the same bean or a bean with the same uid, so the selected flag
				// is cleared in the source list to keep the main and search rows in step.
				removeSelected(obj);
				adapter.notifyDataSetChanged();
				searchAdapter.notifyDataSetChanged();
				relatedPersonSelectedAdapter.notifyDataSetChanged();
				setHeaderView();
				setRightButton();
			}
		}
	};

	private void removeSelected(RelatedPersonEntity.MessageBean obj)
	{
		// Uses the fetched entity once it exists, otherwise the kept list; each bean is compared
		// by uid with ==.
		for (RelatedPersonEntity.MessageBean messageBean : (entity != null ? entity
				.getMessage() : mKeepedList)) {
			if (messageBean != null ) {
				if (obj.getUid() == messageBean.getUid()) {
					messageBean.setSelected(false);
					// Stops at the first uid match, so only one bean is cleared even if several
					// share that uid.
					break;
				}
			}
		}
	}

	private void choose()
	{
		Intent intent = new Intent();
		// In resume mode the kept list is saved; an emptied list is saved as null instead.
		if (mKeepedList != null) {
			if (mKeepedList.size() > 0) {
				mApplication.setKeepRelated(mKeepedList);
			}
			else {
				mApplication.setKeepRelated(null);
			}
		} else {
			if (entity != null) {
				// In fetch mode a copy of the whole fetched list is saved, selected or not; if
				// nothing was fetched, nothing is saved.
				ArrayList<RelatedPersonEntity.MessageBean> arrayList = new ArrayList<RelatedPersonEntity.MessageBean>();
				arrayList.addAll(entity.getMessage());
				mApplication.setKeepRelated(arrayList);
			}
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	private void initHeader()
	{
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_choose_related, null);
		et_search = (EditText) view.findViewById(R.id.et_search);
		et_search.setFocusable(true);
		et_search.setFocusableInTouchMode(true);
		et_search.addTextChangedListener(textWatcher);
		rl_all = (RelativeLayout) view.findViewById(R.id.rl_all);
		mSelectAllTv = (TextView) view.findViewById(R.id.tv_all);
		iv_choose = (ImageView) view.findViewById(R.id.iv_choose);
		mSearchBarHintTv = (TextView) view.findViewById(R.id.iv_school_search_btn);
		rl_all.setVisibility(View.VISIBLE);
		mSelectAllTv.setVisibility(View.VISIBLE);
		iv_choose.setVisibility(View.VISIBLE);
		rl_all.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Toggles: if every row is already selected this deselects all, otherwise it
				// selects all.
				adapter.selectAll(!adapter.isSelectedAll());
				relatedPersonSelectedAdapter.setList(getSelectData());
				setRightButton();
				setHeaderView();
			}
		});
		// Passing false makes the header row not selectable, so taps on it go only to its own
		// click listeners.
		mRelatedListView.addHeaderView(view, null, false);
	}

	private void setRightButton()
	{
		ArrayList<RelatedPersonEntity.MessageBean> tempChooseList = new ArrayList<RelatedPersonEntity.MessageBean>();
		if (mKeepedList != null) {
			for (RelatedPersonEntity.MessageBean messageBean : mKeepedList) {
				// In resume mode only beans that are both enabled and selected count toward the
				// button label.
				if (messageBean.isEnable() && messageBean.isSelected()) {
					tempChooseList.add(messageBean);
				}
			}
		}
		else {
			// In fetch mode the count uses getSelectData, which ignores the enabled flag.
			tempChooseList = getSelectData();
		}
		mRightTitleTv.setEnabled(true);
		// For example, three chosen people give "完成(3)" and none gives plain "完成"; the button
		// stays enabled either way.
		if (tempChooseList.size() == 0) {
			mRightTitleTv.setText("完成");
		} else {
			mRightTitleTv.setText("完成" + "(" + tempChooseList.size()
					+ ")");
		}
	}

	private void setHeaderView()
	{
		if (adapter.isSelectedAll()) {
			if (!isNull) {
				iv_choose.setBackgroundResource(R.drawable.rb_gander_big_p);
				mSelectAllTv.setText("取消全部");
			}
		} else {
			iv_choose.setBackgroundResource(R.drawable.rb_gander_big_d);
			mSelectAllTv.setText("选择全部");
		}
	}

	private void initData()
	{
		adapter = new RelatedPersonAdapter(this);
		adapter.setCallback(new SimpleCallback()
		{
			@Override
			public void onCallback(Object data)
			{
				// Called after a row is toggled in the main list; it refreshes the header, the
				// strip and the button.
				if (data instanceof RelatedPersonEntity.MessageBean) {
					setHeaderView();
					relatedPersonSelectedAdapter.setList(getSelectData());
					setRightButton();
				}
			}
		});
		searchAdapter = new SearchRelatedPersonAdapter(
				ChooseRelatedPersonActivity.this);

		searchAdapter.setCallback(new SimpleCallback()
		{

			@Override
			public void onCallback(Object data)
			{
				// Only the strip is refreshed here; the header and the button count are not
				// updated from search toggles.
				relatedPersonSelectedAdapter.setList(getSelectData());
			}
		});
		mRelatedListView.setAdapter(adapter);
		getRelated();

	}
	
	public ArrayList<RelatedPersonEntity.MessageBean> getSelectData()
	{		
		mChooseList.clear();
		if (mKeepedList != null) {
			for (RelatedPersonEntity.MessageBean messageBean : mKeepedList) {
				if (messageBean.isSelected()) {
					mChooseList.add(messageBean);
				}
			}
		}
		else {
			// Guards against a missing entity or message list and returns an empty list in that
			// case.
			if (entity != null && entity.getMessage() != null) {
				for (RelatedPersonEntity.MessageBean messageBean : entity.getMessage()) {
					if (messageBean.isSelected()) {
						mChooseList.add(messageBean);
					}
				}
			}
		}
		return mChooseList;
	}

	private void checkData()
	{
		ArrayList<RelatedPersonEntity.MessageBean> selectedList = new ArrayList<RelatedPersonEntity.MessageBean>();
		// Unlike getSelectData, this branches on the isGoingOn flag rather than on mKeepedList,
		// and it skips null beans.
		if (mIsGoingOn) {
			if (mKeepedList != null) {
				for (RelatedPersonEntity.MessageBean messageBean : mKeepedList) {
					if (messageBean != null && messageBean.isSelected()) {
						selectedList.add(messageBean);
					}
				}
			}
		}
		else {
			if (entity != null && entity.getMessage() != null) {
				for (RelatedPersonEntity.MessageBean messageBean : entity.getMessage()) {
					if (messageBean != null && messageBean.isSelected()) {
						selectedList.add(messageBean);
					}
				}
			}

		}
		
		relatedPersonSelectedAdapter.setList(selectedList);
    }
	
	private void getRelated() {

		if (mIsGoingOn) {
			// Resume mode needs no network: the kept list is shown at once and the overlay is
			// hidden here instead of in the handler.
			adapter.setDataList(mKeepedList);
			Log.e(TAG, "----->> in isContinued 中！！！");
			hideTipsView();
			checkData();
			setHeaderView();
			setRightButton();

			rl_loading.setVisibility(View.GONE);

			relatedPersonSelectedAdapter.setList(getSelectData());
			
		} else {
			ExamineController.getInstance().getRelatedPerson(mCid,
					new SimpleCallback() {
						
						@Override
						public void onCallback(Object data) {
							// The callback's data is converted with toString and parsed as JSON;
							// only a non-null parse result counts as success.
							RelatedPersonEntity relatedPersonEntity = JsonUtils
									.jsonToBean(data.toString(),
											RelatedPersonEntity.class);
							Log.e(TAG, "------>>api return relatedPersonEntity is " + relatedPersonEntity);
							if (relatedPersonEntity != null) {
								// Hands the parsed entity to handler, where entity is assigned and
								// the views are updated.
								handler.sendMessage(handler.obtainMessage(0, relatedPersonEntity));
							} else {
								showTipsView(getString(R.string.network_or_server_error));
							}
						}
					});
		}
	}

	/**
	 * Built during field initialisation with no Looper, so it is bound to the thread that creates
	 * the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {

			rl_loading.setVisibility(View.GONE);

			entity = (RelatedPersonEntity) msg.obj;
			
			adapter.setDataList(entity.getMessage());
			Log.e(TAG, "handler ----->>" + entity.getMessage());
			
			checkData();
			
			setHeaderView();
			hideTipsView();
			setRightButton();
			// Passing on to super still lets any message callback or handleMessage run after the
			// updates above.
			super.dispatchMessage(msg);
		}
	};

	private boolean isContinue()
	{
		if (mKeepedList != null && mKeepedList.size() > 0) {
			isContinued = true;
			Log.e(TAG, "----->> isContinued = true! ");
		
		} else {
			mKeepedList = null;
		}
		return isContinued;
	}

	@Override
	protected void onStop()
	{
		isNull = false;
		super.onStop();
	}

	/**
	 * Filled by beforeTextChanged so onTextChanged can tell the first typed character from a
	 * cleared box.
	 */
	private String textBefore = ""; // 存放编辑文字变化之前的文字
	private TextWatcher textWatcher = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
			search = s.toString();
			// Search mode is used when the new text is non-empty, or the old text was empty.
			// Typing "a" into an empty box swaps in searchAdapter. An empty-to-empty change also
			// stays in search mode, with an empty filter that matches every name.
			if (!TextUtils.isEmpty(s) || textBefore.equals("")) {
				if (textBefore.equals("")) {
					mRelatedListView.setAdapter(searchAdapter);
					et_search.requestFocus();
				}
				searchAdapter.text = s.toString();
				search();
				return;
			}
			// Reached only when text went from non-empty to empty, so the full list adapter is
			// restored.
			searchAdapter.text = "";
			mRelatedListView.setAdapter(adapter);
			et_search.requestFocus();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{
			textBefore = s.toString(); // 赋值原来那个字符串
		}

		@Override
		public void afterTextChanged(Editable editable)
		{
			// The hint over the search box shows only while search is empty.
			if (StringUtil.isEmpty(search)) {
				mSearchBarHintTv.setVisibility(View.VISIBLE);
			} else {
				mSearchBarHintTv.setVisibility(View.GONE);
			}

		}
	};

	public void search()
	{
		if (entity == null) {
			searchAdapter.updateList(searchMember(mKeepedList));
		}else {
			// The cast assumes the entity's message list is an ArrayList.
			searchAdapter.updateList(searchMember((ArrayList<RelatedPersonEntity.MessageBean>) entity.getMessage()));
		}
	}

	// 按名字做不区分大小写的筛选
	public ArrayList<RelatedPersonEntity.MessageBean> searchMember(
			ArrayList<RelatedPersonEntity.MessageBean> data)
	{
		// A fresh list is built for every query, so the results never keep matches from an earlier
		// search.
		chooseList = new ArrayList<RelatedPersonEntity.MessageBean>();
		if (data == null) {
			return chooseList;
		}
		for (RelatedPersonEntity.MessageBean messageBean : data) {
			if (messageBean != null) {
				// Both sides are upper-cased, so "li" matches "Li Ming" and "ALI"; null beans are
				// skipped.
				String info = messageBean.getName().toUpperCase();
				if (info.contains(search.toUpperCase()))// 用包含做筛选
				{
					chooseList.add(messageBean);
				}
			}
		}
		return chooseList;
	}
}
