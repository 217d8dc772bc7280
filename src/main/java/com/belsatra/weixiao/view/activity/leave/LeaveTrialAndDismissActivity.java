/*
 * Collects input for one of several actions on a leave record, chosen by the role extra, and
 * submits it through LeaveController. onCreate reads the intent extras and binds views and
 * listeners; setUI then shows the rows for the role. Role 0 needs a person picked in
 * LeaveChooseLeaderActivity, role 1 a rejection note, and any other role an actual end time from
 * chained date and time pickers plus a duration and a remark, which TextWatcher mirrors into
 * fields. The title bar's submit button runs commit, which validates and calls the controller. On
 * a successful reply the callback sends the local broadcast ACTION_LEAVE_REFUSE_TRANSMIT.
 */
package com.belsatra.weixiao.view.activity.leave;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.LeaveController;
import com.belsatra.weixiao.controller.utils.AppUtils;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ContactsPersonEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.util.Calendar;

/**
 * 转审、驳回以及销假的提交页面
 */
public class LeaveTrialAndDismissActivity extends BaseActivity {

    /**
     * Row containers whose visibility setUI switches by role; the fields inside them are read on
     * submit.
     */
    private LinearLayout ll_lister, ll_audit_opinion, ll_final_rejection, ll_fact_leave_end_time, ll_fact_leave_time, ll_remark;
    private TextView tv_lister, tv_ract_leave_end_time;
    private EditText et_audit_opinion, et_final_rejection, et_day, et_hour, et_remark, et_minute;
    /**
     * Both ids default to 0 when the extra is absent and are passed unchanged to the controller;
     * redirect and reject take cid and lid, destroyOrAddLeave takes only lid.
     */
    private long cid;
    private long lid;
    private String title;
    /**
     * 1 selects the reject path. Any other value selects the end-time path, where 2 and 3 differ
     * only in the end-time bound in check and the type sent.
     */
    private int role; // 0 转审
    /**
     * Created lazily on the first commit and reused for later submits.
     */
    private Dialog loadingDialog;
    /**
     * Set only in onActivityResult as "sid:id" of the chosen person; while it is null or empty,
     * role 0 refuses to submit.
     */
    private String audit;
    private ContactsPersonEntity entity;
    /**
     * Start as "0", "0", "0" and "" so a field the user never touches still sends a value; each is
     * overwritten on every edit of its EditText, including with "" when cleared.
     */
    private String day = "0", hour = "0", minute = "0", note = "";
    /**
     * Original end and start of the leave from the intent; check compares the picked end time
     * against them.
     */
    private long end, start;
    private Calendar calendar;
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    /**
     * Date part built by the date picker, ending in a space so the time part can be appended
     * directly.
     */
    private String timeDate;
    private String time;
    /**
     * Stays null until a time is picked; check treats null as "not chosen yet".
     */
    private String endTime;

