/*
 * Screen that lets the user pick people from two contact groups, school teachers and bureau staff,
 * either one tap to return a single person or several picks confirmed with the title bar button.
 * Contacts load asynchronously through ContactsController and reach the handler, which fills both
 * groups, marks the people passed in through the "list" extra and shows the school group.
 * Selection lives in each person's isSelected flag, and getSelectData rebuilds the horizontal
 * strip of chosen people from those flags after every change. A search query swaps the list view
 * between the group adapter and the search adapter, filtering whichever tab is active.
 */
package com.belsatra.weixiao.view.activity.leave;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ContactsController;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ContactsPersonEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.SetupGroupAdapter;
import com.belsatra.weixiao.view.adapter.SetupGroupSearchAdapter;
import com.belsatra.weixiao.view.adapter.SetupGroupSelectedV3Adapter;
import com.belsatra.weixiao.view.customview.HorizontalListView;

import java.util.ArrayList;

public class LeaveChooseLeaderActivity extends BaseActivity {

	private static final String TAG = "LeaveChooseLeaderActivi";
	/**
	 * Chosen from the "type" extra. In this mode a tap in either adapter returns that person in
	 * the "entity" extra and finishes, and the bottom strip and select-all controls are hidden.
	 */
	public static final int TYPE_RADIO = 0;// 单选（点击即选中）
	public static final int TYPE_GROUP = 1;// 多选（多选后点击完成返回选择的项）
	/**
	 * Static hand-off for results: choose() stores the confirmed multi-selection here instead of
	 * in the result intent. searchmember also reassigns it with each search's matches, so its
	 * contents are whatever was written last.
	 */
	public static ArrayList<ContactsPersonEntity> chooseList = new ArrayList<>();

	private ImageView iv_bureau_bottom_line;
	private ImageView iv_school_bottom_line;
	private EditText et_search;
	private TextView iv_school_search_btn;
	/**
	 * 0 means the school tab is shown and 1 the bureau tab; search and setIndicatorUI branch on
	 * it.
	 */
	private int indicatorIndex = 0;
	/**
	 * Reused buffer: getSelectData clears and refills this same instance on every call, so any
	 * earlier caller holding it sees the new contents.
	 */
	private ArrayList<ContactsPersonEntity> choosedList = new ArrayList<ContactsPersonEntity>();
	private TextView sub_title_bar_btn_right;// 右侧完成按钮

	private int type;
	private String title;
	private RelativeLayout rl_all;
	private RelativeLayout rl_loading;
	private TextView tv_all;
	private TextView tv_title;
	private TextView tv_bureau_title;
	private ImageView iv_choose;
	private ListView list_view_school;
	private RelativeLayout rl_school_teachers;
	private RelativeLayout rl_bureau_teachers;

	private SetupGroupSelectedV3Adapter setupGroupSelectedAdapter;
	private HorizontalListView hlv_add_list;
	private SetupGroupAdapter adapter;
	private SetupGroupSearchAdapter searchAdapter;
	private LinearLayout ll_bottom;

	/**
	 * Raw list delivered by the contacts load. It stays null until the handler runs, and several
	 * callbacks use that null as a "not loaded yet" guard.
	 */
	private ArrayList<ContactsPersonEntity> entity;
	private ContactsPersonEntity schoolEntitys; // 全部的学校的教师
	private ContactsPersonEntity bureauEntitys; // 全部的教育局的教师
	/**
	 * People who should start selected, taken from the "list" extra; checkData matches them by
	 * both id and sid.
	 */
	private ArrayList<ContactsPersonEntity> list = new ArrayList<ContactsPersonEntity>();
	private ArrayList<ContactsPersonEntity> memberList = new ArrayList<ContactsPersonEntity>();
	private boolean hideSelf;// 是否隐藏自己

