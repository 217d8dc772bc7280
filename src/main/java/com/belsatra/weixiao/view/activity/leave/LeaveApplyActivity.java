/*
 * Drives the screen for filling in and sending a leave request, either as a new request or as a
 * re-application when a LeaveDetailEntity arrives in the "entity" extra. onCreate runs initData,
 * initView and setUI in that order: the entity must be read before the title is chosen, and the
 * views must be bound before setUI fills them. Every choice lives in activity fields: the date and
 * time pickers, the type dialog, the child chooser screen and the text watchers update the times,
 * type, approver, recipients, duration and reason. The title bar button runs check() and then
 * hands those fields to LeaveController, whose callback shows the result. The approver and the
 * recipient list are saved through UserConfigDao so that a later new request opens with them
 * already filled in.
 */
package com.belsatra.weixiao.view.activity.leave;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.LeaveController;
import com.google.gson.reflect.TypeToken;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.ContactsPersonEntity;
import com.belsatra.weixiao.model.jentity.LeaveDetailEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

public class LeaveApplyActivity extends BaseActivity {
	private boolean needShowMask = false;
	private LinearLayout ll_mask;
	private ImageView iv_know;
	/**
	 * Raw text of the day, hour and minute boxes, kept by the text watchers and sent as strings;
	 * the default of "0" applies until a box changes.
	 */
	private String day = "0";
	private String hour = "0";
	private String minute = "0";
	private EditText etDay;
	private EditText etHour;
	private EditText etMinute;
	private EditText etReason;
	/**
	 * Zero means no leave type is chosen yet; 1 to 8 are the positions in items plus one.
	 */
	private int type = 0;
	private String note = "";
	/**
	 * audit holds the approver as "sid:id"; carbons holds the recipients as comma-joined "sid:id"
	 * pairs built by setCarbons.
	 */
	private String audit = "";
	private String carbons = "";

	/**
	 * Non-null only in re-apply mode; it picks the title, the prefilled values and which send
	 * method the title button calls.
	 */
	private LeaveDetailEntity entity;

	/**
	 * leaveStartTime and leaveEndTime hold picker text in "yyyy-MM-dd HH:mm" form; start and end
	 * are timestamp strings that only check() fills, just before sending.
	 */
	private String leaveStartTime;
	private String leaveEndTime;
	private String start;
	private String end;

	private LinearLayout linearLayouts[] = new LinearLayout[6];
	/**
	 * Slots 0 to 4 show the start time, end time, type, approver and recipients, in the same order
	 * as tvId.
	 */
	private TextView textViews[] = new TextView[5];

	private int llId[] = new int[] { R.id.ll_leave_start_time,
			R.id.ll_leave_end_time, R.id.ll_leave_type,
			R.id.ll_leave_examine, R.id.ll_leave_notify };
	private int tvId[] = new int[] { R.id.tv_leave_start_time,
			R.id.tv_leave_end_time, R.id.tv_leave_type, R.id.tv_leave_examine,
			R.id.tv_leave_notify };

	private LeaveController leaveController;
	private Calendar calendar;
	private DatePickerDialog datePickerDialog;
	private TimePickerDialog timePickerDialog;
	private ContactsPersonEntity leaderEntity;
	private ArrayList<ContactsPersonEntity> leaderList;
	private ArrayList<ContactsPersonEntity> groupChatMemberEntities = new ArrayList<ContactsPersonEntity>();
	private ContactsPersonEntity groupChatMemberEntity;
	private LinearLayout ll_leave_apply;

