/*
 * Lets an approver redirect ("转审") or reject a carpooling or document-approval request, with the
 * action chosen by the "role" intent extra and the endpoint by "type". role 0 shows a
 * redirect-person picker and an opinion field, and role 1 shows a rejection note. Any other role
 * shows actual end time, duration and remark inputs, while commit sends a request only for roles 0
 * and 1. The person picked in LeaveChooseLeaderActivity comes back through onActivityResult and
 * sets audit, which a role 0 commit needs. Each server reply goes through setResult, which on
 * success sends a local broadcast and closes via CustomDialog.resultOk.
 */
package com.belsatra.weixiao.view.activity.carpooling;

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
import com.belsatra.weixiao.controller.custom.CarPoolingController;
import com.belsatra.weixiao.controller.custom.DocumentApproveController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ContactsPersonEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.leave.LeaveChooseLeaderActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.util.Calendar;

/**
 * 拼车/文件审批的转审、驳回界面
 */
public class CarPoolingTrialAndDismissActivity extends BaseActivity {
    /**
     * When type equals this value, commit calls the DocumentApproveController endpoints and
     * setResult broadcasts "ACTION_STATUS_CHANGE". Any other type uses the carpooling endpoints
     * and "ACTION_CAR_REFUSE_OPERATION".
     */
    public static final int TYPE_DOCUMENT_APPROVAL = 90001;//文件审批
    private LinearLayout ll_lister, ll_audit_opinion, ll_final_rejection, ll_fact_leave_end_time, ll_fact_leave_time, ll_remark;
    private EditText et_audit_opinion, et_final_rejection, et_day, et_hour, et_remark;
    private TextView tv_lister, tv_ract_leave_end_time;
    private Dialog loadingDialog;
    /**
     * audit stays 0 until a person is chosen. start and end are the original time range passed in
     * by the caller, and cid and lid come from intent extras that default to 0.
     */
    private long cid, lid, audit, end, start;
    private ContactsPersonEntity entity;
    /**
     * day, hour and note are kept in step with their EditTexts by the TextWatcher instances.
     * endTime stays null until both date and time pickers have been completed.
     */
    private String endTime, day = "0", hour = "0", note = "", title;
    private int role, type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setUI();
    }

    private void initView() {
        // calendar must be set before any picker opens, since setRactEndTime seeds both dialogs
        // from it. Because it is read only once, the pickers default to the moment this screen
        // opened.
        calendar = Calendar.getInstance();
        Intent intent = this.getIntent();
        cid = intent.getLongExtra("cid", 0);
        lid = intent.getLongExtra("lid", 0);
        title = intent.getStringExtra("title");
        role = intent.getIntExtra("role", 0);
        end = intent.getLongExtra("end", 0);
        start = intent.getLongExtra("start", 0);
        type = intent.getIntExtra("type", 0);

        setContentView(R.layout.activity_car_pooling_trial_and_dismiss);
        // The title-bar "提交" action is the only path to commit.
        updateSubTitleTextBar(title, "提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        //转审人员
        ll_lister = (LinearLayout) findViewById(R.id.ll_lister);
        tv_lister = (TextView) findViewById(R.id.tv_lister);
        //审批意见
        ll_audit_opinion = (LinearLayout) findViewById(R.id.ll_audit_opinion);
        et_audit_opinion = (EditText) findViewById(R.id.et_audit_opinion);
        //驳回
        ll_final_rejection = (LinearLayout) findViewById(R.id.ll_final_rejection);
        et_final_rejection = (EditText) findViewById(R.id.et_final_rejection);
        //实际结束时间
        tv_ract_leave_end_time = (TextView) findViewById(R.id.tv_ract_leave_end_time);
        ll_fact_leave_end_time = (LinearLayout) findViewById(R.id.ll_fact_leave_end_time);
        ll_fact_leave_end_time.setOnClickListener(listener);
        // 实际请假时长
        ll_fact_leave_time = (LinearLayout) findViewById(R.id.ll_fact_leave_time);
        et_day = (EditText) findViewById(R.id.et_day);
        et_hour = (EditText) findViewById(R.id.et_hour);
        //备注
        ll_remark = (LinearLayout) findViewById(R.id.ll_remark);
        et_remark = (EditText) findViewById(R.id.et_remark);
        // 注册文本内容变化监听
        et_day.addTextChangedListener(new CarPoolingTrialAndDismissActivity.TextWatcher(0));
        et_hour.addTextChangedListener(new CarPoolingTrialAndDismissActivity.TextWatcher(1));
        et_remark.addTextChangedListener(new CarPoolingTrialAndDismissActivity.TextWatcher(2));
        //设置转审人员数据
        ll_lister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CarPoolingTrialAndDismissActivity.this, LeaveChooseLeaderActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("hideSelf", true); // 隐藏自己
                // Request code 0 is what onActivityResult matches to accept the chosen person.
                startActivityForResult(intent, 0);
            }
        });
    }

    private void commit() {
        // The loading dialog is created lazily on the first submit and reused for later ones;
        // setResult dismisses or completes it.
        if (loadingDialog == null) {
            loadingDialog = CustomDialog.createCustomLoadingDialog(this);
        }
        if (role == 0) {
            String lister = tv_lister.getText().toString();
            String noteRedirect = et_audit_opinion.getText().toString();
            // Both tests must pass: the label must have changed from its placeholder, and audit
            // must be non-zero. Since audit is only set in onActivityResult, a person must
            // actually have been returned.
            if (lister.equals("请选择") || audit == 0) {
                ToastUtil.showShortToast("请选择转审人员");
            } else {
                loadingDialog.show();
                if (type == TYPE_DOCUMENT_APPROVAL) {//文件审批的转审接口
                    DocumentApproveController.getInstance().documentApprovalRedirect(lid, noteRedirect, audit, new SimpleCallback() {
                        @Override
                        public void onCallback(Object object) {
                            setResult(object);
                        }
                    });
                } else {
                    CarPoolingController.getInstance().carPoolingRedirect(lid, noteRedirect, audit, new SimpleCallback() {
                        @Override
                        public void onCallback(Object object) {
                            setResult(object);
                        }
                    });
                }
            }
        } else if (role == 1) {
            // Rejection has no input check, so an empty note is sent as an empty string.
            loadingDialog.show();
            String noteReject = et_final_rejection.getText().toString();
            if (type == TYPE_DOCUMENT_APPROVAL) { //文件审批的驳回接口
                DocumentApproveController.getInstance().documentApprovalReject(lid, noteReject, new SimpleCallback() {
                    @Override
                    public void onCallback(Object object) {
                        setResult(object);
                    }
                });
            } else {
                CarPoolingController.getInstance().carPoolingReject(lid, noteReject, new SimpleCallback() {
                    @Override
                    public void onCallback(Object object) {
                        setResult(object);
                    }
                });
            }
        }

    }

    /**
     * Checks run in order, and only the first failure is toasted. The end time must not precede
     * the original start. For role 2 it must not pass the original end, and for role 3 it must not
     * fall before it. Then a duration must be given.
     */
    private boolean check() {
        boolean flag = false;
        if (endTime == null) {
            ToastUtil.showShortToast("请选择实际结束时间");
        } else if (Long.valueOf(DateUtil.dateToTimeStamp(endTime, "yyyy-MM-dd HH:mm")) < start) {
            ToastUtil.showShortToast("实际结束时间不能小于原开始时间");
        } else if (role == 2 && Long.valueOf(DateUtil.dateToTimeStamp(endTime, "yyyy-MM-dd HH:mm")) > end) {
            Toast.makeText(this, "实际结束时间不能大于原结束时间", Toast.LENGTH_SHORT).show();
        } else if (role == 3 && Long.valueOf(DateUtil.dateToTimeStamp(endTime, "yyyy-MM-dd HH:mm")) < end) {
            Toast.makeText(this, "实际结束时间不能小于原结束时间", Toast.LENGTH_SHORT).show();
        } else if (day.equals("0") && hour.equals("0") || day.equals("") && hour.equals("") || day.equals("") && hour.equals("0") || day.equals("0") && hour.equals("")) {
            Toast.makeText(this, "请填写实际请假时长", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    private void setResult(Object object) {
        if (object instanceof ResultEntity) {
            ResultEntity result = (ResultEntity) object;
            // On success the broadcast goes out first, so listeners can refresh, and then resultOk
            // finishes the loading dialog with the server message.
            if (result.isResult()) {
                Intent intent;
                if (type == TYPE_DOCUMENT_APPROVAL) {
                    intent = new Intent("ACTION_STATUS_CHANGE");
                } else {
                    intent = new Intent("ACTION_CAR_REFUSE_OPERATION");
                }
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                CustomDialog.resultOk(loadingDialog, result.getMessage(), this);
            } else {
                loadingDialog.dismiss();
                ToastUtil.showShortToast(result.getMessage());
            }
        } else {
            // Any reply that is not a ResultEntity, including null, is treated as a network or
            // server error.
            loadingDialog.dismiss();
            ToastUtil.showShortToast(R.string.network_or_server_error);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                // A RESULT_OK with no data intent is ignored, leaving the current person and audit
                // unchanged.
                if (data == null) {
                    return;
                }
                entity = (ContactsPersonEntity) data.getSerializableExtra("entity");
                tv_lister.setText(entity.name);
                audit = entity.id;
            }
        }
    }

    /**
     * role 0 shows the redirect-person and opinion rows, and role 1 shows only the rejection note.
     * Every other role falls through to the actual-end-time layout.
     */
    private void setUI() {
        if (role == 0) {
            ll_lister.setVisibility(View.VISIBLE);
            ll_audit_opinion.setVisibility(View.VISIBLE);
            ll_final_rejection.setVisibility(View.GONE);
            ll_remark.setVisibility(View.GONE);
            ll_fact_leave_end_time.setVisibility(View.GONE);
            ll_fact_leave_time.setVisibility(View.GONE);
        } else if (role == 1) {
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

    private void setLeaveAgainUi() {
        ll_lister.setVisibility(View.GONE);
        ll_audit_opinion.setVisibility(View.GONE);
        ll_final_rejection.setVisibility(View.GONE);
        ll_fact_leave_end_time.setVisibility(View.VISIBLE);
        ll_fact_leave_time.setVisibility(View.VISIBLE);
        ll_remark.setVisibility(View.VISIBLE);
    }

    private Calendar calendar;
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    /**
     * time and timeDate hold the two halves of the picked end time until onTimeSet joins them into
     * endTime.
     */
    private String time;
    private String timeDate;

    /**
     * Only the actual-end-time row is handled; clicks from any other view id do nothing.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_fact_leave_end_time:
                    setRactEndTime();
                    break;
            }
        }
    };

    /**
     * 设置实际结束时间
     */
    public void setRactEndTime() {
        datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // Month and day are not zero-padded here, and the trailing space separates
                        // the date from the time added in onTimeSet.
                        timeDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " ";
                        timePickerDialog = new TimePickerDialog(
                                CarPoolingTrialAndDismissActivity.this,
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay,
                                                          int minute) {
                                        // Minutes are padded and hours are not, so 9 hours and 5
                                        // minutes become "9:05". The last argument, true, opens
                                        // the picker in 24-hour mode.
                                        if (minute < 10) {
                                            time = hourOfDay + ":0" + minute;
                                        } else {
                                            time = hourOfDay + ":" + minute;
                                        }
                                        endTime = timeDate + time;
                                    }
                                }, calendar.get(Calendar.HOUR_OF_DAY),
                                calendar.get(Calendar.MINUTE),
                                true) {
                            @Override
                            protected void onStop() {
                                // The label is refreshed when the time dialog stops, not in
                                // onTimeSet. If no time was ever set it goes back to the grey
                                // "请选择" placeholder; otherwise it shows endTime.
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
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)) {
            @Override
            protected void onStop() {
            }
        };
        datePickerDialog.setTitle("选择日期");
        datePickerDialog.show();
    }

    /**
     * Every watcher copies the whole current text of its field after each edit, rather than using
     * the Editable it receives.
     */
    private class TextWatcher implements android.text.TextWatcher {

        private int type;

        public TextWatcher(int type) {
            this.type = type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (type == 0) {
                day = et_day.getText().toString();

            } else if (type == 1) {
                hour = et_hour.getText().toString();
                try {
                    // An hour above 24 is replaced with "24" and the cursor is moved to the end of
                    // those two characters. That setText fires this watcher again, which stores
                    // "24" and stops, since 24 is not above 24.
                    int hourLeave = Integer.parseInt(hour);
                    if (hourLeave > 24) {
                        Toast.makeText(CarPoolingTrialAndDismissActivity.this, "请假小时不能超过24", Toast.LENGTH_SHORT).show();
                        et_hour.setText(24 + "");
                        et_hour.setSelection(2);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            } else if (type == 2) {
                note = et_remark.getText().toString();
            }
        }
    }
}
