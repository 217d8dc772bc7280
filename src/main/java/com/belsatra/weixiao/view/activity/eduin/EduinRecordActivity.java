/*
 * Lists one user's inspection records of a kind picked by the role extra, with offset paging,
 * pull-to-refresh and a date-range filter. The inline comments label role 1, 2, 3 and any other
 * value as patrol, lesson listening, supervision and attendance. The role decides which send
 * screen, delete call, list request, detail type and usage hit are used. When uid is 0 the screen
 * shows the user's own records, where inspectors get an add button and long-press delete;
 * otherwise a title-bar button toggles the filter panel. getData requests a page, setUI replaces
 * or extends list and the adapter, and onLoad stops the list indicators.
 */
package com.belsatra.weixiao.view.activity.eduin;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.AccountController;
import com.belsatra.weixiao.controller.custom.RegisterController;
import com.belsatra.weixiao.controller.eduin.EduinController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.EduinRecordEntity;
import com.belsatra.weixiao.model.jentity.RecordListEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.EduinRecordAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EduinRecordActivity extends BaseActivity{
	private XListView lv_record;
	/**
	 * Last successful response; setUI reads its list and hasNext flag.
	 */
	private EduinRecordEntity  entity;
	/**
	 * Rows shown: replaced by the response list on a page-0 load, appended to on later pages, and
	 * used by load-more to compute the next offset.
	 */
	private ArrayList<RecordListEntity> list;
	private EduinRecordAdapter adapter;
	private LinearLayout ll_start_time, ll_end_time, ll_screen;
	private TextView    tv_start_time, tv_end_time;
	private Button      btn_screen;
	private RelativeLayout rl_loading;
	/**
	 * ifScreen is 1 while the filter panel is open and 0 when it is closed. year, month and day
	 * hold the date last shown in a picker and are shared by the start and end pickers; month is
	 * kept 1-based.
	 */
	private int  ifScreen, year, month, day;
	/**
	 * page is an item offset rather than a page number; 0 marks a fresh load in setUI.
	 */
	private int  page, role;
	/**
	 * cid is reset to 0 before each list and delete request. startTime and endTime stay 0 until a
	 * date is picked and are sent with every list request.
	 */
	private long cid, uid, startTime, endTime;
	private DatePickerDialog datePickerDialog;
	private String name, title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// Initial load from offset 0, made after all views and listeners are set up.
		getData(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Send screens are started with request code 0, so a successful return reloads from the
		// first item.
		if(resultCode == RESULT_OK && requestCode == 0)
			getData(0);
	}

	private void initView() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		role = intent.getIntExtra("role", 0);
		uid = intent.getLongExtra("uid", 0);
		name = intent.getStringExtra("name");
		setContentView(R.layout.activity_eduin_record);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		rl_loading.setVisibility(View.VISIBLE);
		// Final so that the filter toggle and the filter button can both reset its text.
		final TextView rightBtn = (TextView) findViewById(R.id.sub_title_bar_btn_right);
		lv_record = (XListView) findViewById(R.id.lv_record);
		// A uid of 0 means the signed-in user's own records; a nonzero uid views another teacher's
		// records.
		if (uid == 0) {
			// 自己的记录
			if (AccountController.isInspector())
				updateSubTitleBar(title, R.drawable.icon_add_right, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Role picks the send screen; any role other than 1, 2 or 3 falls through
						// to the attendance sender.
						if (role == 1) {
							Intent newIntent = new Intent(EduinRecordActivity.this, EduinCheckLessonSendActivity.class);
							startActivityForResult(newIntent, 0);
						} else if (role == 2) {
							Intent newIntent = new Intent(EduinRecordActivity.this, EduinListenLessonSendActivity.class);
							startActivityForResult(newIntent, 0);	
						} else if (role == 3) {
							Intent newIntent = new Intent(EduinRecordActivity.this, EduinSuperviseSendActivity.class);
							startActivityForResult(newIntent, 0);
						} else {
							Intent newIntent = new Intent(EduinRecordActivity.this, EduinCheckonSendActivity.class);
							startActivityForResult(newIntent, 0);
						}
					}
				});
			else
				updateSubTitleBar(title, -1, null);
			lv_record.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, final long l) {
					// The long-press listener is set for every user, but this check limits delete
					// to inspectors.
					if (AccountController.isInspector()) {
						// The dialog handler's i is the clicked button and shadows the row
						// position, so the row is looked up by the long-press id l instead.
						Dialog dialog = CustomDialog.createCustomDialogCommon(EduinRecordActivity.this, "确定删除此条?", "确定", "取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								cid = 0;
								final RecordListEntity entity = list.get((int) l);
								// Only the first button starts a delete; any other button just
								// dismisses the dialog. The delete result arrives asynchronously
								// in setResult, which removes the row only if the server reports
								// success.
								switch (i) {
									case CustomDialog.FIRST_BUTTON_CLICK:
										if (role == 1) {
											EduinController.getInstance().delClassPatrol(cid, entity.id, new SimpleCallback() {
												@Override
												public void onCallback(Object data) {
													setResult(data, entity);
												}
											});
										} else if (role == 2) {
											EduinController.getInstance().delClassVisit(cid, entity.id, new SimpleCallback() {
												@Override
												public void onCallback(Object data) {
													setResult(data, entity);
												}
											});
										} else if (role == 3) {
											EduinController.getInstance().delSupervise(cid, entity.id, new SimpleCallback() {
												@Override
												public void onCallback(Object data) {
													setResult(data, entity);
												}
											});
										} else {
											EduinController.getInstance().deleteRecord(cid, entity.id, new SimpleCallback() {
												@Override
												public void onCallback(Object data) {
													setResult(data, entity);
												}
											});
										}
										break;
								}
								dialogInterface.dismiss();
							}
						});
						dialog.show();
						// setFinishOnTouchOutside exists only from API 11, hence the version
						// check.
						if (Build.VERSION.SDK_INT >= 11)
							setFinishOnTouchOutside(true);
					}
					// Returning true consumes the long press, so a normal item click does not fire
					// for the same touch.
					return true;
				}
			});
		} else {
			// 查看某个老师的记录
			updateSubTitleTextBar(title, "筛选", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the filter panel and swaps the button text between the open and
					// closed labels.
					if (ifScreen == 0) {
						rightBtn.setText("收起");
						ll_screen.setVisibility(View.VISIBLE);
						ifScreen = 1;
					} else {
						rightBtn.setText("筛选");
						ll_screen.setVisibility(View.GONE);
						ifScreen = 0;
					}
				}
			});
		}
		lv_record.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getData(0);
			}
			@Override
			public void onLoadMore() {
				// Offset paging: with 20 records loaded, the next request starts at index 20.
				page = list.size();
				getData(page);
			}
		});
		lv_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				RecordListEntity entity = list.get((int) l);
				if (entity != null) {
					Intent intent = new Intent(EduinRecordActivity.this, EduinClassDetailActivity.class);
					intent.putExtra("pid", entity.id);
					intent.putExtra("title", title);
					// Detail type follows the same role mapping as the send screens and list
					// requests.
					if (role == 1) {
						intent.putExtra("type", EduinClassDetailActivity.TYPE_PATROL);
					} else if (role == 2) {
						intent.putExtra("type", EduinClassDetailActivity.TYPE_VISIT);
					} else if (role == 3) {
						intent.putExtra("type", EduinClassDetailActivity.TYPE_SUPERVISE);
					} else {
						intent.putExtra("type", EduinClassDetailActivity.TYPE_RECORD);
					}
					startActivity(intent);
				}
			}
		});
		// 筛选界面
		ll_screen = (LinearLayout) findViewById(R.id.ll_screen);
		ll_start_time = (LinearLayout) findViewById(R.id.ll_start_time);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		ll_end_time = (LinearLayout) findViewById(R.id.ll_end_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		btn_screen = (Button) findViewById(R.id.btn_screen);
		ll_start_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label is filled with the shared date as soon as the row is tapped, before
				// any date is picked.
				tv_start_time.setText(year + "-" + month + "-" + day);
				datePickerDialog = new DatePickerDialog(EduinRecordActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int y, int m, int d) {
						year = y;
						// DatePicker months are 0-based: picking March gives m = 2, stored as
						// month 3, and month - 1 converts it back when a dialog opens.
						month = m + 1;
						day = d;
						tv_start_time.setText(year + "-" + month + "-" + day);
						// The timestamp is parsed from the label text, so the label and startTime
						// match after a pick.
						startTime = Long.parseLong(DateUtil.dateToTimeStamp(tv_start_time.getText().toString(), "yyyy-MM-dd"));
					}
				}, year, month - 1, day);
				if(Build.VERSION.SDK_INT >= 11)
					datePickerDialog.getDatePicker().setMinDate(315504000000L);//设置日期最小为1980年
				datePickerDialog.show();
			}
		});
		ll_end_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_end_time.setText(year + "-" + month + "-" + day);
				datePickerDialog = new DatePickerDialog(EduinRecordActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int y, int m, int d) {
						year = y;
						month = m + 1;
						day = d;
						tv_end_time.setText(year + "-" + month + "-" + day);
						endTime = Long.parseLong(DateUtil.dateToTimeStamp(tv_end_time.getText().toString(), "yyyy-MM-dd"));
					}
				}, year, month - 1, day);
				if(Build.VERSION.SDK_INT >= 11)
					datePickerDialog.getDatePicker().setMinDate(315504000000L);//设置日期最小为1980年
				datePickerDialog.show();
			}
		});
		initLessonDate();
		btn_screen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The placeholder text marks a date not yet chosen; the range check runs before
				// this pass recomputes endTime from the label.
				if(tv_start_time.getText().toString().equals("请选择"))
					ToastUtil.showShortToast("请输入开始时间");
				else if(tv_end_time.getText().toString().equals("请选择"))
					ToastUtil.showShortToast("请输入结束时间");
				else if(startTime > endTime)
					ToastUtil.showShortToast("开始时间不能晚于结束时间");
				else{
					// Adds one day in seconds (86400) so the end date covers that whole day, which
					// implies the timestamps are in seconds. The end date is read from the label
					// each time.
					endTime = Long.parseLong(DateUtil.dateToTimeStamp(tv_end_time.getText().toString(), "yyyy-MM-dd")) + 24*60*60;
					rightBtn.setText("筛选");
					ll_screen.setVisibility(View.GONE);
					// After filtering, the list reloads from offset 0 with the new startTime and
					// endTime.
					getData(0);
				}
			}
		});
	}

	/**
	 * Handles every delete response. A ResultEntity always shows its message and removes the row
	 * only when isResult is true; anything else, null included, gets the network error toast.
	 */
	private void setResult(Object data, RecordListEntity entity) {
		if (data instanceof ResultEntity) {
			ResultEntity resultEntity = (ResultEntity) data;
			if (resultEntity.isResult()) {
				list.remove(entity);
				adapter.notifyDataSetChanged();
			}
			ToastUtil.showShortToast(resultEntity.getMessage());
		} else {
			ToastUtil.showLongToast(R.string.network_or_server_error);
		}
	}

	private void getData(int page) {
		// Page size comes from a string resource parsed as an int.
		int size = Integer.valueOf(getString(R.string.size));
		this.page = page;
		// cid is always sent as 0, so no class filter is applied.
		cid = 0;//暂不做筛选
		if (role == 1) { // 检查
			// Role 1 always queries the passed uid. The other roles use it only for bureau
			// accounts and otherwise query the signed-in user's UID from ConfigDao.
			EduinController.getInstance().patrolRecordList(uid, cid, page, size, startTime, endTime, new SimpleCallback() {
				@Override
				public void onCallback(Object data) {
					if (data != null) {
						// Each successful load also records a usage hit specific to the role.
						if (data instanceof EduinRecordEntity) {
							entity = (EduinRecordEntity) data;
							setUI();
							UsageReportManager.getInstance().putHit(UsageConstant.ID_PATROL_LESSON_RECORD);
						}
					} else {
						// On a null response the indicators and loading overlay are cleared here,
						// because setUI is not reached.
						ToastUtil.showLongToast(R.string.network_or_server_error);
						onLoad();
						rl_loading.setVisibility(View.GONE);
					}
				}
			});
		} else if (role == 2) { // 听课
			EduinController.getInstance().lectureRecordList(RegisterController.getInstance().isBureau() ? uid : ConfigDao.getInstance().getUID(), cid, page, size, startTime, endTime, new SimpleCallback() {
				@Override
				public void onCallback(Object data) {
					if (data != null) {
						if (data instanceof EduinRecordEntity) {
							entity = (EduinRecordEntity) data;
							setUI();
							UsageReportManager.getInstance().putHit(UsageConstant.ID_LISTEN_LESSON_RECORD);
						}
					} else {
						ToastUtil.showLongToast(R.string.network_or_server_error);
						onLoad();
						rl_loading.setVisibility(View.GONE);
					}
				}
			});
		} else if (role == 3) { // 督导
			EduinController.getInstance().supervisoryRecordList(RegisterController.getInstance().isBureau() ? uid : ConfigDao.getInstance().getUID(), cid, page, size, startTime, endTime, new SimpleCallback() {
				@Override
				public void onCallback(Object data) {
					if (data != null) {
						if (data instanceof EduinRecordEntity) {
							entity = (EduinRecordEntity) data;
							setUI();
							UsageReportManager.getInstance().putHit(UsageConstant.ID_EDUINSPECTOR_RECORD);
						}
					} else {
						ToastUtil.showLongToast(R.string.network_or_server_error);
						onLoad();
						rl_loading.setVisibility(View.GONE);
					}
				}
			});
		} else { // 考勤
			EduinController.getInstance().steeringAttendanceList(RegisterController.getInstance().isBureau() ? uid : ConfigDao.getInstance().getUID(), cid, page, size, startTime, endTime, new SimpleCallback() {
				@Override
				public void onCallback(Object data) {
					if (data != null) {
						if (data instanceof EduinRecordEntity) {
							entity = (EduinRecordEntity) data;
							setUI();
							UsageReportManager.getInstance().putHit(UsageConstant.ID_ATTENDANCE_RECORD);
						}
					} else {
						ToastUtil.showLongToast(R.string.network_or_server_error);
						onLoad();
						rl_loading.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	private void setUI() {
		// A fresh load, or the first load when no adapter exists yet, adopts the response list and
		// builds a new adapter that also carries role, uid and name. Later pages are appended to
		// the existing list.
		if (page == 0 || adapter == null) {
			list = entity.list;
			adapter = new EduinRecordAdapter(EduinRecordActivity.this, list, role, uid, name);
			lv_record.setAdapter(adapter);
		} else {
			list.addAll(entity.list);
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
		// Load-more follows the server's hasNext flag rather than comparing against the page size.
		lv_record.setPullLoadEnable(entity.hasNext);
		onLoad();
		// A null or empty list shows the no-records tip; otherwise the tip is hidden.
		if (list == null || list.isEmpty())
			showTipsView("暂无记录");
		else
			hideTipsView();
		// The loading overlay is hidden here and when a null response arrives.
		rl_loading.setVisibility(View.GONE);
	}

	private void onLoad() {
		lv_record.stopRefresh();
		lv_record.stopLoadMore();
		// Stamps the pull header's last-refresh time, formatted as month-day hour:minute.
		SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
		String time = temp.format(new Date());
		lv_record.setRefreshTime(time);
	}

	/**
	 * 设置年月日
	 */
	private void initLessonDate(){
		// Reads today's year, month and day with separate patterns. "MM" yields a 1-based month,
		// so "03" becomes 3, matching how the pickers store month.
		java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
		SimpleDateFormat  sFormat =  new  SimpleDateFormat("yyyy");
		year = Integer.valueOf(sFormat.format(date));
		sFormat =  new  SimpleDateFormat("MM");
		month = Integer.valueOf(sFormat.format(date));
		sFormat =  new  SimpleDateFormat("dd");
		day = Integer.valueOf(sFormat.format(date));
	}
}