	/**
	 * Request codes that tell onActivityResult which chooser is answering.
	 */
	private static final int CHOOSE_LEADER = 130;
	private static final int CHOOSE_NOTIFY = 131;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_apply);

		initData();
		initView();
		setUI();
	}

	private void initData() {
		leaveController = LeaveController.getInstance();
		calendar = Calendar.getInstance();
		// 禁止引导单
		needShowMask = false;
		// Null for a new request; when set, it switches the whole screen into re-apply mode.
		entity = (LeaveDetailEntity) getIntent().getSerializableExtra("entity");
	}

	private void initView() {
		String title = getString(R.string.leave_details_title);
		if (entity != null) {
			title = "重新申请";
		}
		updateSubTitleTextBar(title, getString(R.string.leave_detailes_send),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (entity == null) {
							sendApply();
						} else {
							sendApplyAgain();
						}
					}
				});

		etDay = (EditText) findViewById(R.id.et_day);
		etHour = (EditText) findViewById(R.id.et_hour);
		etReason = (EditText) findViewById(R.id.et_reason);
		etMinute = (EditText) findViewById(R.id.et_minute);
		// The number tells the shared watcher class which field to update: 0 day, 1 hour, 2
		// reason, 3 minute.
		etDay.addTextChangedListener(new TextWatcher(0));
		etHour.addTextChangedListener(new TextWatcher(1));
		etReason.addTextChangedListener(new TextWatcher(2));
		etMinute.addTextChangedListener(new TextWatcher(3));

		ll_mask = (LinearLayout) findViewById(R.id.ll_mask);
		iv_know = (ImageView) findViewById(R.id.iv_know);
		if (needShowMask) {
			ll_mask.setVisibility(View.VISIBLE);
			// The empty listener consumes taps so that the views under the mask do not react while
			// it is shown.
			ll_mask.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
				}
			});
			iv_know.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Turns the mask setting off, then hides the mask.
					ConfigDao.getInstance().setMaskLeaveApply(false);
					ll_mask.setVisibility(View.GONE);
				}
			});
		} else {
			ll_mask.setVisibility(View.GONE);
		}

		for (int i = 0; i < tvId.length; i++) {
			textViews[i] = (TextView) findViewById(tvId[i]);
		}

		for (int i = 0; i < llId.length; i++) {
			linearLayouts[i] = (LinearLayout) findViewById(llId[i]);
			// Each row shares one listener, which branches on the view id rather than on the array
			// slot.
			linearLayouts[i].setOnClickListener(clickListener);
		}

	}

	/***
	 * 初始化界面数据
	 */
	private void setUI() {
		// New request: approver and recipients come from the values saved by the last choice, if
		// any.
		if (entity == null) {
			String leaveUid = UserConfigDao.getInstance().getLeaveUid();
			if (!StringUtil.isEmpty(leaveUid)) {
				audit = leaveUid;
				textViews[3].setText(UserConfigDao.getInstance().getLeaveName());
				textViews[3].setTextColor(getResources().getColor(R.color.text_second_color));
			}

			String json = UserConfigDao.getInstance().getLeaveCarbons();
			if (!StringUtil.isEmpty(json)) {
				// This local Type shadows the int field type inside this block only.
				Type type = new TypeToken<ArrayList<ContactsPersonEntity>>() {
				}.getType();
				// setCarbons also writes the parsed list back to UserConfigDao and rebuilds
				// carbons and the recipient copies.
				leaderList = (ArrayList) JsonUtils.jsonToList(json, type);
				setCarbons();
			}
		} else {
			// The entity keeps seconds, so they are scaled to milliseconds; for example, 90
			// becomes 90000 ms.
			leaveStartTime = DateUtil.formatTime(entity.start * 1000L);
			textViews[0].setTextColor(getResources().getColor(R.color.text_second_color));
			textViews[0].setText(leaveStartTime);
			leaveEndTime = DateUtil.formatTime(entity.end * 1000L);
			textViews[1].setTextColor(getResources().getColor(R.color.text_second_color));
			textViews[1].setText(leaveEndTime);
			type = (int) entity.type.id;
			// The type id is one more than the label index, so type 3 shows items[2]; an id past
			// the end of items falls back to the placeholder.
			int index = type - 1;
			if (index < items.length) {
				textViews[2].setText(items[index]);
				textViews[2].setTextColor(getResources().getColor(R.color.text_second_color));
			} else {
				textViews[2].setText("请选择");
				textViews[2].setTextColor(getResources().getColor(R.color.text_note_color));
			}

			// Rebuilt in the same "sid:id" form that onActivityResult produces, so check() accepts
			// it without a new choice.
			audit = entity.audit.audit_sid + ":" + entity.audit.audit_id;
			textViews[3].setText(entity.audit.name);
			textViews[3].setTextColor(getResources().getColor(R.color.text_second_color));
			leaderList = entity.carbon;
			// In re-apply mode this also overwrites the saved recipient list with the entity's
			// carbon list.
			setCarbons();

			day = entity.day + "";
			etDay.setText(day);
			// Moves the cursor to the end of each prefilled text.
			etDay.setSelection(day.length());
			hour = entity.hour + "";
			etHour.setText(hour);
			etHour.setSelection(hour.length());
			minute = entity.minute + "";
			etMinute.setText(minute);
			etMinute.setSelection(minute.length());

			note = entity.note;
			etReason.setText(note);
			etReason.setSelection(note.length());
		}
	}

	/***
	 * 再次申请
	 */
	public void sendApplyAgain() {
		// check() must pass first, because it is what fills start and end from the picked times.
		if (check()) {
			final Dialog loadingDialog = CustomDialog.createCustomLoadingDialog(this);
			loadingDialog.show();
			leaveController.sendLeaveAgain(entity.lid, start, end, day, hour, minute, type, note, audit, carbons, new SimpleCallback() {
				@Override
				public void onCallback(Object data) {
					if (data instanceof ResultEntity) {
						// This local entity shadows the activity's LeaveDetailEntity field inside
						// the callback.
						ResultEntity entity = (ResultEntity) data;
						if (entity.isResult()) {
							// Clears the static selection shared with the chooser screen, so a
							// later chooser starts with no selection.
							LeaveChooseLeaderActivity.chooseList = null;
							CustomDialog.resultOk(loadingDialog, entity.getMessage(),
									LeaveApplyActivity.this);
							// Unlike sendApply, a successful re-apply also sends this local
							// broadcast so that receivers registered for it can react.
							Intent intent = new Intent("ACTION_LEAVE_REFUSE_TRANSMIT");
							LocalBroadcastManager.getInstance(LeaveApplyActivity.this).sendBroadcast(intent);
						} else {
							loadingDialog.dismiss();
							ToastUtil.showShortToast(entity.getMessage());
						}
					} else {
						loadingDialog.dismiss();
						ToastUtil.showShortToast(R.string.network_or_server_error);
					}
				}
			});
		}
	}

	/**
	 * Same flow as sendApplyAgain, but without a leave id and without the broadcast.
	 */
	public void sendApply() {
		if (check()) {
			final Dialog loadingDialog = CustomDialog.createCustomLoadingDialog(this);
			loadingDialog.show();
			leaveController.sendLeaveApply(start, end, day, hour, minute, type, note, audit, carbons, new SimpleCallback() {
				@Override
				public void onCallback(Object data) {
					if (data instanceof ResultEntity) {
						ResultEntity entity = (ResultEntity) data;
						if (entity.isResult()) {
							LeaveChooseLeaderActivity.chooseList = null;
							CustomDialog.resultOk(loadingDialog, entity.getMessage(),
									LeaveApplyActivity.this);
						} else {
							loadingDialog.dismiss();
							ToastUtil.showShortToast(entity.getMessage());
						}
					} else {
						loadingDialog.dismiss();
						ToastUtil.showShortToast(R.string.network_or_server_error);
					}
				}
			});
		}
	}

	private boolean check() {
		boolean flag = false;
		// Checks run in a fixed order, and only the first failure shows a toast.
		if (leaveStartTime == null) {
			ToastUtil.showShortToast("请选择开始时间");
		} else if (leaveEndTime == null) {
			ToastUtil.showShortToast("请选择结束时间");
		} else if (type == 0) {
			ToastUtil.showShortToast("请选择请假类型");
		} else if (StringUtil.isEmpty(audit)) {
			ToastUtil.showShortToast("请选择审批人");
		} else if (AppUtils.timeIsLegal(day) || AppUtils.timeIsLegal(hour) || AppUtils.timeIsLegal(minute)) {
			start = DateUtil.dateToTimeStamp(leaveStartTime, "yyyy-MM-dd HH:mm");
			end = DateUtil.dateToTimeStamp(leaveEndTime, "yyyy-MM-dd HH:mm");
			// Equal start and end times pass; only an end strictly before the start is refused.
			if (Long.valueOf(end) < Long.valueOf(start)) {
				ToastUtil.showShortToast("结束时间不能小于开始时间");
			} else {
				flag = true;
			}
		} else {
			ToastUtil.showShortToast("请填写请假时长");
		}

		return flag;
	}

	/**
	 * These remember the last picked values so that a picker reopens on them; a zero in any field
	 * makes setTime use the current calendar value for that part instead.
	 */
	private int startYear = 0;
	private int startMonth = 0;
	private int startDay = 0;
	private int startHour = 0;
	private int startMin = 0;
	private int endYear = 0;
	private int endMonth = 0;
	private int endDay = 0;
	private int endHour = 0;
	private int endMin = 0;
	private String timeDate;
	private String time;

	/**
	 * type 1 edits the start time and any other value edits the end time. The date is chosen
	 * first; setting a date stores it and opens a time picker. Only setting the time updates
	 * leaveStartTime or leaveEndTime.
	 */
	public void setTime(final int type) {
		int sYear;
		if (startYear == 0) {
			sYear = calendar.get(Calendar.YEAR);
		} else {
			sYear = startYear;
		}

		int sMonth;
		if (startMonth == 0) {
			sMonth = calendar.get(Calendar.MONTH);
		} else {
			sMonth = startMonth;
		}

		int sDay;
		if (startDay == 0) {
			sDay = calendar.get(Calendar.DAY_OF_MONTH);
		} else {
			sDay = startDay;
		}

		int sHour;
		if (startHour == 0) {
			sHour = calendar.get(Calendar.HOUR_OF_DAY);
		} else {
			sHour = startHour;
		}

		int sMin;
		if (startMin == 0) {
			sMin = calendar.get(Calendar.MINUTE);
		} else {
			sMin = startMin;
		}

		int eYear;
		if (endYear == 0) {
			eYear = calendar.get(Calendar.YEAR);
		} else {
			eYear = endYear;
		}

		int eMonth;
		if (endMonth == 0) {
			eMonth = calendar.get(Calendar.MONTH);
		} else {
			eMonth = endMonth;
		}

		int eDay;
		if (endDay == 0) {
			eDay = calendar.get(Calendar.DAY_OF_MONTH);
		} else {
			eDay = endDay;
		}

		int eHour;
		if (endHour == 0) {
			eHour = calendar.get(Calendar.HOUR_OF_DAY);
		} else {
			eHour = endHour;
		}

		int eMin;
		if (endMin == 0) {
			eMin = calendar.get(Calendar.MINUTE);
		} else {
			eMin = endMin;
		}

		// Copied into final locals so that the anonymous picker listeners can read them.
		final int initialStartHour = sHour;
		final int initialEndHour = eHour;
		final int initialStartMin = sMin;
		final int initialEndMin = eMin;

		datePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
						// The stored date changes even if the time picker is later cancelled,
						// while the shown time keeps its old text.
						if (type == 1) {
							startYear = year;
							startMonth = month;
							startDay = dayOfMonth;
						} else {
							endYear = year;
							endMonth = month;
							endDay = dayOfMonth;
						}

						// DatePicker months count from 0, so month + 1 is passed; month 2 from the
						// picker becomes "03".
						timeDate = getTime(year, month + 1, dayOfMonth);
						timePickerDialog = new TimePickerDialog(LeaveApplyActivity.this,
								new TimePickerDialog.OnTimeSetListener() {
									@Override
									public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
										// Only the minute is zero-padded: hour 9 and minute 5 give
										// "9:05", and hour 14 and minute 30 give "14:30".
										if (minute < 10) {
											time = hourOfDay + ":" + "0" + minute;
										} else {
											time = hourOfDay + ":" + minute;
										}

										if (type == 1) {
											startHour = hourOfDay;
											startMin = minute;
											leaveStartTime = timeDate + " " + time;
										} else if (type == 2) {
											endHour = hourOfDay;
											endMin = minute;
											leaveEndTime = timeDate + " " + time;
										}
									}
								}, type == 1 ? initialStartHour : initialEndHour, type == 1 ? initialStartMin : initialEndMin, true) {
							// Runs whenever the time dialog closes, set or cancelled, and shows
							// either the chosen text or the placeholder.
							@Override
							protected void onStop() {
								if (type == 1) {
									if (leaveStartTime == null) {
										textViews[0].setTextColor(getResources().getColor(R.color.text_note_color));
										textViews[0].setText("请选择");
									} else {
										textViews[0].setTextColor(getResources().getColor(R.color.text_second_color));
										textViews[0].setText(leaveStartTime);
									}
								} else if (type == 2) {
									if (leaveEndTime == null) {
										textViews[1].setTextColor(getResources().getColor(R.color.text_note_color));
										textViews[1].setText("请选择");
									} else {
										textViews[1].setTextColor(getResources().getColor(R.color.text_second_color));
										textViews[1].setText(leaveEndTime);
									}
								}
							}
						};
						timePickerDialog.setTitle("选择时间");
						timePickerDialog.show();
					}
				},
				type == 1 ? sYear : eYear,
				type == 1 ? sMonth : eMonth,
				type == 1 ? sDay : eDay) {
			// The empty override means that closing the date dialog alone leaves the labels
			// untouched.
			@Override
			protected void onStop() {
			}
		};
		datePickerDialog.setTitle("选择日期");
		datePickerDialog.show();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Hides the keyboard before any picker or chooser opens.
			hideSoftKeyBoard(LeaveApplyActivity.this);
			switch (v.getId()) {
			case R.id.ll_leave_start_time:
				setTime(1);
				break;
			case R.id.ll_leave_end_time:
				setTime(2);
				break;
			case R.id.ll_leave_type:
				showDialog();
				break;
			case R.id.ll_leave_examine:
				// Clears the focus and selection of all four text boxes before leaving for the
				// chooser.
				etDay.clearFocus();
				etDay.setSelected(false);
				etHour.clearFocus();
				etHour.setSelected(false);
				etReason.clearFocus();
				etReason.setSelected(false);
				etMinute.clearFocus();
				etMinute.setSelected(false);
				Intent intentAudition = new Intent();
				intentAudition.setClass(LeaveApplyActivity.this, LeaveChooseLeaderActivity.class);
				// TYPE_RADIO asks the chooser for one approver; TYPE_GROUP below asks for several
				// recipients.
				intentAudition.putExtra("type", LeaveChooseLeaderActivity.TYPE_RADIO);
				startActivityForResult(intentAudition, CHOOSE_LEADER);
				break;
			case R.id.ll_leave_notify:
				Intent intentNotify = new Intent();
				intentNotify.setClass(LeaveApplyActivity.this, LeaveChooseLeaderActivity.class);
				intentNotify.putExtra("type", LeaveChooseLeaderActivity.TYPE_GROUP);
				// Passes the id and sid copies made by setCarbons for the current recipients.
				intentNotify.putExtra("list", groupChatMemberEntities);
				startActivityForResult(intentNotify, CHOOSE_NOTIFY);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A label's position plus one is the type id sent to the server and read back in setUI.
	 */
	private CharSequence[] items = { "病假", "事假", "婚假", "产假", "年假", "丧假",
			"教研", "其他" };

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int which) {
				// Position 0 to 7 maps to type 1 to 8; for example, tapping the third label sets
				// type 3.
				if (which == 0) {
					type = 1;
					textViews[2].setText(items[0]);
				} else if (which == 1) {
					type = 2;
					textViews[2].setText(items[1]);
				} else if (which == 2) {
					type = 3;
					textViews[2].setText(items[2]);
				} else if (which == 3) {
					type = 4;
					textViews[2].setText(items[3]);
				} else if (which == 4) {
					type = 5;
					textViews[2].setText(items[4]);
				} else if (which == 5) {
					type = 6;
					textViews[2].setText(items[5]);
				} else if (which == 6) {
					type = 7;
					textViews[2].setText(items[6]);
				} else if (which == 7) {
					type = 8;
					textViews[2].setText(items[7]);
				}
			}
		});

		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled chooser changes nothing.
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			case CHOOSE_LEADER:
				leaderEntity = (ContactsPersonEntity) data.getSerializableExtra("entity");
				if (leaderEntity != null) {
					// The approver is saved both as "sid:id" and by name, so that setUI can
					// prefill it for the next new request.
					audit = leaderEntity.sid + ":" + leaderEntity.id;
					textViews[3].setText(leaderEntity.name);

					UserConfigDao.getInstance().setLeaveName(leaderEntity.name);
					UserConfigDao.getInstance().setLeaveUid(audit);

					textViews[3].setTextColor(getResources().getColor(R.color.text_second_color));
				} else {
					textViews[3].setTextColor(getResources().getColor(R.color.text_note_color));
				}
				break;
			case CHOOSE_NOTIFY:
				// The recipients come from the chooser's static chooseList, not from the result
				// intent.
				leaderList = LeaveChooseLeaderActivity.chooseList;
				setCarbons();
				break;
			default:
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Rebuilds the label, the carbons string, the recipient copies and the saved JSON from
	 * leaderList; a null or empty list resets all of them to the placeholder state.
	 */
	private void setCarbons() {
		groupChatMemberEntities = new ArrayList<ContactsPersonEntity>();
		carbons = "";
		if (leaderList != null && leaderList.size() > 0) {
			if (leaderList.size() == 1) {
				textViews[4].setText(leaderList.get(0).name);
			} else if (leaderList.size() == 2) {
				textViews[4].setText(leaderList.get(0).name + "," + leaderList.get(1).name);
			} else if (leaderList.size() > 2) {
				// With three or more people, only the first two names are shown, followed by the
				// total count.
				textViews[4].setText(leaderList.get(0).name + "," + leaderList.get(1).name + "等" + leaderList.size() + "人");
			}
			textViews[4].setTextColor(getResources().getColor(R.color.text_second_color));

			// For recipients with sid 1 and ids 7 and 9, the loop builds "1:7,1:9," and the
			// trailing comma is then cut to give "1:7,1:9".
			for (int i = 0; i < leaderList.size(); i++) {
				groupChatMemberEntity = new ContactsPersonEntity();
				groupChatMemberEntity.id = leaderList.get(i).id;
				groupChatMemberEntity.sid = leaderList.get(i).sid;
				groupChatMemberEntities.add(groupChatMemberEntity);
				carbons += (leaderList.get(i).sid + ":" + leaderList.get(i).id + ",");
			}
			if (carbons.length() > 0) {
				carbons = carbons.substring(0, carbons.length() - 1);
			}

			UserConfigDao.getInstance().setLeaveCarbons(JsonUtils.toJson(leaderList));
		} else {
			textViews[4].setText("请选择");
			textViews[4].setTextColor(getResources().getColor(R.color.text_note_color));
			UserConfigDao.getInstance().setLeaveCarbons("");
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the static selection shared with the chooser screen when this screen goes away.
		LeaveChooseLeaderActivity.chooseList = null;
		super.onDestroy();
	}

	/**
	 * This inner class shares its name with android.text.TextWatcher, and its own type field hides
	 * the activity's leave type.
	 */
	private class TextWatcher implements android.text.TextWatcher {
		private int type;

		public TextWatcher(int type) {
			this.type = type;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			if (type == 0) {
				day = etDay.getText().toString();
			} else if (type == 1) {
				hour = etHour.getText().toString();
				try {
					int i = Integer.parseInt(hour);
					// Writing "24" fires this watcher again, which then stores "24" and stops
					// because 24 is not above the limit; minutes behave the same way with 59.
					if (i > 24) {
						Toast.makeText(LeaveApplyActivity.this, "请假小时不能超过24", Toast.LENGTH_SHORT).show();
						etHour.setText("24");
						etHour.setSelection(2);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else if (type == 2) {
				note = etReason.getText().toString();
			} else if (type == 3) {
				minute = etMinute.getText().toString();
				try {
					int i = Integer.parseInt(minute);
					if (i > 59) {
						Toast.makeText(LeaveApplyActivity.this, "请假分钟最大为59", Toast.LENGTH_SHORT).show();
						etMinute.setText("59");
						etMinute.setSelection(2);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Zero-pads a month or day below 10 to two digits; for example, month 3 and day 12 give a
	 * result that ends in "-03-12".
	 */
	private String getTime(int year, int month, int day) {
		String time;
		if (month < 10 && day < 10) {
			time = year + "-" + "0" + month + "-" + "0" + day;
		} else if (month < 10 && day >= 10) {
			time = year + "-" + "0" + month + "-" + day;
		} else if (month >= 10 && day < 10) {
			time = year + "-" + month + "-" + "0" + day;
		} else {
			time = year + "-" + month + "-" + day;
		}
		return time;
	}

}
