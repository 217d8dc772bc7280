/*
 * Collects and submits one decision on a repair application, with the form chosen by the role
 * passed in the starting Intent. initView reads cid, lid, role, state and the other extras, binds
 * the views and wires the title-bar submit button to commit; setUI then shows only the section for
 * that role. Role 0 forwards the item to a person picked in LeaveChooseLeaderActivity, role 1
 * rejects it, and roles 4 and 5 submit an acceptance result, each through RepairItemsController,
 * with setResult handling every reply. Any other role gets an end-time, day, hour and remark form
 * whose inputs are kept in fields by the pickers and text watchers.
 */
package com.belsatra.weixiao.view.activity.repairitems;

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
import com.belsatra.weixiao.controller.custom.RepairItemsController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ContactsPersonEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.leave.LeaveChooseLeaderActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.util.Calendar;

public class RepairItemsTrialAndDismissActivity extends BaseActivity{

    private Dialog loadingDialog;
    /**
     * Application ids from the Intent, 0 when absent, passed unchanged to every controller call.
     */
    private long cid;
    private String title;
    /**
     * Selects both the visible section in setUI and the request commit sends.
     */
    private int role;
    private long lid;
    private long start;
    private long end;
    /**
     * Captured once in initView; its values seed the date and time pickers, so they open at the
     * moment this screen was created.
     */
    private Calendar calendar;
    private String timeDate;
    /**
     * Id of the person picked in LeaveChooseLeaderActivity; 0 means nobody has been chosen yet,
     * which blocks a role 0 submit.
     */
    private long audit;
    /**
     * Latest text of the day, hour and remark inputs, updated by the TextWatcher instances.
     */
    private String day = "0";
    private String hour = "0";
    private String note = "";
    /**
     * Picks the forward request for role 0: values 6 and 7 use repairItemsRedirectAtAccept, and
     * every other value uses repairItemsRedirect.
     */
    private long state;

    private LinearLayout ll_lister;
    private LinearLayout ll_audit_opinion;
    private LinearLayout ll_final_rejection;
    private LinearLayout ll_acceptance_result;
    private EditText et_final_rejection;
    private EditText et_acceptance_result;
    private EditText et_audit_opinion;
    private TextView tv_lister;
    private EditText et_day;
    private EditText et_hour;
    private EditText et_remark;
    private TextView tv_ract_leave_end_time;
    private LinearLayout ll_fact_leave_end_time;
    private LinearLayout ll_remark;
    private LinearLayout ll_fact_leave_time;
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    /**
     * time holds hour:minute from the time picker and endTime the full picked text; endTime stays
     * null until a time is set, which the time dialog's onStop uses to show the placeholder.
     */
    private String time;
    private String endTime;

    private ContactsPersonEntity entity;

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
        state = intent.getLongExtra("state", 0);


        // The layout is set only after the extras are read, and every findViewById below depends
        // on it running first.
        setContentView(R.layout.activity_repair_items_trial_and_dismiss);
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
        ll_acceptance_result = (LinearLayout) findViewById(R.id.ll_acceptance_result);
        et_acceptance_result = (EditText) findViewById(R.id.et_acceptance_result);

        tv_ract_leave_end_time = (TextView) findViewById(R.id.tv_ract_leave_end_time);
        ll_fact_leave_end_time = (LinearLayout) findViewById(R.id.ll_fact_leave_end_time);
        ll_fact_leave_end_time.setOnClickListener(listener);

        ll_fact_leave_time = (LinearLayout) findViewById(R.id.ll_fact_leave_time);
        et_day = (EditText) findViewById(R.id.et_day);
        et_hour = (EditText) findViewById(R.id.et_hour);
        ll_remark = (LinearLayout) findViewById(R.id.ll_remark);
        et_remark = (EditText) findViewById(R.id.et_remark);
        // Each input gets its own watcher, and the int selects which field afterTextChanged
        // updates: 0 day, 1 hour, 2 remark.
        et_day.addTextChangedListener(new TextWatcher(0));
        et_hour.addTextChangedListener(new TextWatcher(1));
        et_remark.addTextChangedListener(new TextWatcher(2));

