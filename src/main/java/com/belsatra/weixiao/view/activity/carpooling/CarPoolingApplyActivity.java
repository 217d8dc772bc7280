/*
 * Builds and sends a car-use request. Start and end times come from a date dialog that opens a
 * time dialog. Reason, destination, car type and count are copied into string fields by text
 * watchers as the user types. The approver and the notify list are picked in
 * LeaveChooseLeaderActivity and come back through onActivityResult. Both are saved in
 * UserConfigDao and loaded again by setUI the next time the screen opens. Sending runs check,
 * which also turns the times into timestamps, and then hands every field to CarPoolingController
 * while a loading dialog waits for the callback. The static LeaveChooseLeaderActivity.chooseList
 * carries the notify selection back to this screen and is cleared after a successful send and in
 * onDestroy.
 */
package com.belsatra.weixiao.view.activity.carpooling;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.CarPoolingController;
import com.google.gson.reflect.TypeToken;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.dao.UserConfigDao;
import com.belsatra.weixiao.model.jentity.ContactsPersonEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.leave.LeaveChooseLeaderActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

public class CarPoolingApplyActivity extends BaseActivity {

    /**
     * Request codes that tell onActivityResult which picker a result belongs to.
     */
    private static final int CHOOSE_LEADER = 130;
    private static final int CHOOSE_NOTIFY = 131;
    private Calendar calendar;
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    private EditText et_apply_reason, et_where, et_car_type;
    private LinearLayout ll_mask;
    private ImageView iv_know;
    private boolean needShowMask = false;
    private String time;
    private String timeDate;
    private String start;
    private String end;


    /**
     * llId and tvId are paired by index: 0 is start time, 1 is end time, 2 is the approver and 3
     * is the notify list. The textViews indices used in the rest of the class follow this order.
     */
    private LinearLayout[] linearLayouts = new LinearLayout[4];
    private TextView[] textViews = new TextView[4];

    private int[] llId = new int[]{R.id.ll_apply_start_time, R.id.ll_apply_end_time, R.id.ll_apply_examine, R.id.ll_apply_notify};

    private int[] tvId = new int[]{R.id.tv_leave_start_time, R.id.tv_leave_end_time, R.id.tv_apply_examine, R.id.tv_apply_notify};

    /**
     * Copies that keep only id and sid of each chosen recipient. The click listener sends them to
     * the picker as the "list" extra.
     */
    private ArrayList<ContactsPersonEntity> groupChatMemberEntities = new ArrayList<ContactsPersonEntity>();

    /**
     * Full entities of the chosen recipients. They drive the notify label, and their JSON is what
     * gets saved.
     */
    private ArrayList<ContactsPersonEntity> leaderList;

    private CarPoolingController carPoolingController;
    private ContactsPersonEntity leaderEntity;
    private ContactsPersonEntity groupChatMemberEntity;
    private EditText et_count;
    private String note = "";
    private String dest = "";
    private String category = "";
    /**
     * Starts as "0", so check rejects the form until the user types a count.
     */
    private String quantity = "0";
    /**
     * Approver as "sid:id". It is empty until one is chosen or restored, and check requires it.
     */
    private String audit = "";
    /**
     * Recipients as "sid:id" pairs joined by commas, built in setCarbons. It may be empty.
     */
    private String carbons = "";

