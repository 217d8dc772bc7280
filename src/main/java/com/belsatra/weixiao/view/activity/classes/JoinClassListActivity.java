/*
 * Shows the classes a user can join. It lists either current classes (classtype 0) or graduated
 * ones (classtype 1), as read from the launching intent, and fetches them through ClassController.
 * onCreate shows a loading layout and sets the title bar. getClasses then fills or refreshes the
 * list from an asynchronous callback, which also decides whether the title bar's right button
 * appears. That button opens a popup offering a year-grade sift screen or a nested copy of this
 * activity for graduated classes. onActivityResult then reloads the list, passes the nested result
 * up to this screen's caller, or marks a class as applied.
 */
package com.belsatra.weixiao.view.activity.classes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ClassController;
import com.belsatra.weixiao.controller.custom.ModuleController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.JoinClassEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.JoinClassAdapter;

import java.util.List;

public class JoinClassListActivity extends BaseActivity {

	private Context context;
	private ListView lv_classes;
	private List<JoinClassEntity> classes;
	private JoinClassAdapter adapter;
	private RelativeLayout rl_loading;
	/**
	 * 0 means current classes and 1 graduated ones; it picks the title, the empty-list tip and
	 * whether the right button may appear.
	 */
	private int classtype;
	/**
	 * Passed unchanged to every JoinClassAdapter and to the nested graduated-class screen.
	 */
	private int type;
	private long cid;
	/**
	 * Last year-grade returned by the sift screen, sent back to that screen the next time it is
	 * opened.
	 */
	private String yeargrade = "";

