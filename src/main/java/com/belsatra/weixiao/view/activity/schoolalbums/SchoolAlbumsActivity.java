/*
 * Shows the campus album list in a school section and a class section, fetched from
 * SchoolAlbumsController and drawn by setUI. onCreate builds the views, sets up the title bar and
 * search row, then fetches. A local broadcast receiver registered in initUI reloads the list when
 * REFRESH_SCHOOL_ALBUM or ADD_OR_DELETE_ALBUM arrives, including the one newAlbum sends after it
 * creates an album. The last fetched result is kept in the entity field, which both setUI and the
 * search row read. Only school masters get the add button and its popup.
 */
package com.belsatra.weixiao.view.activity.schoolalbums;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.SchoolAlbumsController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.NewSchoolAlbumResultEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SchoolAlbumsEntity;
import com.belsatra.weixiao.model.jentity.SchoolAlbumsListEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.SchoolAlbumsAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.CustomPopupListWindow;

import java.util.ArrayList;
import java.util.Iterator;

public class SchoolAlbumsActivity extends BaseActivity {

	/**
	 * Local broadcast actions this screen listens for; other screens send them to make it reload,
	 * and both lead to the same getData call.
	 */
	public static final String REFRESH_SCHOOL_ALBUM = "REFRESH_SCHOOL_ALBUM";
	public static final String ADD_OR_DELETE_ALBUM = "ADD_OR_DELETE_ALBUM";

	/**
	 * Never reassigned in this class, so every controller call and the add-photos intent carry 0.
	 */
	private long cid = 0;

	private RelativeLayout rl_loading;
	private ListView lv_list;
	private SchoolAlbumsAdapter adapter;

	private LinearLayout ll_search;
	private TextView tv_search;

	private Dialog loadingDialog;

	/**
	 * Holds the most recent successful fetch; it stays null until the first one and keeps its old
	 * value when a later fetch fails.
	 */
	private SchoolAlbumsEntity entity;

	private PopupWindow popupWindow;
	private RelativeLayout rightButton;

	private Dialog dialog;

	private BroadcastReceiver newReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initUI must set the content view before setInitUI looks up views, and
		// getData runs last so its callback finds the adapter and loading view ready.
		super.onCreate(savedInstanceState);
		initData();
		initUI();
		setInitUI();