    /**
     * Last values picked for each time. 0 means nothing has been picked yet, and setTime then
     * falls back to calendar. Months are zero-based as DatePicker gives them.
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
    /**
     * "date time" strings built by the time dialog. They stay null until a time is confirmed, and
     * check treats null as not chosen.
     */
    private String startTime;
    private String endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_apply);
        // initData runs first because initView reads needShowMask. setUI runs last because it
        // writes into textViews, which initView fills.
        initData();
        initView();
        setUI();
    }

    private void setUI() {
        //审批人
        String leaveUid = UserConfigDao.getInstance().getCarApplyUid();
        if (!StringUtil.isEmpty(leaveUid)) {
            audit = leaveUid;
            textViews[2].setText(UserConfigDao.getInstance().getCarApplyName());
            textViews[2].setTextColor(getResources().getColor(R.color.text_second_color));
        }
        //提醒人
        String json = UserConfigDao.getInstance().getCarCarbons();
        if (!StringUtil.isEmpty(json)) {
            // The anonymous TypeToken subclass keeps the generic type, so Gson can build an
            // ArrayList of ContactsPersonEntity.
            Type type = new TypeToken<ArrayList<ContactsPersonEntity>>() {
            }.getType();
            leaderList = (ArrayList<ContactsPersonEntity>) JsonUtils.jsonToList(json, type);
            setCarbons();
        }

    }

    private void initData() {
        carPoolingController = CarPoolingController.getInstance();
        // Captured once at creation, so setTime defaults to the time the screen opened, not the
        // time the dialog opens.
        calendar = Calendar.getInstance();
        needShowMask = false;
    }

    private void initView() {
        String title = getString(R.string.car_apply_title);
        // The send button in the title bar starts sendApply.
        this.updateSubTitleTextBar(title, getString(R.string.leave_detailes_send), new View.OnClickListener() {
            public void onClick(View v) {
                sendApply();
            }
        });

        et_apply_reason = (EditText) findViewById(R.id.et_apply_reason);
        et_where = (EditText) findViewById(R.id.et_where);
        et_car_type = (EditText) findViewById(R.id.et_car_type);
        et_count = (EditText) findViewById(R.id.et_count);
        // The index passed to each watcher selects which field it copies into.
        et_apply_reason.addTextChangedListener(new TextWatcher(0));
        et_where.addTextChangedListener(new TextWatcher(1));
        et_car_type.addTextChangedListener(new TextWatcher(2));
        et_count.addTextChangedListener(new TextWatcher(3));
        ll_mask = (LinearLayout) this.findViewById(R.id.ll_mask);
        iv_know = (ImageView) this.findViewById(R.id.iv_know);
        // While the mask is shown, its empty click listener takes all taps so the form below
        // cannot be reached. iv_know hides it and stores the flag in ConfigDao.
        if (needShowMask) {
            ll_mask.setVisibility(View.VISIBLE);

            ll_mask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            iv_know.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfigDao.getInstance().setMaskLeaveApply(false);
                    ll_mask.setVisibility(View.GONE);
                }
            });

        } else {
            ll_mask.setVisibility(View.GONE);
        }
        // Filled here, before any row can be clicked and before setUI writes to them.
        for (int i = 0; i < tvId.length; i++) {
            textViews[i] = (TextView) findViewById(tvId[i]);
        }

        for (int i = 0; i < llId.length; i++) {
            linearLayouts[i] = (LinearLayout) findViewById(llId[i]);
            // All four rows share one listener, which dispatches on the view id.
            linearLayouts[i].setOnClickListener(clickListener);

        }
    }

    public void sendApply() {
        if (check()) {
            // Declared final so the callback can dismiss it on every path.
            final Dialog loadingDialog = CustomDialog.createCustomLoadingDialog(this);
            loadingDialog.show();
            carPoolingController.sendCarApply(dest, start, end, category, quantity, note, audit, carbons, new SimpleCallback() {
                @Override
                public void onCallback(Object result) {
                    // Any result that is not a ResultEntity, including null, is shown as a network
                    // or server error.
                    if (result instanceof ResultEntity) {
                        ResultEntity resultEntity = (ResultEntity) result;
                        if (resultEntity.isResult()) {
                            // Clears the shared recipient selection once the request is accepted.
                            LeaveChooseLeaderActivity.chooseList = null;
                            CustomDialog.resultOk(loadingDialog, resultEntity.getMessage(), CarPoolingApplyActivity.this);
                        } else {
                            loadingDialog.dismiss();
                            ToastUtil.showShortToast(resultEntity.getMessage());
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
     * Runs the checks in a fixed order. The first one that fails shows its prompt and returns
     * false.
     */
    private boolean check() {
        boolean canSend = false;
        if (startTime == null) {
            ToastUtil.showShortToast("请选择用车时间");
        } else if (endTime == null) {
            ToastUtil.showShortToast("请选择结束时间");
        } else if (StringUtil.isEmpty(note)) {
            ToastUtil.showShortToast("请填写用车原因");
        } else if (StringUtil.isEmpty(category)) {
            ToastUtil.showShortToast("请填写车辆类型");
        } else if (StringUtil.isEmpty(quantity) || quantity.equals("0") || quantity.equals("00")) {
            ToastUtil.showShortToast("请填写用车数量");
        } else if (StringUtil.isEmpty(audit)) {
            ToastUtil.showShortToast("请选择审批人");
        } else {
            // start and end are only set here, as timestamp strings that Long.valueOf then parses.
            // Equal start and end pass, because only end before start is rejected.
            start = DateUtil.dateToTimeStamp(startTime, "yyyy-MM-dd HH:mm");
            end = DateUtil.dateToTimeStamp(endTime, "yyyy-MM-dd HH:mm");
            if (Long.valueOf(end) < Long.valueOf(start)) {
                ToastUtil.showShortToast("结束时间不能小于开始时间");
            } else {
                canSend = true;
            }
        }
        return canSend;
    }

    /**
     * Removes focus and selection from every text field before a dialog or picker takes over.
     */
    public void clearFocus() {
        et_apply_reason.clearFocus();
        et_apply_reason.setSelected(false);
        et_where.clearFocus();
        et_where.setSelected(false);
        et_car_type.clearFocus();
        et_car_type.setSelected(false);
        et_count.clearFocus();
        et_count.setSelected(false);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Hides the keyboard before acting on any row.
            hideSoftKeyBoard(CarPoolingApplyActivity.this);
            switch (v.getId()) {

                case R.id.ll_apply_start_time:
                    clearFocus();
                    setTime(1);
                    break;

                case R.id.ll_apply_end_time:
                    clearFocus();
                    setTime(2);
                    break;

                case R.id.ll_apply_examine:
                    clearFocus();
                    Intent intent = new Intent();
                    intent.setClass(CarPoolingApplyActivity.this, LeaveChooseLeaderActivity.class);
                    // The "type" extra tells the picker what is being chosen: 0 for the approver,
                    // returned in the "entity" extra, and 1 for the notify list, returned through
                    // the static chooseList.
                    intent.putExtra("type", 0);
                    startActivityForResult(intent, CHOOSE_LEADER);
                    break;

                case R.id.ll_apply_notify:
                    clearFocus();
                    Intent intentNotify = new Intent();
                    intentNotify.setClass(CarPoolingApplyActivity.this, LeaveChooseLeaderActivity.class);
                    intentNotify.putExtra("type", 1);
                    intentNotify.putExtra("list", groupChatMemberEntities);
                    startActivityForResult(intentNotify, CHOOSE_NOTIFY);
                    break;

                default:
                    break;

            }

        }
    };

    /**
     * type 1 sets the start time and type 2 the end time. The date dialog opens first. Confirming
     * a date stores its parts, formats timeDate, and opens a time dialog preset to that row's last
     * hour and minute. The row label is refreshed when the time dialog stops.
     */
    public void setTime(final int type) {
        // A field still at 0 falls back to the calendar. For example, startYear 0 gives the
        // current year, and a stored startYear is used as is.
        int sYear = (startYear == 0 ? calendar.get(Calendar.YEAR) : startYear);
        int sMonth = (startMonth == 0 ? calendar.get(Calendar.MONTH) : startMonth);
        int sDay = (startDay == 0 ? calendar.get(Calendar.DAY_OF_MONTH) : startDay);
        int sHour = (startHour == 0 ? calendar.get(Calendar.HOUR_OF_DAY) : startHour);
        int sMin = (startMin == 0 ? calendar.get(Calendar.MINUTE) : startMin);
        int eYear = (endYear == 0 ? calendar.get(Calendar.YEAR) : endYear);
        int eMonth = (endMonth == 0 ? calendar.get(Calendar.MONTH) : endMonth);
        int eDay = (endDay == 0 ? calendar.get(Calendar.DAY_OF_MONTH) : endDay);
        int eHour = (endHour == 0 ? calendar.get(Calendar.HOUR_OF_DAY) : endHour);
        int eMin = (endMin == 0 ? calendar.get(Calendar.MINUTE) : endMin);

        // Final copies so the nested listener can read them.
        final int initStartHour = sHour;
        final int initEndHour = eHour;
        final int initStartMin = sMin;
        final int initEndMin = eMin;
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                if (type == 1) {
                    startYear = year;
                    startMonth = monthOfYear;
                    startDay = dayOfMonth;
                } else {
                    endYear = year;
                    endMonth = monthOfYear;
                    endDay = dayOfMonth;
                }
                // monthOfYear is zero-based, so 1 is added before getTime pads the month and day.
                timeDate = getTime(year, monthOfYear + 1, dayOfMonth);

                timePickerDialog = new TimePickerDialog(CarPoolingApplyActivity.this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Only the minute is padded. 9 and 5 give "9:05", while 14 and 30 give
                        // "14:30".
                        if (minute < 10) {
                            time = hourOfDay + ":0" + minute;
                        } else {
                            time = hourOfDay + ":" + minute;
                        }
                        if (type == 1) {
                            startHour = hourOfDay;
                            startMin = minute;
                            startTime = timeDate + " " + time;


                        } else if (type == 2) {
                            endHour = hourOfDay;
                            endMin = minute;
                            endTime = timeDate + " " + time;
                        }

                    }
                }, (type == 1 ? initStartHour : initEndHour), (type == 1 ? initStartMin : initEndMin), true) {

                    @Override
                    protected void onStop() {
                        if (type == 1) {
                            if (startTime == null) {
                                textViews[0].setTextColor(getResources().getColor(R.color.text_note_color));
                                textViews[0].setText("请选择");
                            } else {
                                textViews[0].setTextColor(getResources().getColor(R.color.text_second_color));
                                textViews[0].setText(startTime);
                            }

                        } else if (type == 2) {
                            if (endTime == null) {
                                textViews[1].setTextColor(getResources().getColor(R.color.text_note_color));
                                textViews[1].setText("请选择");
                            } else {
                                textViews[1].setTextColor(getResources().getColor(R.color.text_second_color));
                                textViews[1].setText(endTime);

                            }
                        }
                    }
                };
                timePickerDialog.setTitle("选择时间");
                timePickerDialog.show();
            }
        }, (type == 1 ? sYear : eYear), (type == 1 ? sMonth : eMonth), (type == 1 ? sDay : eDay)) {


            @Override
            protected void onStop() {
            }
        };
        datePickerDialog.setTitle("选择日期");
        datePickerDialog.show();


    }

    /**
     * Pads month and day to two digits. Month 3 with day 17 gives "-03-17" after the year, and 11
     * with 5 gives "-11-05".
     */
    private String getTime(int year, int month, int day) {
        String Time = "";
        if (month < 10 && day < 10) {
            Time = year + "-0" + month + "-0" + day;
        } else if (month < 10 && day >= 10) {
            Time = year + "-0" + month + "-" + day;
        } else if (month >= 10 && day < 10) {
            Time = year + "-" + month + "-0" + day;
        } else {
            Time = year + "-" + month + "-" + day;
        }
        return Time;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so the earlier selection stays.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case CHOOSE_LEADER:
                    // The approver comes in the "entity" extra. If it is null, audit keeps its old
                    // value and only the label colour changes.
                    leaderEntity = (ContactsPersonEntity) data.getSerializableExtra("entity");
                    if (leaderEntity != null) {
                        // Saves the name and "sid:id" so setUI can restore them next time.
                        audit = leaderEntity.sid + ":" + leaderEntity.id;
                        textViews[2].setText(leaderEntity.name);
                        UserConfigDao.getInstance().setCarApplyName(leaderEntity.name);
                        UserConfigDao.getInstance().setCarApplyUid(audit);
                        textViews[2].setTextColor(getResources().getColor(R.color.text_second_color));
                    } else {
                        textViews[2].setTextColor(getResources().getColor(R.color.text_note_color));
                    }
                    break;
                case CHOOSE_NOTIFY:
                    // Recipients come back through the static list, not through the intent.
                    leaderList = LeaveChooseLeaderActivity.chooseList;
                    setCarbons();
                    break;
                default:
                    break;

            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //抄送人选择后的设置
    private void setCarbons() {
        // Built from scratch on every call, so recipients removed in the picker do not stay in the
        // list or in carbons.
        groupChatMemberEntities = new ArrayList<ContactsPersonEntity>();
        String c = "";
        carbons = "";
        if (leaderList != null && leaderList.size() > 0) {
            // With one recipient the label shows one name, and with two it shows both separated by
            // a comma. With more it shows the first two and the total: A, B, C, D, E gives
            // "A,B等5人".
            if (leaderList.size() == 1) {
                textViews[3].setText(leaderList.get(0).name);
            } else if (leaderList.size() == 2) {
                textViews[3].setText(leaderList.get(0).name + "," + leaderList.get(1).name);
            } else if (leaderList.size() > 2) {
                textViews[3].setText(leaderList.get(0).name + "," + leaderList.get(1).name + "等" + leaderList.size() + "人");
            }
            textViews[3].setTextColor(getResources().getColor(R.color.text_second_color));
            for (int i = 0; i < leaderList.size(); i++) {
                groupChatMemberEntity = new ContactsPersonEntity();
                groupChatMemberEntity.id = leaderList.get(i).id;
                groupChatMemberEntity.sid = leaderList.get(i).sid;
                groupChatMemberEntities.add(groupChatMemberEntity);
                // Each pair ends with a comma, and the last one is cut off below. For example,
                // s1/7 and s2/9 give "s1:7,s2:9".
                c = c + leaderList.get(i).sid + ":" + leaderList.get(i).id + ",";
            }
            if (c.length() > 0) {
                carbons = c.substring(0, c.length() - 1);
            }
            // Saved so setUI can restore it. An empty or null list saves "" instead, which setUI
            // skips.
            UserConfigDao.getInstance().setCarCarbons(JsonUtils.toJson(leaderList));
        } else {
            textViews[3].setText("请选择");
            textViews[3].setTextColor(getResources().getColor(R.color.text_note_color));
            UserConfigDao.getInstance().setCarCarbons("");
        }
    }

    /**
     * One watcher class serves all four fields, and type selects the field. It reads the whole
     * EditText after every change.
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
        public void afterTextChanged(Editable s) {
            if (type == 0) {//申请理由
                note = et_apply_reason.getText().toString();
            } else if (type == 1) {//去处
                dest = et_where.getText().toString();
            } else if (type == 2) {
                category = et_car_type.getText().toString();
            } else if (type == 3) {
                quantity = et_count.getText().toString();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Clears the shared static selection so it does not carry over into a later screen.
        LeaveChooseLeaderActivity.chooseList = null;
        super.onDestroy();
    }
}