    /**
     * initView must run before setUI, because setUI uses role and the row views that initView
     * fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setUI();
    }

    private void initView() {
        calendar = Calendar.getInstance();
        Intent intent = getIntent();
        cid = intent.getLongExtra("cid", 0);
        lid = intent.getLongExtra("lid", 0);
        title = intent.getStringExtra("title");
        role = intent.getIntExtra("role", 0);
        end = intent.getLongExtra("end", 0);
        start = intent.getLongExtra("start", 0);
        // The layout is set after the extras are read but before any findViewById, which would
        // return null without it.
        setContentView(R.layout.activity_leave_trial_and_dismiss);
        updateSubTitleTextBar(title, "提交", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commit();
            }
        });
        ll_lister = (LinearLayout) findViewById(R.id.ll_lister);
        tv_lister = (TextView) findViewById(R.id.tv_lister);
        ll_audit_opinion = (LinearLayout) findViewById(R.id.ll_audit_opinion);
        et_audit_opinion = (EditText) findViewById(R.id.et_audit_opinion);
        ll_final_rejection = (LinearLayout) findViewById(R.id.ll_final_rejection);
        et_final_rejection = (EditText) findViewById(R.id.et_final_rejection);
        tv_ract_leave_end_time = (TextView) findViewById(R.id.tv_ract_leave_end_time);
        ll_fact_leave_end_time = (LinearLayout) findViewById(R.id.ll_fact_leave_end_time);
        ll_fact_leave_end_time.setOnClickListener(listener);
        ll_fact_leave_time = (LinearLayout) findViewById(R.id.ll_fact_leave_time);
        et_day = (EditText) findViewById(R.id.et_day);
        et_hour = (EditText) findViewById(R.id.et_hour);
        ll_remark = (LinearLayout) findViewById(R.id.ll_remark);
        et_remark = (EditText) findViewById(R.id.et_remark);
        et_minute = (EditText) findViewById(R.id.et_minute);
        et_day.addTextChangedListener(new TextWatcher(0));
        et_hour.addTextChangedListener(new TextWatcher(1));
        et_remark.addTextChangedListener(new TextWatcher(2));
        et_minute.addTextChangedListener(new TextWatcher(3));
        // Opens the person chooser with request code 0, the code onActivityResult checks to accept
        // the selection.
        ll_lister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent newIntent = new Intent(LeaveTrialAndDismissActivity.this, LeaveChooseLeaderActivity.class);
                newIntent.putExtra("type", LeaveChooseLeaderActivity.TYPE_RADIO);
                newIntent.putExtra("hideSelf", true);
                startActivityForResult(newIntent, 0);
            }
        });
    }

    /**
     * Handles clicks on the end-time row; only that row is registered with this listener.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_fact_leave_end_time:
                    setRactEndTime();
                    break;
            }
        }
    };

    /**
     * Dispatches submission by role. Roles 0 and 1 submit right away with whatever text is
     * present, while other roles go through check first.
     */
    private void commit() {
        if (loadingDialog == null) {
            loadingDialog = CustomDialog.createCustomLoadingDialog(this);
        }
        if (role == 0) {
            String lister = tv_lister.getText().toString();
            String noteRedirect = et_audit_opinion.getText().toString();
            // Both conditions guard role 0: the label still shows the placeholder, or no person id
            // has been stored.
            if (lister.equals("请选择") || StringUtil.isEmpty(audit)) {
                ToastUtil.showShortToast("请选择转审人员");
            } else {
                loadingDialog.show();
                LeaveController.getInstance().redirect(cid, lid, noteRedirect, audit, new SimpleCallback() {
                    @Override
                    public void onCallback(Object resultObject) {
                        setResult(resultObject);
                    }
                });
            }
        } else if (role == 1) { // 驳回
            loadingDialog.show();
            String noteReject = et_final_rejection.getText().toString();
            LeaveController.getInstance().reject(cid, lid, noteReject, new SimpleCallback() {
                @Override
                public void onCallback(Object resultObject) {
                    setResult(resultObject);
                }
            });
        } else {
            sendDestroyLeave();
        }
    }