		getData();
	}

	private void initData() {
		setTipsIcon(R.drawable.icon_not_have_growth_main_foot);
		setTipsTextColor(R.color.text_note_color_v3);
	}

	private void initUI() {
		setContentView(R.layout.activity_school_albums);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		// Stays visible until the first fetch callback, which hides it whatever the outcome.
		rl_loading.setVisibility(View.VISIBLE);
		lv_list = (ListView) findViewById(R.id.lv_list);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		tv_search = (TextView) findViewById(R.id.tv_search);

		adapter = new SchoolAlbumsAdapter(SchoolAlbumsActivity.this);
		lv_list.setAdapter(adapter);

		loadingDialog = CustomDialog.createCustomLoadingDialog(this);

		// Registered here and removed in onDestroy, so reloads happen only while this activity
		// exists.
		registerNewReceivers();
	}

	private void setInitUI() {
		// Non-masters get a plain title with no right button (a -1 icon and a null listener).
		if (AccountController.isSchoolMaster()) {
			updateSubTitleBar("校园相册", R.drawable.icon_add_right, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPopup();
				}
			});
		} else {
			updateSubTitleBar("校园相册", -1, null);
		}
		findViewById(R.id.iv_line_top_class).setVisibility(View.GONE);
		tv_search.setText("搜索相册");
		ll_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// albums not loaded yet
				if (entity == null) {
					return;
				}
				// Flattens both sections into one list for the search screen, school albums first,
				// and sets isSchool because the search screen only gets the flat list; for
				// example, 2 school and 3 class albums give 5 items, and the first 2 are tagged 0.
				ArrayList<SchoolAlbumsListEntity> list = new ArrayList<SchoolAlbumsListEntity>();
				if (entity.school != null && entity.school.list != null) {
					for (SchoolAlbumsListEntity entity2 : entity.school.list) {
						entity2.isSchool = 0;
					}
					list.addAll(entity.school.list);
				}
				if (entity.classes != null && entity.classes.list != null) {
					for (SchoolAlbumsListEntity entity2 : entity.classes.list) {
						entity2.isSchool = 1;
					}
					list.addAll(entity.classes.list);
				}
				Intent intent = new Intent(SchoolAlbumsActivity.this, SearchAlbumActivity.class);
				intent.putExtra("data", list);
				startActivity(intent);
			}
		});
	}

	private void getData() {
		SchoolAlbumsController.getInstance().getSchoolAlbums(cid, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				// The callback type decides the outcome: an albums entity means success, a
				// ResultEntity carries a server message, and anything else is treated as a network
				// or server failure.
				if (data instanceof SchoolAlbumsEntity) {
					entity = (SchoolAlbumsEntity) data;
					setUI();
				} else if (data instanceof ResultEntity) {
					// This local shadows the field, so an error leaves the previously loaded
					// albums in place.
					ResultEntity entity = (ResultEntity) data;
					showTipsView(entity.getMessage());
				} else {
					showTipsView(getString(R.string.network_or_server_error));
				}
				rl_loading.setVisibility(View.GONE);
			}
		});
	}

	private void setUI() {
		if (entity != null) {
			// The list is shown only when at least one section has items; two empty or missing
			// sections fall through to the no-albums tip.
			if ((entity.classes != null && entity.classes.list != null && entity.classes.list.size() > 0) || (entity.school != null && entity.school.list != null && entity.school.list.size() > 0)) {
				// Each non-null section becomes one group, school before class, so the adapter
				// gets one or two groups; with 3 school albums and null classes it gets a single
				// group of 3, and an empty school list still becomes an empty first group if
				// classes has items.
				ArrayList<ArrayList<SchoolAlbumsListEntity>> allList = new ArrayList<ArrayList<SchoolAlbumsListEntity>>();
				if (entity.school != null && entity.school.list != null) {
					for (SchoolAlbumsListEntity entity2 : entity.school.list) {
						entity2.isSchool = 0;
					}
					allList.add(entity.school.list);
				}
				if (entity.classes != null && entity.classes.list != null) {
					for (SchoolAlbumsListEntity entity2 : entity.classes.list) {
						entity2.isSchool = 1;
					}
					allList.add(entity.classes.list);
				}
				adapter.setList(allList);
				adapter.notifyDataSetChanged();
				findViewById(R.id.iv_line_top_class).setVisibility(View.GONE);
				hideTipsView();
			} else {
				showTipsView("暂无相册");
			}
		} else {
			showTipsView(getString(R.string.network_or_server_error));
		}
	}

	/**
	 * use to show popup
	 */
	private void showPopup() {
		// Built once and reused on later taps; the listener refers to the field, which is set
		// before any item can be clicked.
		if (popupWindow == null) {
			String[] items = { "添加照片", "新建相册" };
			AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (position == 0) {
						Intent intent = new Intent(SchoolAlbumsActivity.this, SchoolAddPhotosActivity.class);
						intent.putExtra("cid", cid);
						startActivity(intent);
					} else if (position == 1) {
						showDialog();
					}
					// Dismissed after either choice, and for any other position too.
					popupWindow.dismiss();
				}
			};
			popupWindow = CustomPopupListWindow.getCustomPopupWindow(this, items, onItemClickListener);
		}
		rightButton = (RelativeLayout) findViewById(R.id.sub_title_bar_ll_right);
		popupWindow.showAsDropDown(rightButton);
	}

	private void showDialog() {
		// Created once; the edit listener is attached again every time the dialog is shown.
		if (dialog == null) {
			dialog = CustomDialog.createEditNewDialog("新建相册", "请为此相簿输入名称。", "取消", "存储", this, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					switch (i) {
					case CustomDialog.FIRST_BUTTON_CLICK:
						dialogInterface.dismiss();
						break;
					case CustomDialog.SECOND_BUTTON_CLICK:
						String content = CustomDialog.getEditContent(dialog);
						// An empty name keeps the dialog open and sends nothing.
						if (!StringUtil.isEmpty(content)) {
							newAlbum(content);
							dialogInterface.dismiss();
						}
						break;
					}
				}
			});
		}
		CustomDialog.setEditDialogListener(dialog, this);

		dialog.show();
	}

	private void newAlbum(String name) {
		loadingDialog.show();
		SchoolAlbumsController.getInstance().newAlbum(cid, name, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				if (data instanceof NewSchoolAlbumResultEntity) {
					NewSchoolAlbumResultEntity entity = (NewSchoolAlbumResultEntity) data;
					if (entity.isResult()) {
						// On success the server message is shown and REFRESH_SCHOOL_ALBUM is
						// broadcast, which this activity's own receiver catches to reload the
						// list.
						CustomDialog.resultOk(loadingDialog, entity.getMessage().message, SchoolAlbumsActivity.this, null, false);
						Intent intent = new Intent(REFRESH_SCHOOL_ALBUM);
						LocalBroadcastManager.getInstance(SchoolAlbumsActivity.this).sendBroadcast(intent);
					} else {
						ToastUtil.showShortToast(entity.getMessage().message);
					}
				} else {
					ToastUtil.showShortToast(R.string.network_or_server_error);
				}
				// Runs for every outcome, after the result has been handled.
				loadingDialog.dismiss();
			}
		});
	}

	private void registerNewReceivers() {
		IntentFilter orderFilter = new IntentFilter();
		orderFilter.addAction(REFRESH_SCHOOL_ALBUM);
		orderFilter.addAction(ADD_OR_DELETE_ALBUM);
		newReceiver = new NewBroadcastReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(newReceiver, orderFilter);
	}

	private void unregisterNewReceivers() {
		// The field is null only if registration never ran.
		if (newReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(newReceiver);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterNewReceivers();
	}

	private class NewBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				// Both actions trigger the same full reload; no extras on the intent are read.
				if (REFRESH_SCHOOL_ALBUM.equals(action) || ADD_OR_DELETE_ALBUM.equals(action)) {
					getData();
				}
			}
		}
	}
}
