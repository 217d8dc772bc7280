/*
 * Paged list of repair applications in one of three modes chosen by the "type" extra: requests to
 * handle, filtered by an option picked from a drop-down; the user's own requests; or another
 * person's records within a start/end range. onCreate reads the extras and builds views, then
 * fetches the filter options. The first getData runs only when that options call succeeds. Each
 * getData result goes through setUI, which replaces the list on page 0 and appends otherwise,
 * followed by blankPage and hiding the loading overlay. A RESULT_OK return for request code
 * EXAMINE_AND_ENDORSE and a local refuse broadcast both reload from offset 0.
 */
package com.belsatra.weixiao.view.activity.repairitems;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.RepairItemsController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.RepairItemsApplicationListEntity;
import com.belsatra.weixiao.model.jentity.RepairItemsApplicationSomeListEntity;
import com.belsatra.weixiao.model.jentity.RepairItemsOptionsEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.RepairItemsApplicationListAdapter;
import com.belsatra.weixiao.view.customview.CustomPopupWindow;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RepairItemsApplicationListActivity extends BaseActivity {

	private TextView tv_title;
	private ImageView iv_title;
	private RelativeLayout rl_loading;
	private XListView lv_leave;
	private LinearLayout ll_title;
	private LinearLayout ll_title_center;

	private RepairItemsApplicationListAdapter adapter;
	/**
	 * Items held. Its size is the next start offset for load-more.
	 */
	private ArrayList<RepairItemsApplicationSomeListEntity> leaveList;
	private RepairItemsApplicationListEntity entity;
	private PopupWindow popupWindow;
	private LocalReceiver localReceiver;

	/**
	 * Filter options from the server. It stays null until they load, which keeps a title tap from
	 * opening the drop-down.
	 */
	private ArrayList<RepairItemsOptionsEntity> list;

	/**静态变量**/
	public static final int EXAMINE_AND_ENDORSE = 0;
	public static final int MY_EXAMINE_AND_ENDORSE = 1;
	public static final int SOMEONE_EXAMINE_AND_ENDORSE = 2;

	/**全局变量**/
	private long cid;//班级ID
	/**
	 * Offset of the most recent request, checked by setUI to choose between replace and append.
	 */
	private int page;
	/**
	 * Id of the selected filter: the first option by default, and sent only in the
	 * EXAMINE_AND_ENDORSE request.
	 */
	private long  option;
	private int type;//type当=0，我审批的；1，我提交的；2,指定学生的
	private long start; //开始时间
	private long end;//结束时间
	private long other;
	/**
	 * Option labels in the same order as list, so a popup position maps to the same index in both.
	 */
	private String[] newList;//我审批的下拉框选项

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// The first page is requested from inside this callback, so the list loads only after the
		// options call returns. If that call fails, no page is requested.
		getPopupList();
		registerReceiver();
	}

	/**
	 * 用于存popuplist
	 */
	private void getPopupList() {

		RepairItemsController.getInstance().repairItemsOptions(cid, new SimpleCallback() {
			@Override
			public void onCallback(Object data) {
				if (data != null) {

						// Any non-null result is cast to the option list without a type check.
						list = (ArrayList<RepairItemsOptionsEntity>)data;
						int size = list.size();
						newList = new String[size];
						for (int i = 0; i < size; i ++) {
							newList[i] = list.get(i).value;
						}

					// An empty option list leaves option at 0 and the title text unchanged, but
					// the page is still requested.
					if (list.size() > 0) {
						option = list.get(0).id;
						tv_title.setText(list.get(0).value);
					}
					getData(0);
				} else {
					// On failure, list stays null, so the title tap cannot open the drop-down.
					tv_title.setText("全部");
					showTipsView(getString(R.string.network_or_server_error));
					rl_loading.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == EXAMINE_AND_ENDORSE) {
				getData(0);
			}
		}
	}

	private void initView() {
		Intent it = getIntent();
		// Missing extras default to 0. A missing type therefore selects the EXAMINE_AND_ENDORSE
		// mode.
		cid = it.getLongExtra("cid", 0);
		type = it.getIntExtra("type", 0);
		start = it.getLongExtra("start", 0);
		end = it.getLongExtra("end", 0);
		other = it.getLongExtra("other", 0);

		setContentView(R.layout.activity_repair_items_application_list);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_title = (ImageView) findViewById(R.id.iv_title);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		rl_loading.setVisibility(View.VISIBLE);

		ll_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list != null) {
					showPopupWindow();
				}
			}
		});

		// Only the EXAMINE_AND_ENDORSE mode shows the drop-down header. The else branch covers
		// SOMEONE_EXAMINE_AND_ENDORSE and any other value.
		if (type == EXAMINE_AND_ENDORSE) {
			updateSubTitleBar("", -1, null);
			ll_title.setVisibility(View.VISIBLE);
		} else if (type == MY_EXAMINE_AND_ENDORSE) {
			updateSubTitleBar("我的报修申请", -1, null);
			ll_title.setVisibility(View.GONE);
		} else {
			updateSubTitleBar("请假详情", -1, null);
			ll_title.setVisibility(View.GONE);
		}


		lv_leave = (XListView) findViewById(R.id.lv_leave);
		lv_leave.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getData(0);
			}

			@Override
			public void onLoadMore() {
				// For example, 20 loaded items give a request with start 20.
				page = leaveList.size();
				getData(page);
			}
		});
		lv_leave.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

				// Taps do nothing in the SOMEONE_EXAMINE_AND_ENDORSE mode. In other modes the row
				// id indexes leaveList.
				if (type != SOMEONE_EXAMINE_AND_ENDORSE) {
					int index = (int) l;
					RepairItemsApplicationSomeListEntity leaveListEntity = leaveList.get(index);
					Intent intent = new Intent(RepairItemsApplicationListActivity.this, RepairItemsDetailActivity.class);
					intent.putExtra("lid", leaveListEntity.id);
					intent.putExtra("type", type);
					RepairItemsApplicationListActivity.this.startActivity(intent);
				}
			}
		});

	}


	private void getData(final int page) {
		int size = Integer.valueOf(getString(R.string.size));
		// Stored before the asynchronous call, so setUI sees the offset of the latest request when
		// a callback arrives.
		this.page = page;
		if (type == EXAMINE_AND_ENDORSE) {
			// All three modes share the same callback body. They differ only in the endpoint and
			// its arguments: option for this mode, and other/start/end for the last one.
			RepairItemsController.getInstance().repairItems(cid, page, size, option, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    if (data != null) {
                        // Non-null data of another type leaves the list unchanged and shows no
                        // message.
                        if (data instanceof RepairItemsApplicationListEntity) {
							entity = (RepairItemsApplicationListEntity) data;
                            setUI();
                        }
                    } else {
                        ToastUtil.showLongToast(R.string.network_or_server_error);
                    }
                    // Runs after success and failure alike, so the empty-state tip matches
                    // whatever list is now held.
                    blankPage();
                    rl_loading.setVisibility(View.GONE);
                    onLoad();
                }
            });
		} else if (type == MY_EXAMINE_AND_ENDORSE) {
			RepairItemsController.getInstance().myRepairItems(cid, page, size, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    if (data != null) {
                        if (data instanceof RepairItemsApplicationListEntity) {
							entity = (RepairItemsApplicationListEntity) data;
                            setUI();
                        }
                    } else {
                        ToastUtil.showLongToast(R.string.network_or_server_error);
                    }
                    blankPage();
                    rl_loading.setVisibility(View.GONE);
                    onLoad();
                }
            });
		} else {
			RepairItemsController.getInstance().someoneLeaves(cid, other, page, size, start, end, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    if (data != null) {
                        if (data instanceof RepairItemsApplicationListEntity) {
							entity = (RepairItemsApplicationListEntity) data;
                            setUI();
                        }
                    } else {
                        ToastUtil.showLongToast(R.string.network_or_server_error);
                    }
                    blankPage();
                    rl_loading.setVisibility(View.GONE);
                    onLoad();
                }
            });
		}

	}
	/**
	 * 初始化界面
	 */
	private void setUI() {
		// The null-adapter check covers a first successful result for a nonzero page. Each page-0
		// result builds a new adapter rather than updating the old one.
		if (page == 0 || adapter == null) {
			leaveList = entity.list;
			adapter = new RepairItemsApplicationListAdapter(this, leaveList, type);
			lv_leave.setAdapter(adapter);
		} else {
			leaveList.addAll(entity.list);
			adapter.setList(leaveList);
			adapter.notifyDataSetChanged();
		}
		// The server's hasNext flag alone decides whether load-more stays enabled.
		lv_leave.setPullLoadEnable(entity.hasNext);
		onLoad();
	}

	/**
	 * 咩有数据时候
	 */
	private void blankPage() {

		// The tip appears when the list was never loaded or is empty.
		if (leaveList == null || leaveList.isEmpty()) {
			showTipsView("暂无记录");
		} else {
			hideTipsView();
		}
	}

	/**
	 * 下拉列表
	 */
	private void showPopupWindow() {
		// The popup is built once and reused. Its handler reads list by position, relying on
		// newList having the same order.
		if (popupWindow == null) {
			popupWindow = CustomPopupWindow.getLeaveListPopupWindow(this, newList, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					RepairItemsOptionsEntity e = list.get(position);
					tv_title.setText(e.value);
					option = e.id;
					// Picking a filter restarts paging from offset 0.
					getData(0);
					popupWindow.dismiss();
				}
			});
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					iv_title.setImageResource(R.drawable.item_list_shrink);
				}
			});
		}
		// The offset is half of 200 times the density. For example, density 2 gives 200, and the
		// popup is shown that many pixels left of the anchor.
		int offset = (int) (200 * ConfigDao.getInstance().getDensity() / 2);
		ll_title_center = (LinearLayout) findViewById(R.id.ll_title_center);
		popupWindow.showAsDropDown(ll_title_center, -offset, 0);
		// The arrow switches to the expanded icon while the popup is open. The dismiss listener
		// restores the collapsed icon.
		iv_title.setImageResource(R.drawable.item_list_spread);
	}

	private void onLoad() {
		lv_leave.stopRefresh();
		lv_leave.stopLoadMore();
		SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
		String time = temp.format(new Date());
		lv_leave.setRefreshTime(time);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration done in onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
	}

	/**
	 * 监听拒绝报修广播
	 */
	private static final String ACTION_REPAIR_REFUSE_OPERATION = "ACTION_REPAIR_REFUSE_OPERATION";
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_REPAIR_REFUSE_OPERATION);

		localReceiver = new LocalReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, intentFilter);
	}
	private class LocalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A refuse broadcast reloads the list from offset 0.
			if (!StringUtil.isEmpty(action)) {
				if (action.equals(ACTION_REPAIR_REFUSE_OPERATION)) {
					getData(0);
				}
			}
		}
	}
}