        // Opens the person chooser in single-choice mode with the current user hidden; requestCode
        // 0 is what onActivityResult matches.
        ll_lister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RepairItemsTrialAndDismissActivity.this, LeaveChooseLeaderActivity.class);
                intent.putExtra("type", LeaveChooseLeaderActivity.TYPE_RADIO);
                intent.putExtra("hideSelf", true);
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Shared click handler dispatched on view id; only the actual end-time row is registered with
     * it.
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

    private void commit(){
        // The dialog is created on the first submit, before any request, so setResult always finds
        // one to show or dismiss.
        if(loadingDialog == null){
            loadingDialog = CustomDialog.createCustomLoadingDialog(this);
        }
        // Only roles 0, 1, 4 and 5 submit anything. Roles 4 and 5 share the acceptance section and
        // send its result, and any other role does nothing on submit.
        if(role == 0){
            String lister = tv_lister.getText().toString();
            String noteRedirect = et_audit_opinion.getText().toString();
            // Either check blocks the forward: the label still reading its placeholder, or audit
            // still 0 because nothing was selected.
            if(lister.equals("请选择") || audit == 0){
                ToastUtil.showShortToast("请选择转送人员");
            }else{
                loadingDialog.show();
                if(state == 6 || state == 7){
                    RepairItemsController.getInstance().repairItemsRedirectAtAccept(cid, lid, noteRedirect, audit,
                            new SimpleCallback() {
                                @Override
                                public void onCallback(Object data) {
                                    setResult(data);
                                }
                            });
                }else{
                    RepairItemsController.getInstance().repairItemsRedirect(cid, lid, noteRedirect, audit,
                            new SimpleCallback() {
                                @Override
                                public void onCallback(Object data) {
                                    setResult(data);
                                }
                            });
                }

            }
        }else if(role == 1){
            loadingDialog.show();
            String noteReject = et_final_rejection.getText().toString();
            RepairItemsController.getInstance().repairItemsReject(cid, lid, noteReject, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    setResult(data);
                }
            });
        }else if(role == 4 || role == 5){
            loadingDialog.show();
            String noteaOk = et_acceptance_result.getText().toString();
            RepairItemsController.getInstance().repairApplyOk(cid, lid, noteaOk, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    setResult(data);
                }
            });
        }

    }

    /**
     * Common handler for all three requests. Success sends the local broadcast
     * ACTION_REPAIR_REFUSE_OPERATION and hands the dialog and message to CustomDialog.resultOk. A
     * failed ResultEntity or any other reply dismisses the dialog and shows a toast, leaving the
     * form open for another submit.
     */
    private void setResult(Object data) {
        if(data instanceof ResultEntity){
            ResultEntity entity = (ResultEntity) data;
            if(entity.isResult()){
                Intent intent = new Intent("ACTION_REPAIR_REFUSE_OPERATION");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                CustomDialog.resultOk(loadingDialog, entity.getMessage(), this);
            }else{
                loadingDialog.dismiss();
                ToastUtil.showShortToast(entity.getMessage());
            }
        }else{
            loadingDialog.dismiss();
            ToastUtil.showShortToast(R.string.network_or_server_error);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the chooser started with requestCode 0 and a confirmed result changes the
        // selection, so a cancelled pick keeps the previous person and audit id.
        if(resultCode == RESULT_OK && requestCode == 0){
            if(data != null){
                // Shows the chosen name and keeps its id as audit for commit.
                entity = (ContactsPersonEntity) data.getSerializableExtra("entity");
                tv_lister.setText(entity.name);
                audit = entity.id;

            }
        }
    }

    /**
     * Each role branch sets every section explicitly so only that role's inputs show; any other
     * role falls through to setLeaveAgainUi.
     */
    private void setUI(){
        if(role == 0){
            ll_lister.setVisibility(View.VISIBLE);
            ll_audit_opinion.setVisibility(View.VISIBLE);
            ll_final_rejection.setVisibility(View.GONE);
            ll_acceptance_result.setVisibility(View.GONE);
            ll_remark.setVisibility(View.GONE);
            ll_fact_leave_end_time.setVisibility(View.GONE);
            ll_fact_leave_time.setVisibility(View.GONE);
        }else if(role == 1){
            ll_lister.setVisibility(View.GONE);
            ll_audit_opinion.setVisibility(View.GONE);
            ll_final_rejection.setVisibility(View.VISIBLE);
            ll_acceptance_result.setVisibility(View.GONE);
            ll_remark.setVisibility(View.GONE);
            ll_fact_leave_end_time.setVisibility(View.GONE);
            ll_fact_leave_time.setVisibility(View.GONE);
        }else if(role == 4 || role == 5){
            ll_lister.setVisibility(View.GONE);
            ll_audit_opinion.setVisibility(View.GONE);
            ll_final_rejection.setVisibility(View.GONE);
            ll_acceptance_result.setVisibility(View.VISIBLE);
            ll_remark.setVisibility(View.GONE);
            ll_fact_leave_end_time.setVisibility(View.GONE);
            ll_fact_leave_time.setVisibility(View.GONE);
        }else{
            setLeaveAgainUi();
        }
    }

    /**
     * Shows the end-time row, the day and hour inputs and the remark; ll_acceptance_result is not
     * touched here and keeps its layout visibility.
     */
    private void setLeaveAgainUi(){
        ll_lister.setVisibility(View.GONE);
        ll_audit_opinion.setVisibility(View.GONE);
        ll_final_rejection.setVisibility(View.GONE);
        ll_fact_leave_end_time.setVisibility(View.VISIBLE);
        ll_fact_leave_time.setVisibility(View.VISIBLE);
        ll_remark.setVisibility(View.VISIBLE);
    }

    /**
     * Chains two dialogs: setting a date opens a time picker, and the label is written when that
     * time dialog stops. The month is shifted up from zero-based without padding, and only minutes
     * are padded, so month index 2, day 7 and 9:05 give "year-3-7 9:05".
     */
    public void setRactEndTime(){
        datePickerDialog = new DatePickerDialog(RepairItemsTrialAndDismissActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, final int i1, final int i2) {
                timeDate = (i + "-" + (i1 + 1) + "-" + i2  + " ");
                timePickerDialog = new TimePickerDialog(RepairItemsTrialAndDismissActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int min) {

                        if(min < 10){
                            time = hour + ":0" + min;
                        }else{
                            time = hour + ":" + min;
                        }

                        endTime = timeDate + time;
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true){
                    // Runs whenever the time dialog stops, so if onTimeSet did not run, the label
                    // shows the earlier endTime or, when none exists, the placeholder.
                    @Override
                    protected void onStop() {
                        if(endTime == null){
                            tv_ract_leave_end_time.setTextColor(getResources().getColor(R.color.text_note_color));
                            tv_ract_leave_end_time.setText("请选择");
                        }else{
                            tv_ract_leave_end_time.setTextColor(getResources().getColor(R.color.text_second_color));
                            tv_ract_leave_end_time.setText(endTime);
                        }

                    }
                };
                timePickerDialog.setTitle("选择时间");
                timePickerDialog.show();
            }
        }
                , calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)
                , calendar.get(Calendar.DAY_OF_MONTH)){
            // Empty override runs none of DatePickerDialog's own onStop handling; only the time
            // dialog's onStop updates the label.
            @Override
            protected void onStop() {
            }

        }
        ;
        datePickerDialog.setTitle("选择日期");
        datePickerDialog.show();
    }

    /**
     * Shares its simple name with android.text.TextWatcher, so the interface must be written with
     * its full name; type selects the field afterTextChanged writes.
     */
    private class TextWatcher implements android.text.TextWatcher {

        private int type;

        public TextWatcher(final int type){
            this.type = type;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if(type == 0){
                day = et_day.getText().toString();
            }else if(type == 1){
                hour = et_hour.getText().toString();
                try {
                    // Hours above 24 are reset: typing 25 shows a toast and sets the text to 24,
                    // which fires this watcher again but stops there because 24 is not above 24.
                    // setSelection(2) moves the cursor after the two digits.
                    if(Integer.parseInt(hour) > 24){
                        Toast.makeText(RepairItemsTrialAndDismissActivity.this, "请假小时不能超过24", Toast.LENGTH_SHORT).show();
                        et_hour.setText("24");
                        et_hour.setSelection(2);
                    }
                } catch (NumberFormatException e) {
                    // Empty or non-numeric text only logs the parse error, and hour keeps that raw
                    // text.
                    e.printStackTrace();
                }
            }else if(type == 2){
                note = et_remark.getText().toString();
            }
        }
    }
}
