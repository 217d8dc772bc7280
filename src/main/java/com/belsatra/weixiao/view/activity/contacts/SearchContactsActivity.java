/*
 * Filters the contact tree held in the static list field by a typed name. A caller must assign
 * that field before starting this screen, as SetupBureauGroupActivity does. Each text change
 * rebuilds searchList by walking the tree recursively and collecting matching leaf entries, then
 * hands the result to the adapter. In TYPE_SEARCH_CONTACTS mode a tap opens a person's profile or
 * a group's chat. In any other mode the tapped entity is returned to the caller as the result and
 * the screen closes.
 */
package com.belsatra.weixiao.view.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.model.jentity.ContactsPersonEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.me.UserProfileActivity;
import com.belsatra.weixiao.view.adapter.ContactsAdapter;

import java.util.ArrayList;

public class SearchContactsActivity extends BaseActivity {

	public static final int TYPE_SEARCH_CONTACTS = 0;//搜索联系人
	public static final int TYPE_SEARCH_GROUP_CONTACTS = 1;//搜索多选联系人
	
	/**
	 * Static and shared by every instance. The tree searched is whatever a caller last assigned
	 * here, and it starts as an empty list.
	 */
	public static  ArrayList<ContactsPersonEntity> list  = new ArrayList<ContactsPersonEntity>();
	
	private EditText editText;
	private ListView listView;
	public ContactsAdapter contactAdapter;
	private int type;
	/**
	 * Rebuilt on each non-empty query. The click handler indexes into it directly, so it must be
	 * the same list the adapter is showing.
	 */
	private ArrayList<ContactsPersonEntity> searchList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_FIND_FRIEND);
		initView();
		initData();
	}

	private void initView() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_search_friend, null);
		setContentView(view);
		
		editText = (EditText) findViewById(R.id.edit_text);
		listView = (ListView) findViewById(R.id.list_view);
		// Touching the results hides the keyboard. Returning false leaves scrolling and item
		// clicks to the list itself.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyBoard(SearchContactsActivity.this);
				return false;
			}
		});
	}

	private void initData() {
		Intent intent = getIntent();
		
		updateSubTitleTextBar("", "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyBoard(SearchContactsActivity.this);
				finish();
			}
		});
		// The left title-bar area is hidden, so the 取消 action set above, which hides the keyboard
		// and finishes, is the way out.
		RelativeLayout sub_title_bar_ll_left = (RelativeLayout) findViewById(R.id.sub_title_bar_ll_left);
		sub_title_bar_ll_left.setVisibility(View.GONE);
		
		// Defaults to TYPE_SEARCH_CONTACTS. Any other value, such as TYPE_SEARCH_GROUP_CONTACTS,
		// makes a tap return the entity instead of navigating.
		type = intent.getIntExtra("type", TYPE_SEARCH_CONTACTS);
		contactAdapter = new ContactsAdapter(this, null);
		listView.setAdapter(contactAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The tap position maps straight into searchList because the adapter was given
				// that same list.
				ContactsPersonEntity entity = searchList.get(position);
				if (SearchContactsActivity.this.type == TYPE_SEARCH_CONTACTS) {
					// In this mode, entities whose node is neither person nor group do nothing
					// when tapped.
					if ("person".equals(entity.node)) {
						Intent intent = new Intent(SearchContactsActivity.this,UserProfileActivity.class);
						intent.putExtra("extra_uid_prifile", entity.id);
						intent.putExtra("sid", entity.sid);
						startActivity(intent);
					} else if ("group".equals(entity.node)) {
						Intent intent = new Intent(SearchContactsActivity.this, MessageActivity.class);
						intent.putExtra("gid", entity.id);
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent();
					intent.putExtra("entity", entity);
					SearchContactsActivity.this.setResult(RESULT_OK, intent);
					SearchContactsActivity.this.finish();
				}
			}
		});
		editText.addTextChangedListener(textWatcher);
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The query is trimmed, so typing only spaces clears the results.
			searchContacts(s.toString().trim());
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override
		public void afterTextChanged(Editable s) {}
	};

	/**
	 * 遍历所有通讯录查找名称符合条件的联系人
	 */
	private void searchContacts(String name) {
		// An empty query shows no rows. searchList keeps its previous contents, but no row can be
		// tapped.
		if (TextUtils.isEmpty(name)) {
			contactAdapter.setDataList(null);
		} else {
			searchList = new ArrayList<ContactsPersonEntity>();
			getSearchList(list,name);
			contactAdapter.setDataList(searchList);
		}
	}
	
	/**
	 * Works depth-first, and the list parameter shadows the static field. Entries with children
	 * are descended into and never matched themselves, so only leaves are collected, in tree
	 * order. For example, a tree [A{x, y}, z] yields matches in the order x, y, z.
	 */
	private void getSearchList(ArrayList<ContactsPersonEntity>list, String name){
		for (ContactsPersonEntity en : list) {
			if (en.hasChild()) {
				getSearchList(en.data, name);
			} else {
				if(equalsName(en, name)){
					searchList.add(en);
				}
			}
		
		}
	}
	
	/**
	 * Matching is a case-sensitive String.contains test on name. Bureau users can match both
	 * person and group leaves, while others match only person leaves. For example, the query 张
	 * matches a group named 张家 only for bureau users.
	 */
	private boolean equalsName(ContactsPersonEntity entity, String name){
		boolean equals = false;
		if(RegisterController.getInstance().isBureau()){
			if(("person".equals(entity.node) && entity.name.contains(name))
					|| ("group".equals(entity.node) && entity.name.contains(name))){
				equals = true;
			}
		}else{
			if("person".equals(entity.node) && entity.name.contains(name)){
				equals = true;
			}
		}
		return equals;
	}

}
