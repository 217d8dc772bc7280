/*
 * Shows the signed-in user's contacts as an expandable tree, with a search header and a
 * create-group action. onCreateView reads the otherSchool flag, initUI builds the list, header and
 * adapter, and initData then either starts an asynchronous load or shows a tip when the account
 * lacks power. Load results go through handler to setUI, which carries expansion state over with
 * checkData and feeds the adapter. A local broadcast receiver, live from onCreate until onDestroy
 * or clear, starts reloads or redraws. newInstance hands out one shared instance until clear drops
 * it.
 */
package com.belsatra.weixiao.view.fragment.contacts;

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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.ContactsController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ContactsPersonEntity;
import com.belsatra.weixiao.view.activity.contacts.MessageActivity;
import com.belsatra.weixiao.view.activity.contacts.SearchContactsActivity;
import com.belsatra.weixiao.view.activity.contacts.SetupBureauGroupActivity;
import com.belsatra.weixiao.view.activity.contacts.SetupGroupActivity;
import com.belsatra.weixiao.view.activity.me.UserProfileActivity;
import com.belsatra.weixiao.view.adapter.ContactsTreeAdapter;
import com.belsatra.weixiao.view.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ContactsFragment extends BaseFragment {
	public static List<ContactsPersonEntity> contactPersons = new ArrayList<ContactsPersonEntity>();
	public static final String ACTION_SEARCH = "ACTION_SEARCH";
	public static final String GROUPCHAT = "group";
	public static final String PERSONCHAT = "person";

	/**
	 * Shared instance returned by newInstance; only clear resets it to null.
	 */
	private static ContactsFragment sFragment;

	private ContactsTreeAdapter adapter;

	private ListView lv_list;
	private RelativeLayout rl_loading;
	private TextView tv_creat_group;
	private LinearLayout ll_search;
	/**
	 * Top-level nodes from the last load; null until the first result arrives, and used by
	 * checkData as the previous tree.
	 */
	private ArrayList<ContactsPersonEntity> list;
	private ContactsController controller;
	private View contextView;
	/**
	 * Copied from the hosting activity's intent extra; getContacts uses it to choose which
	 * controller query to run.
	 */
	private boolean otherSchool;

	/**
	 * Returns the same fragment on every call until clear runs, so the tab adapters reuse one
	 * instance.
	 */
	public static ContactsFragment newInstance() {
		if (sFragment == null) {
			sFragment = new ContactsFragment();
		}

		return sFragment;
	}

	/**
	 * Besides dropping the shared instance, this unregisters the receiver, so the next newInstance
	 * call builds a fresh fragment.
	 */
	public void clear() {
		sFragment = null;

		unregisterMyReceiver();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here, not with the view, so refresh broadcasts arrive for the fragment's
		// whole lifetime.
		registerMyReceiver();
	}

	@Override
	public void onDestroy() {
		unregisterMyReceiver();
		super.onDestroy();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because initData and setUI pass it to showTipsView and hideTipsView.
		contextView = inflater.inflate(R.layout.fragment_contacts, container, false);
		otherSchool = getActivity().getIntent().getBooleanExtra("otherSchool", false);

		initUI(contextView);
		initData();

		return contextView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	protected void initUI(View view) {
		rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
		lv_list = (ListView) view.findViewById(R.id.lv_list);

		// Runs before setAdapter because older Android ListViews accept header views only before
		// an adapter is set.
		setHeaderUI();

		adapter = new ContactsTreeAdapter(getActivity());
		adapter.otherSchool = getActivity().getIntent().getBooleanExtra("otherSchool", false);
		adapter.setCallback(callback);
		lv_list.setAdapter(adapter);

		// getContacts needs this controller, so initUI must run before initData.
		controller = new ContactsController();
	}

	private void setHeaderUI() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.header_contacts, null);
		ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
		ll_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchContactsActivity.class);
				// Handed over through a static field; it is still null if the search row is tapped
				// before the first load finishes.
				SearchContactsActivity.list = list;
				startActivity(intent);
			}
		});

		FrameLayout frame = (FrameLayout) view.findViewById(R.id.frame);
		frame.setVisibility(View.VISIBLE);
		view.findViewById(R.id.tv_creat_group).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Accounts with power open the bureau or the normal group setup, depending on the
				// registration type. Other accounts get a toast only when checked is 0 or 2.
				if (AccountController.hasPower()) {
					if (RegisterController.getInstance().isBureau()){
						Intent intent = new Intent(getActivity(), SetupBureauGroupActivity.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(getActivity(), SetupGroupActivity.class);
						startActivity(intent);
					}
				} else {
					if (AccountController.getAccount().checked == 0) {
						ToastUtil.showShortToast("请耐心等待审批。");
					} else if (AccountController.getAccount().checked == 2) {
						ToastUtil.showShortToast("您还未获得教师身份，请递交申请。");
					}
				}

			}
		});

		// Passing false makes the header itself unselectable, but the click listeners on its inner
		// views still fire.
		lv_list.addHeaderView(view, null, false);
	}

	@Override
	protected void initData() {
		// With power, the spinner stays visible until setUI hides it. Without power, a teacher
		// whose checked value is neither 0 nor 2 gets no tip text at all.
		if (AccountController.hasPower()) {
			getContacts();
			rl_loading.setVisibility(View.VISIBLE);
		} else {
			if (AccountController.isTeacher()) {
				if (AccountController.getAccount().checked == 0) {
					showTipsView(contextView, "请耐心等待审批。");
				} else if (AccountController.getAccount().checked == 2) {
					showTipsView(contextView, "您还未获得教师身份，请递交申请。");
				}
			} else {
				showTipsView(contextView, "请加入班级。");
			}

			rl_loading.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Both queries post their result as msg.obj. The handler was created on the fragment's
	 * constructing thread, so setUI touches views on that thread's looper.
	 */
	private void getContacts() {
		if (otherSchool) {
			controller.getOtherSchoolContacts(new SimpleCallback() {
				@Override
				public void onCallback(Object data) {
					handler.sendMessage(handler.obtainMessage(0, data));
				}
			});
		} else {
			controller.getContacts(true, new SimpleCallback() {
				@Override
				public void onCallback(Object data) {
					handler.sendMessage(handler.obtainMessage(0, data));
				}
			});
		}
	}

	/**
	 * The adapter calls this when a row is tapped. A node of "person" opens the profile with id
	 * and sid, and "group" opens the chat with gid. Other node values and non-entity data are
	 * ignored.
	 */
	private SimpleCallback callback = new SimpleCallback() {
		@Override
		public void onCallback(Object data) {
			if (data instanceof ContactsPersonEntity) {
				ContactsPersonEntity entity = (ContactsPersonEntity) data;
				if (entity.node.equals(PERSONCHAT)) {
					Intent intent = new Intent(getActivity(), UserProfileActivity.class);
					intent.putExtra("extra_uid_prifile", entity.id);
					intent.putExtra("sid", entity.sid);
					startActivity(intent);
				} else if (entity.node.equals(GROUPCHAT)) {
					Intent intent = new Intent(getActivity(), MessageActivity.class);
					intent.putExtra("gid", entity.id);
					startActivity(intent);
				}
			}
		}
	};

	private Handler handler = new Handler() {
		// Overriding dispatchMessage sends every message to setUI, whatever its what value.
		public void dispatchMessage(android.os.Message msg) {
			setUI(msg.obj);
		}
	};

	@SuppressWarnings("unchecked")
	private void setUI(Object data) {
		// Data that is not a List leaves list and the adapter unchanged, but the spinner is still
		// hidden and the tip is updated from the current count.
		rl_loading.setVisibility(View.GONE);
		if (data instanceof List) {
			list = checkData(list, (ArrayList<ContactsPersonEntity>) data);
			adapter.setData(list, false);
		}

		if (adapter.getCount() == 0) {
			showTipsView(contextView, "暂无相关数据");
		} else {
			hideTipsView(contextView);
		}
	}

	/**
	 * Returns the new data after copying over the expanded flags of matching old nodes. Two nodes
	 * match when both report children and their names are equal, and the merge then recurses into
	 * their child lists. Example: old [A expanded with child B expanded] and new [A, C] gives new
	 * A expanded with B expanded, while C keeps its default. A null old list returns the data
	 * untouched.
	 */
	private ArrayList<ContactsPersonEntity> checkData(ArrayList<ContactsPersonEntity> list,
			ArrayList<ContactsPersonEntity> data) {
		if (list != null) {
			for (ContactsPersonEntity old : list) {
				for (ContactsPersonEntity entity : data) {
					if (old.hasChild() && entity.hasChild() && old.name.equals(entity.name)) {
						entity.expanded = old.expanded;
						entity.data = checkData(old.data, entity.data);
					}
				}
			}
		}

		return data;
	}

	public static final String ACTION_ACCEPT = "ACTION_ACCEPT";
	public static final String ACTION_UPDATE_CONTACTS = "action_update_contacts";
	// 刷新通讯录的广播接收器
	private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Accounts without power ignore every broadcast.
			if (AccountController.hasPower()) {
				String action = intent.getAction();
				if (ACTION_ACCEPT.equals(action) || ACTION_UPDATE_CONTACTS.equals(action)) {
					getContacts();
					rl_loading.setVisibility(View.VISIBLE);
				} else if ("ACTION_PROFILE_CHANGED".equals(action)) {
					if (intent.hasExtra("entity")) {
						// A profile change only redraws the existing rows and does not reload from
						// the controller.
						adapter.notifyDataSetChanged();
					}
				} else if (ACTION_SEARCH.equals(action)) {

				}
			}
		}

	};

	private void registerMyReceiver() {
		IntentFilter myIntentFilter = new IntentFilter(ACTION_ACCEPT);
		myIntentFilter.addAction(ACTION_ACCEPT);
		myIntentFilter.addAction(ACTION_UPDATE_CONTACTS);
		myIntentFilter.addAction("ACTION_PROFILE_CHANGED");
		// Only broadcasts sent through LocalBroadcastManager inside this app reach the receiver.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRefreshReceiver, myIntentFilter);
	}

	private void unregisterMyReceiver() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRefreshReceiver);
	}
}