	/**
	 * Built on the first tap of the more button and reused for every later tap.
	 */
	private PopupWindow popup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_ADD_CLASS_LIST);

		initView();
		initData();
	}

	private void initView() {
		context = this;
		View view = LayoutInflater.from(this).inflate(R.layout.activity_join_class_list, null);
		setContentView(view);

		lv_classes = (ListView) findViewById(R.id.lv_classes);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		rl_loading.setVisibility(View.VISIBLE);
	}

	private void initData() {
		classtype = getIntent().getIntExtra("classtype", 0);
		type = getIntent().getIntExtra("type", 0);
		cid = getIntent().getLongExtra("cid", 0);

		if (classtype == 0) {
			updateSubTitleBar(ModuleController.getInstance().getClassListTitle(), R.drawable.icon_more, onClickListener);
		} else {
			updateSubTitleBar("已毕业班级", R.drawable.icon_more, onClickListener);
		}

		// For bureau accounts the title bar is set again with -1 and a null listener, replacing
		// the more-button setup chosen above.
		if (RegisterController.getInstance().isBureau()) {
			updateSubTitleBar(ModuleController.getInstance().getClassListTitle(), -1, null);
		}

		// Stays hidden until the first load finishes; the getClasses callback decides whether to
		// show it.
		setRightTitleBarBtnVisable(View.GONE);

		// The first load uses no year-grade filter and builds a fresh adapter.
		getClasses("", classtype,true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void sendClassChangedBroadcast() {
		 /*
		 * 广播，通知班级数据有刷新。
		 */
		Intent intent = new Intent("CLASS_CHANGED");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * Loads classes for the given year-grade and type. With changeType true it always builds a new
	 * adapter; with false it reuses an existing adapter by swapping in the new data. Both calls in
	 * this class pass true.
	 */
	private void getClasses(String yeargrade, final int classtype, final boolean changeType) {

		ClassController.getInstance().getClasses(yeargrade, classtype, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				rl_loading.setVisibility(View.GONE);
				// The right button is shown only for current classes and never for bureau
				// accounts; the later bureau check hides it again even when classtype is 0.
				if (classtype == 0) {
					if (!RegisterController.getInstance().isBureau()) {
						setRightTitleBarBtnVisable(View.VISIBLE);
					}
				} else {
					setRightTitleBarBtnVisable(View.GONE);
				}

				if (RegisterController.getInstance().isBureau()) {
					setRightTitleBarBtnVisable(View.GONE);
				}

				// null means the request failed, a ResultEntity carries a server message to show,
				// and anything else is treated as the class list.
				if (data != null) {
					if (data instanceof ResultEntity) {
						ResultEntity res = (ResultEntity)data;
						ToastUtil.showShortToast(res.getMessage());
					} else {
						classes = (List<JoinClassEntity>)data;
						// An empty list clears any earlier adapter and shows a tip that depends
						// on the class type.
						if (classes.size() == 0) {
							if (adapter != null) {
								adapter.setData(classes);
								adapter.notifyDataSetChanged();
							}
							if (classtype == 0) {
								showTipsView("无相关班级");
							} else {
								showTipsView("无毕业班级");
							}
						} else {
							// Discards any earlier adapter instead of refilling it, so a filtered
							// reload starts from a new adapter bound to the same type and cid.
							if (changeType) {
								adapter = new JoinClassAdapter(classes, context, type);
								adapter.setCid(cid);
								lv_classes.setAdapter(adapter);
							} else {
								if (adapter == null) {
									adapter = new JoinClassAdapter(classes, context, type);
									adapter.setCid(cid);
									lv_classes.setAdapter(adapter);
								} else {
									adapter.setData(classes);
									adapter.notifyDataSetChanged();
								}
							}
						}
					}
				} else {
					ToastUtil.showLongToast(R.string.network_or_server_error);
					showTipsView(getResources().getString(R.string.network_or_server_error));
				}
			}
		});
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			moreOnClick();
		}
	};

	/**
	 * Listeners are attached only when the window is first built; later taps reuse that same
	 * window.
	 */
	private void moreOnClick() {
		View view = LayoutInflater.from(this).inflate(R.layout.layout_class_list_popup, null);
		if (popup == null) {
			popup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			popup.setTouchable(true);
			popup.setOutsideTouchable(true);
			popup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
			view.findViewById(R.id.ll_sift).setOnClickListener(popupListener);
			view.findViewById(R.id.ll_graduate).setOnClickListener(popupListener);
		}

		if (!RegisterController.getInstance().hasGrade()) {
			view.findViewById(R.id.ll_sift).setVisibility(View.GONE);
			view.findViewById(R.id.iv_line).setVisibility(View.GONE);
		}

		RelativeLayout rightButton = (RelativeLayout) findViewById(R.id.sub_title_bar_ll_right);
		// The popup drops down under the title bar's right button.
		popup.showAsDropDown(rightButton);
	}

	private View.OnClickListener popupListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Closed before either item's screen is started.
			popup.dismiss();

			switch (v.getId()) {
			case R.id.ll_sift:
				Intent intent = new Intent(JoinClassListActivity.this, SiftClassesActivity.class);
				intent.putExtra("yeargrade", yeargrade);
				// Request code 0 makes onActivityResult reload the list with the returned
				// year-grade.
				startActivityForResult(intent, 0);
				break;
			case R.id.ll_graduate:
				// Opens a nested copy of this screen with classtype 1, keeping type and cid.
				// Request code 2 makes its successful result pass straight through to this
				// screen's caller.
				intent = new Intent(JoinClassListActivity.this, JoinClassListActivity.class);
				intent.putExtra("classtype", 1);
				intent.putExtra("type", type);
				intent.putExtra("cid", cid);
				startActivityForResult(intent, 2);
				break;
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful returns that carry an intent are handled; any other return leaves the
		// list as it is.
		if (data != null && resultCode == RESULT_OK) {
			// 1003 carries the cid of a class just applied to. The entry whose tagid matches gets
			// applied = 1 and the list redraws; for example, a returned cid of 42 flags only the
			// entity whose tagid is 42.
			if (requestCode == 1003) {
				if (data != null && adapter != null && classes != null) {
					long cid = data.getLongExtra("cid", 0);
					for (JoinClassEntity joinClassEntity : classes) {
						if (cid == joinClassEntity.tagid) {
							joinClassEntity.applied = 1;
							break;
						}
					}

					adapter.notifyDataSetChanged();
				}

				// Sent after any successful 1003 result, even when no list is loaded yet.
				sendClassChangedBroadcast();
			} else if (requestCode == 0) {
				// Loading shows and the right button hides until the getClasses callback decides
				// its visibility again.
				rl_loading.setVisibility(View.VISIBLE);
				setRightTitleBarBtnVisable(View.GONE);
				yeargrade = data.getStringExtra("yeargrade");
				// A sift result always reloads current classes, with a new adapter.
				getClasses(yeargrade, 0,true);
			} else if (requestCode == 2) {
				// Hands the graduated-list result to this screen's caller and closes this screen
				// as well.
				setResult(resultCode, data);
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		// Redraws the rows when the screen comes back into view, before super.onResume runs.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		super.onResume();
	}
}