    /**
     * Submits only when check passes. Type is 1 for role 2 and for any other role besides 3, which
     * sends 2. Unlike setResult(Object), success here also sets RESULT_OK for the caller before
     * showing the message.
     */
    private void sendDestroyLeave() {
        if (check()) {
            // This local String shadows the long field end; the field is still the original end
            // that check uses.
            String end = DateUtil.dateToTimeStamp(endTime, "yyyy-MM-dd HH:mm");
            loadingDialog.show();
            int type = 1;
            if (role == 3) {
                type = 2;
            }
            LeaveController.getInstance().destroyOrAddLeave(lid, end, note, day, hour, minute, type, new SimpleCallback() {
                @Override
                public void onCallback(Object resultObject) {
                    if (resultObject instanceof ResultEntity) {
                        ResultEntity resultEntity = (ResultEntity) resultObject;
                        if (resultEntity.isResult()) {
                            LocalBroadcastManager.getInstance(LeaveTrialAndDismissActivity.this).sendBroadcast(new Intent("ACTION_LEAVE_REFUSE_TRANSMIT"));
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            CustomDialog.resultOk(loadingDialog, resultEntity.getMessage(), LeaveTrialAndDismissActivity.this);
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
     * Returns true only when every rule holds, and shows the first failing rule's message. The
     * picked time is converted with the same pattern used to build endTime, then compared directly
     * with start and end, so those extras must be in the same unit as dateToTimeStamp's output.
     * Equal values pass each comparison.
     */
    private boolean check() {
        boolean isPass = false;
        if (endTime == null) {
            ToastUtil.showShortToast("请选择实际结束时间");
        } else if ((Long.valueOf(DateUtil.dateToTimeStamp(endTime, "yyyy-MM-dd HH:mm"))) < start) {
            ToastUtil.showShortToast("实际结束时间不能小于原开始时间");
        } else if (role == 2 && (Long.valueOf(DateUtil.dateToTimeStamp(endTime, "yyyy-MM-dd HH:mm"))) > end) {
            Toast.makeText(LeaveTrialAndDismissActivity.this, "实际结束时间不能大于原结束时间", Toast.LENGTH_SHORT).show();
        } else if (role == 3 && (Long.valueOf(DateUtil.dateToTimeStamp(endTime, "yyyy-MM-dd HH:mm"))) < end) {
            Toast.makeText(LeaveTrialAndDismissActivity.this, "实际结束时间不能小于原结束时间", Toast.LENGTH_SHORT).show();
        } else if (!(AppUtils.timeIsLegal(day) || AppUtils.timeIsLegal(hour) || AppUtils.timeIsLegal(minute))) {
            ToastUtil.showShortToast("请填写实际请假时长");
        } else {
            isPass = true;
        }
        return isPass;
    }

    /**
     * Shared reply handler for redirect and reject. A ResultEntity whose result is true is treated
     * as success; a false result shows its message; any other object, including null, shows the
     * network or server error string.
     */
    private void setResult(Object resultObject) {
        if (resultObject instanceof ResultEntity) {
            ResultEntity resultEntity = (ResultEntity) resultObject;
            if (resultEntity.isResult()) {
                Intent intent = new Intent("ACTION_LEAVE_REFUSE_TRANSMIT");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                CustomDialog.resultOk(loadingDialog, resultEntity.getMessage(), this);
            } else {
                loadingDialog.dismiss();
                ToastUtil.showShortToast(resultEntity.getMessage());
            }
        } else {
            loadingDialog.dismiss();
            ToastUtil.showShortToast(R.string.network_or_server_error);
        }
    }

    /**
     * Accepts only RESULT_OK with request code 0 and non-null data; cancelling the chooser leaves
     * the label and audit unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0 && data != null) {
                entity = (ContactsPersonEntity) data.getSerializableExtra("entity");
                tv_lister.setText(entity.name);
                // For example, a person with sid 3 and id 15 gives "3:15".
                audit = entity.sid + ":" + entity.id;
            }
        }
    }

    /**
     * 根据不同角色来隐藏和显示UI
     */
    private void setUI() {
        // Each branch sets all six rows explicitly, so the result does not depend on the layout's
        // default visibility.
        if (role == 0) { // 转审
            ll_lister.setVisibility(View.VISIBLE);
            ll_audit_opinion.setVisibility(View.VISIBLE);
            ll_final_rejection.setVisibility(View.GONE);
            ll_remark.setVisibility(View.GONE);
            ll_fact_leave_end_time.setVisibility(View.GONE);
            ll_fact_leave_time.setVisibility(View.GONE);
        } else if (role == 1) { // 驳回
            ll_lister.setVisibility(View.GONE);
            ll_audit_opinion.setVisibility(View.GONE);
            ll_final_rejection.setVisibility(View.VISIBLE);
            ll_remark.setVisibility(View.GONE);
            ll_fact_leave_end_time.setVisibility(View.GONE);
            ll_fact_leave_time.setVisibility(View.GONE);
        } else {
            setLeaveAgainUi();
        }
    }

    /**
     * 显示销假UI
     */
    private void setLeaveAgainUi() {
        // Used for every role other than 0 and 1, so roles 2 and 3 share this layout.
        ll_lister.setVisibility(View.GONE);
        ll_audit_opinion.setVisibility(View.GONE);
        ll_final_rejection.setVisibility(View.GONE);
        ll_fact_leave_end_time.setVisibility(View.VISIBLE);
        ll_fact_leave_time.setVisibility(View.VISIBLE);
        ll_remark.setVisibility(View.VISIBLE);
    }

    /**
     * 设置实际结束时间
     */
    public void setRactEndTime() {
        // Chains two dialogs: choosing a date opens a time picker, and only a chosen time sets
        // endTime. Cancelling either dialog leaves any earlier endTime in place.
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, hence the +1. Month and day are not zero-padded, so a
                // date may look like "Y-3-7 ".
                timeDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " ";
                timePickerDialog = new TimePickerDialog(LeaveTrialAndDismissActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Only minutes are padded: hour 9, minute 5 gives "9:05", while hour 14,
                        // minute 30 gives "14:30".
                        if (minute < 10) {
                            time = hourOfDay + ":0" + minute;
                        } else {
                            time = hourOfDay + ":" + minute;
                        }
                        endTime = timeDate + time;
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true) {
                    @Override
                    protected void onStop() {
                        // Runs when the time dialog stops, whether or not a time was picked, so
                        // the label shows the placeholder until a time exists and otherwise the
                        // latest endTime.
                        if (endTime == null) {
                            tv_ract_leave_end_time.setTextColor(getResources().getColor(R.color.text_note_color));
                            tv_ract_leave_end_time.setText("请选择");
                        } else {
                            tv_ract_leave_end_time.setTextColor(getResources().getColor(R.color.text_second_color));
                            tv_ract_leave_end_time.setText(endTime);
                        }
                    }
                };
                timePickerDialog.setTitle("选择时间");
                timePickerDialog.show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)) {
            @Override
            protected void onStop() {
                // 日期对话框关闭时不做处理，结果在时间对话框关闭时显示
            }
        };

        datePickerDialog.setTitle("选择日期");
        datePickerDialog.show();
    }

    /**
     * One watcher class serves four fields; type selects which field it mirrors: 0 day, 1 hour, 2
     * remark, 3 minute.
     */
    private class TextWatcher implements android.text.TextWatcher {

        private int type;

        public TextWatcher(int type) {
            this.type = type;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Each branch reads its own EditText rather than the Editable argument, giving the
            // same text because each watcher is attached to one field only.
            if (type == 0) {
                day = et_day.getText().toString();
            } else if (type == 1) {
                // The field is stored before parsing, so empty or non-numeric text is kept as is;
                // parseInt then throws and the exception is only printed.
                hour = et_hour.getText().toString();
                try {
                    // Typing "30" shows the toast and replaces the text with "24". That setText
                    // fires this method again, stores "24", and stops there because 24 is not
                    // greater than 24.
                    if (Integer.parseInt(hour) > 24) {
                        Toast.makeText(LeaveTrialAndDismissActivity.this, "请假小时不能超过24", Toast.LENGTH_SHORT).show();
                        et_hour.setText("24");
                        // Places the cursor at the end of the two-character text.
                        et_hour.setSelection(2);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (type == 2) {
                note = et_remark.getText().toString();
            } else if (type == 3) {
                minute = et_minute.getText().toString();
                try {
                    // Same clamp as hours, with 59 as the limit: "75" becomes "59", and the
                    // re-triggered call stores "59".
                    if (Integer.parseInt(minute) > 59) {
                        Toast.makeText(LeaveTrialAndDismissActivity.this, "请假分钟最大为59", Toast.LENGTH_SHORT).show();
                        et_minute.setText("59");
                        et_minute.setSelection(2);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