	private String search;
	/**
	 * Text from just before the current edit. It tells onTextChanged whether the field is going
	 * from empty to non-empty or back.
	 */
	private String textBefore = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_SEND_LIST);
		setContentView(R.layout.activity_choose_leader);
		initUI();
		initData();
	}

	/**
	 * 搜索字符
	 */
	public void search() {
		if (entity == null) {
			return;
		}
		if (indicatorIndex == 0) {
			searchAdapter.updateList(searchmember(schoolEntitys.data));
		} else if (indicatorIndex == 1) {
			searchAdapter.updateList(searchmember(bureauEntitys.data));
		}
	}

	/**
	 * 搜索本地通讯录的人
	 */
	public ArrayList<ContactsPersonEntity> searchmember(ArrayList<ContactsPersonEntity> data) {
		chooseList = new ArrayList<>();
		for (ContactsPersonEntity classGroupMembersEntity: data) {
			if (classGroupMembersEntity != null && classGroupMembersEntity.data != null) {
				if (classGroupMembersEntity != null) {
					String info = classGroupMembersEntity.name.toUpperCase();
					if (info.contains(search.toString().toUpperCase())) {
						chooseList.add(classGroupMembersEntity);
					}
				}
			}
		}
		return chooseList;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Captured before the change so onTextChanged can compare the old and new text.
			textBefore = s.toString();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			search = s.toString();
			// Clearing the last character (old "a", new "") restores the grouped adapter and drops
			// the search highlight text.
			if (TextUtils.isEmpty(s) && !LeaveChooseLeaderActivity.this.textBefore.equals("")) {
				searchAdapter.text = "";
				list_view_school.setAdapter(adapter);
				et_search.requestFocus();
			} else {
				// The first character typed into an empty field switches the list to search
				// results; later keystrokes only refilter.
				if (LeaveChooseLeaderActivity.this.textBefore.equals("")) {
					list_view_school.setAdapter(searchAdapter);
					et_search.requestFocus();
				}
				searchAdapter.text = s.toString();
				search();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The search button shows only while the query is empty.
			if (StringUtil.isEmpty(search)) {
				iv_school_search_btn.setVisibility(View.VISIBLE);
			} else {
				iv_school_search_btn.setVisibility(View.GONE);
			}
		}
	};

	private void initUI() {

		type = getIntent().getIntExtra("type", TYPE_RADIO);
		hideSelf = getIntent().getBooleanExtra("hideSelf", false);
		title = getIntent().getStringExtra("title");
		// Unchecked cast of the serializable extra; a missing extra leaves list null, which makes
		// checkData preselect nobody.
		list = (ArrayList<ContactsPersonEntity>) getIntent().getSerializableExtra("list");
		hlv_add_list = (HorizontalListView) findViewById(R.id.hlv_add_list);
		sub_title_bar_btn_right = (TextView) findViewById(R.id.sub_title_bar_btn_right);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_hlv_bottom);
		list_view_school = (ListView) findViewById(R.id.list_view_school);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		rl_loading.setVisibility(View.VISIBLE);

		// Single-pick mode needs no confirmation strip, so the bottom bar and horizontal list are
		// hidden and the default title differs.
		if(type == TYPE_RADIO) {
			if(StringUtil.isEmpty(title)) {
				title = "选择审批人";
			}
			ll_bottom.setVisibility(View.GONE);
			hlv_add_list.setVisibility(View.GONE);
		}else {
			if(StringUtil.isEmpty(title)) {
				title = "选择知会人";
			}
			ll_bottom.setVisibility(View.VISIBLE);
			hlv_add_list.setVisibility(View.VISIBLE);
		}
		setupGroupSelectedAdapter = new SetupGroupSelectedV3Adapter(this);
		setupGroupSelectedAdapter.setCallback(callbackRemove);
		hlv_add_list.setAdapter(setupGroupSelectedAdapter);

		// Clicking the title bar's right-hand "完成" button confirms the multi-selection through
		// choose().
		updateLeftSubTitleTextBar(title, "取消", "完成", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				choose();
			}
		});
		setRightTitleBarBtnVisable(View.GONE);

		initHeader();
	}

	/**
	 * The active tab gets the highlight colour on its underline and title, and the other tab is
	 * drawn plain.
	 */
	private void setIndicatorUI() {
		if (indicatorIndex == 0) {
			iv_school_bottom_line.setBackgroundResource(R.color.v3_title_right_text_white_p);
			tv_title.setTextColor(getResources().getColor(R.color.v3_title_right_text_white_p));
			iv_bureau_bottom_line.setBackgroundResource(R.color.white);
			tv_bureau_title.setTextColor(getResources().getColor(R.color.text_second_color));
		} else {
			iv_school_bottom_line.setBackgroundResource(R.color.white);
			tv_title.setTextColor(getResources().getColor(R.color.text_second_color));
			iv_bureau_bottom_line.setBackgroundResource(R.color.v3_title_right_text_white_p);
			tv_bureau_title.setTextColor(getResources().getColor(R.color.v3_title_right_text_white_p));
		}
	}


	/**
	 * Tab switch: the grouped adapter takes the tab's people, and if a query is active it is rerun
	 * so the search results follow the new tab.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.rl_school_teachers:
					indicatorIndex = 0;
					Log.e(TAG, "----->> 选择本校教师 ："+schoolEntitys);
					adapter.setDataList(schoolEntitys);
					break;
				case R.id.rl_bureau_bg:
					indicatorIndex = 1;
					Log.e(TAG, "----->> 选择本校教师 ："+bureauEntitys);
					adapter.setDataList(bureauEntitys);
					break;
				default:
					break;
			}
			if (!StringUtil.isEmpty(search)) {
				search();
			}
			setIndicatorUI();
			adapter.notifyDataSetChanged();
			setHeaderView();
		}
	};

	/**
	 * Called by the selected-people strip when an item is tapped. Items with enable false stay in
	 * the strip; the others are removed there and unchecked in both groups once data has loaded.
	 */
	private SimpleCallback callbackRemove = new SimpleCallback() {
		@Override
		public void onCallback(Object data) {
			if (data instanceof ContactsPersonEntity) {
				ContactsPersonEntity obj = (ContactsPersonEntity) data;
				if (obj.enable) {

					setupGroupSelectedAdapter.remove(obj);
					setupGroupSelectedAdapter.notifyDataSetChanged();
					if (entity != null && list != null) {
						removeSchoolSelete(obj);
						removeBureauSelete(obj);
						adapter.notifyDataSetChanged();
						searchAdapter.notifyDataSetChanged();
						setHeaderView();
						setRightButton();
					}
				}
			}
		}
	};



	/**
	 * Clears isSelected on the first bureau entry whose id equals obj.id, considering only entries
	 * with non-null data, and stops there.
	 */
	private void removeBureauSelete(ContactsPersonEntity obj) {
		for (ContactsPersonEntity classGroupMembersEntity : bureauEntitys.data) {
			if (classGroupMembersEntity != null && classGroupMembersEntity.data != null) {
				if (classGroupMembersEntity != null && obj.id == classGroupMembersEntity.id) {
					classGroupMembersEntity.isSelected = false;
					break;
				}
			}
		}
	}

	/**
	 * Same as removeBureauSelete, applied to the school group.
	 */
	private void removeSchoolSelete(ContactsPersonEntity obj) {
		for (ContactsPersonEntity classGroupMembersEntity : schoolEntitys.data) {
			if (classGroupMembersEntity != null && classGroupMembersEntity.data != null) {
				if (classGroupMembersEntity != null && obj.id == classGroupMembersEntity.id) {
					classGroupMembersEntity.isSelected = false;
					break;
				}
			}
		}
	}

	private void choose() {
		// The strip's list is the confirmed selection. It goes out through the static chooseList,
		// and the result intent carries no extras.
		ArrayList<ContactsPersonEntity> list = setupGroupSelectedAdapter.getList();
		Intent intent = new Intent();
		chooseList = list;
		setResult(RESULT_OK,intent);
		finish();

	}

	private void initHeader() {

		View view = LayoutInflater.from(this).inflate(R.layout.header_class_group_title, null);
		et_search = (EditText) view.findViewById(R.id.et_search);
		et_search.setFocusable(true);
		et_search.setFocusableInTouchMode(true);
		et_search.addTextChangedListener(textWatcher);
		rl_all = (RelativeLayout) view.findViewById(R.id.rl_all);
		tv_all = (TextView) view.findViewById(R.id.tv_all);
		iv_choose = (ImageView) view.findViewById(R.id.iv_choose);
		iv_school_search_btn = (TextView) view.findViewById(R.id.iv_school_search_btn);
		// In single-pick mode the row stays laid out but its text and check icon are invisible,
		// and its click handler returns early.
		if (type == TYPE_RADIO) {
			rl_all.setVisibility(View.VISIBLE);
			tv_all.setVisibility(View.INVISIBLE);
			iv_choose.setVisibility(View.INVISIBLE);
		} else {
			rl_all.setVisibility(View.VISIBLE);
			tv_all.setVisibility(View.VISIBLE);
			iv_choose.setVisibility(View.VISIBLE);
		}

		rl_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == TYPE_RADIO) {
					return;
				}
				// Toggles select-all on the grouped adapter, then rebuilds the strip and button
				// count from the isSelected flags.
				adapter.selectAll(!adapter.isSelectedAll());
				setupGroupSelectedAdapter.setList(getSelectData());
				setRightButton();
				setHeaderView();
			}
		});
		// Added as a non-selectable header so it scrolls with the list.
		list_view_school.addHeaderView(view, null, false);

		rl_school_teachers = (RelativeLayout) view.findViewById(R.id.rl_school_teachers);
		// The bureau tab is looked up in the activity layout, while the school tab comes from the
		// inflated header view.
		rl_bureau_teachers = (RelativeLayout) findViewById(R.id.rl_bureau_bg);

		rl_school_teachers.setOnClickListener(clickListener);
		rl_bureau_teachers.setOnClickListener(clickListener);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_bureau_title = (TextView) findViewById(R.id.tv_bureau_title);
		iv_school_bottom_line = (ImageView) findViewById(R.id.iv_school_bottom_line);
		iv_bureau_bottom_line = (ImageView) findViewById(R.id.iv_bureau_bottom_line);

		setIndicatorUI();
	}

	private void setRightButton() {
		// Counts across both groups; for example 3 picks show "完成(3)" and none shows "完成". The
		// button stays enabled even with nothing picked.
		int count = getSelectData().size();
		sub_title_bar_btn_right.setEnabled(true);
		if (count == 0) {
			sub_title_bar_btn_right.setText("完成");
		} else {
			sub_title_bar_btn_right.setText("完成(" + count + ")");
		}
	}

	private void setHeaderView() {
		// The header's check icon and label reflect whether the grouped adapter reports everything
		// selected.
		boolean isSelectedAll = false;
		if (adapter.isSelectedAll()) {
			isSelectedAll = true;
		}
		if (isSelectedAll) {
			iv_choose.setBackgroundResource(R.drawable.rb_gander_big_p);
			tv_all.setText("取消全部");
		} else {
			iv_choose.setBackgroundResource(R.drawable.rb_gander_big_d);
			tv_all.setText("选择全部");
		}
	}

	private void initData() {

		adapter = new SetupGroupAdapter(this);
		adapter.setHideGroupChoose(true);
		// Tap on a person in grouped view: single-pick returns that person at once, and multi-pick
		// refreshes the header, the strip and the count.
		adapter.setCallback(new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				if (data instanceof ContactsPersonEntity) {
					ContactsPersonEntity classMemberEntity = (ContactsPersonEntity) data;
					if (type == TYPE_RADIO) {
						Intent intent = new Intent();
						intent.putExtra("entity", classMemberEntity);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						setHeaderView();
						setupGroupSelectedAdapter.setList(getSelectData());
						setRightButton();
					}
				}
			}
		});
		searchAdapter = new SetupGroupSearchAdapter(this);
		// Same as the grouped callback, but the select-all header is not refreshed here.
		searchAdapter.setCallback(new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				if (data instanceof ContactsPersonEntity) {
					ContactsPersonEntity classMemberEntity = (ContactsPersonEntity) data;
					if (type == TYPE_RADIO) {
						Intent intent = new Intent();
						intent.putExtra("entity", classMemberEntity);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						setupGroupSelectedAdapter.setList(getSelectData());
						setRightButton();
					}
				}
			}
		});
		list_view_school.setAdapter(adapter);
		// 获取数据
		getAllLeader();
	}

	public ArrayList<ContactsPersonEntity> getSelectData() {
		// Walks school then bureau, so school picks come first in the result. Both groups must
		// already be loaded.
		choosedList.clear();
		for (ContactsPersonEntity schoolMemberEntity : schoolEntitys.data) {
			if (schoolMemberEntity.isSelected) {
				choosedList.add(schoolMemberEntity);
			}
		}
		for (ContactsPersonEntity schoolMemberEntity : bureauEntitys.data) {
			if (schoolMemberEntity.isSelected) {
				choosedList.add(schoolMemberEntity);
			}
		}
		return choosedList;
	}

	private void checkData() {
		ArrayList<ContactsPersonEntity> selectedList = new ArrayList<ContactsPersonEntity>();

		// Runs only after loading and only when a preselection list was supplied; otherwise the
		// strip is set to an empty list.
		if (entity != null && list != null) {

			for (ContactsPersonEntity classGroupMembersEntity : schoolEntitys.data) {
				if (classGroupMembersEntity != null && classGroupMembersEntity.data != null) {
					if (classGroupMembersEntity != null) {
						for (ContactsPersonEntity groupChatMemberEntity : list) {
							// A person counts as preselected only if id and sid both match, so the
							// same id from a different sid is not marked.
							if (groupChatMemberEntity != null && groupChatMemberEntity.id == classGroupMembersEntity.id && groupChatMemberEntity.sid.equals(classGroupMembersEntity.sid)) {
								classGroupMembersEntity.isSelected = true;
								selectedList.add(classGroupMembersEntity);
							}
						}
					}
				}
			}
			for (ContactsPersonEntity classGroupMembersEntity : bureauEntitys.data) {
				if (classGroupMembersEntity != null && classGroupMembersEntity.data != null) {
					if (classGroupMembersEntity != null) {
						for (ContactsPersonEntity groupChatMemberEntity : list) {
							if (groupChatMemberEntity != null && groupChatMemberEntity.id == classGroupMembersEntity.id && groupChatMemberEntity.sid.equals(classGroupMembersEntity.sid)) {
								classGroupMembersEntity.isSelected = true;
								selectedList.add(classGroupMembersEntity);
							}
						}
					}
				}
			}
		}
		setupGroupSelectedAdapter.setList(selectedList);
	}

	private void getAllLeader() {
		// A non-null result is posted to the handler for processing there, and a null result shows
		// the network or server error tip instead.
		ContactsController.getInstance().getContacts(new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				if (data != null ) {
					handler.sendMessage(handler.obtainMessage(0, data));

				} else {
					showTipsView(getString(R.string.network_or_server_error));
				}
			}
		});
	}

	private Handler handler = new Handler() {
		// Overrides dispatchMessage, so every message posted here is treated as loaded contact
		// data regardless of its what code.
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			rl_loading.setVisibility(View.GONE);
			// Unchecked cast; the loaded list must hold the bureau group at index 1 and the school
			// group at index 2.
			entity = (ArrayList<ContactsPersonEntity>) msg.obj;

			// 老师全部的数据
			schoolEntitys = entity.get(2);
			// 教育局全部的老师
			bureauEntitys = entity.get(1);
			// Unless hideSelf was requested, the current user, built from ConfigDao and
			// MainConfig.sid, is prepended to a non-empty school group so it appears first and can
			// be picked.
			if (!hideSelf && entity != null && schoolEntitys != null && !schoolEntitys.data.isEmpty()) {
				if (schoolEntitys != null) {
					ContactsPersonEntity me = new ContactsPersonEntity();
					me.id = ConfigDao.getInstance().getUID();
					me.avatar = ConfigDao.getInstance().getAvatarUrl();
					me.name = ConfigDao.getInstance().getRealName();
					me.sid = MainConfig.sid;
					schoolEntitys.data.add(0, me);
				}
			}
			// Runs before the adapter gets the data so preselected people already show as checked;
			// the school tab is the default view.
			checkData();

			adapter.setDataList(schoolEntitys);
			setHeaderView();
			hideTipsView();
			setRightButton();
		}

		;
	};

}
