/*
 * Publishes a chosen set of questions as homework to one or more classes. onCreate builds the
 * views, reads the question ids, count, draft id, knowledge ids and degree from the launching
 * Intent, and asks PigController for the classes that can receive the homework, preselecting the
 * first one. The start and deadline are kept as "yyyy-MM-dd HH:mm" strings, filled in by chained
 * date-then-time pickers, and computeTime turns the pair into the valid-period label.
 * publishHomework checks the class, title and times, sends everything through PigController, and
 * on success returns to HomeworkListActivity.
 */
package com.belsatra.weixiao.view.activity.classes.question_bank;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.PigController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.PostResultEntity;
import com.belsatra.weixiao.model.jentity.PublishToClassEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.classes.HomeworkListActivity;
import com.belsatra.weixiao.view.adapter.PublishedClassAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 发布作业
 */

public class HomeworkPublishActivity extends BaseActivity {
    private static final String TAG = "HomeworkPublishActivity";

    private MainApplication mApp;

    private TextView mAvailableTime;

    /**
     * Classes returned by getClassToPublish. Each bean's select flag decides whether getCids
     * includes its tagid. The list starts empty and is replaced by the server list.
     */
    private List<PublishToClassEntity.MessageBean> mEntities;
    private ListView mClassListLv;

    /**
     * Current class id from MainApplication. It is sent with the publish request and parsed with
     * Long.valueOf on success, so it must be a numeric string or a NumberFormatException is
     * thrown.
     */
    private String mCid;

    private PublishedClassAdapter mAdapter;

    private EditText mHomeworkNameEt;
    private ImageView mDelIv, mExplainIv, mSwitchButton;
    private TextView mPublishTimeTv, mDeadlineTv, mPublishTvButton;

    /**
     * Loading overlay, shown while a request is running and hidden in each callback whatever the
     * reply.
     */
    private RelativeLayout mLoadingRl;


    private TimePickerDialog mTimePicker;

    private DatePickerDialog mDatePicker;

    /**
     * Captured once in onCreate, so both pickers open at the time the screen was created, not the
     * time of the click.
     */
    private Calendar calendar;

    /**
     * Sent as is with the publish request: 1 lets students see answers right after answering, 0
     * hides them. The switch button toggles it.
     */
    private int isRightNow = 1; // 默认立刻公布答案
    /**
     * Picker parts, with months already shifted to 1-12. They are only used to build mStartTime
     * and mDeadline.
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
     * Start and deadline as "yyyy-MM-dd HH:mm" strings. They stay null until chosen in a picker or
     * defaulted in publishHomework.
     */
    private String mStartTime;
    private String mDeadline;
    /**
     * The question ids, count, draft id, knowledge ids and degree all come from the launching
     * Intent and are forwarded unchanged to publishHomework.
     */
    private String qids;

    /**
     * Becomes "0" in initData when the Intent carries no draftId.
     */
    private String draftId = null;
    private String knowledgeIds = null;

    private float degree;

    // 有效时间（分钟）
    private int availableMinus;

    private int questionCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = (MainApplication) getApplication();
        // 4320 is three days in minutes (3 × 24 × 60), matching the default deadline of now plus
        // three days.
        availableMinus = 4320;
        // initView must run before initData and initListener, because both use the views it looks
        // up.
        initView();
        initData();
        initListener();
        hideSoftKeyBoard(this);
        // Only the pickers read this, and they open on a click, so setting it after the init calls
        // is enough.
        calendar = Calendar.getInstance();
    }

    private void initData() {
        mEntities = new ArrayList<PublishToClassEntity.MessageBean>();
        // The watcher is attached after initView has already set the default title, so it never
        // saw that text; the delete icon is therefore made visible by hand.
        mHomeworkNameEt.addTextChangedListener(mWatcher);
        mDelIv.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        qids = intent.getStringExtra("qids");
        questionCount = intent.getIntExtra("count", 0);
        draftId = intent.getStringExtra("draftId");
        knowledgeIds = intent.getStringExtra("knowledgeIds");
        // A missing draft id is sent as "0".
        draftId = draftId != null ? draftId : "0";
        mCid = mApp.getCid();

        Log.e(TAG, "publishHomework: isRightNow is " + isRightNow);

        degree = intent.getFloatExtra("degree", 0.0f);
        // Runs asynchronously. The class list is filled only when the reply parses and its result
        // flag is true; a null reply or unparsable JSON just hides the overlay.
        PigController.getInstance().getClassToPublish(mCid, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                mLoadingRl.setVisibility(View.GONE);
                if (data != null) {
                    Log.e(TAG, "onCallback: data is " + data.toString());
                    PublishToClassEntity entity = JsonUtils.jsonToBean(data.toString(),
                            PublishToClassEntity.class);
                    if (null != entity) {
                        if (entity.isResult()) {
                            mEntities = entity.getMessage();
                            // 默认选中第一个班级
                            if (mEntities != null && !mEntities.isEmpty()) {
                                mEntities.get(0).setSelect(true);
                            }
                            mAdapter = new PublishedClassAdapter(HomeworkPublishActivity.this, mEntities);
                            mClassListLv.setAdapter(mAdapter);
                        } else {
                            ToastUtil.showShortToast(getResources().getString(R.string.network_or_server_error));
                        }
                    }
                }
            }
        });
    }

    private void initListener() {
        mDelIv.setOnClickListener(mListener);
        mExplainIv.setOnClickListener(mListener);
        mSwitchButton.setOnClickListener(mListener);
        mPublishTimeTv.setOnClickListener(mListener);
        mDeadlineTv.setOnClickListener(mListener);
        mPublishTvButton.setOnClickListener(mListener);
    }

    private void publishHomework() {

        // getCids returns null when no class is selected, which the first check below reports.
        String cids = getCids();
        String title = mHomeworkNameEt.getText().toString().trim();
        // 开始时间，默认为发布时的时间
        if (TextUtils.isEmpty(mStartTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Writing the default back into mStartTime means a later retry after a failed check
            // reuses this same time instead of the new current time.
            mStartTime = sdf.format(new java.util.Date());
        }
        // 作业截止时间，默认最后有效时间
        if(TextUtils.isEmpty(mDeadline)) {
            // The label holds initView's value (creation time plus three days), or the picked
            // start plus three days once a start was chosen.
            mDeadline = mDeadlineTv.getText().toString().trim();
        }
        // DateUtil turns each string into a timestamp string. An empty result is treated as a
        // missing time by the checks below.
        String start = DateUtil.dateToTimeStamp(mStartTime, "yyyy-MM-dd HH:mm");
        String end = DateUtil.dateToTimeStamp(mDeadline, "yyyy-MM-dd HH:mm");
        Log.e(TAG, "publishHomework: cids is " + cids);
        Log.e(TAG, "publishHomework: title is " + title);
        Log.e(TAG, "publishHomework: start is " + start);
        Log.e(TAG, "publishHomework: end is " + end);
        Log.e(TAG, "publishHomework:  isRightNow " + isRightNow);
        Log.e(TAG, "publishHomework: qids is " + qids);
        Log.e(TAG, "publishHomework: questionCount is " + questionCount);

        // The checks run in order, and only the first failure is shown.
        if(TextUtils.isEmpty(cids)) {
            ToastUtil.showShortToast("请选择发布班级");
        } else if(TextUtils.isEmpty(title)) {
            ToastUtil.showShortToast("请填写作业名称");
        } else if(TextUtils.isEmpty(start)) {
            ToastUtil.showShortToast("请选择发布作业的时间");
        } else if(TextUtils.isEmpty(end)) {
            ToastUtil.showShortToast("请选择发布截止时间");
        } else if (isReversedTime(mStartTime, mDeadline)) {
            ToastUtil.showShortToast("截止时间不能比发布时间早");
        } else {
            mLoadingRl.setVisibility(View.VISIBLE);
            // Subject and grade ids are joined with an empty string so they are passed as text.
            String subject = mApp.getSubjectId() + "";
            String grade = mApp.getGradeId() + "";
            Log.e(TAG, "publishHomework: isRightNow " + isRightNow);
            // The 0 literal and degree travel with the rest of the fields. The callback hides the
            // overlay on every reply, and only a parsed true result leaves this screen.
            PigController.getInstance().publishHomework(grade, knowledgeIds, 0, degree, mCid, cids, title,
                    questionCount, start, end, subject, isRightNow, qids, draftId, new SimpleCallback() {
                        @Override
                        public void onCallback(Object data) {
                            mLoadingRl.setVisibility(View.GONE);
                            if (data != null) {
                                Log.e(TAG, "onCallback: data is " + data.toString());
                                PostResultEntity entity = JsonUtils.jsonToBean(data.toString(),
                                        PostResultEntity.class);
                                if (null != entity) {
                                    if (entity.isResult()) {
                                        ToastUtil.showShortToast(entity.getMessage());
                                        // 发布成功
                                        mApp.setManualIds(null);
                                        Intent intent = new Intent(HomeworkPublishActivity.this, HomeworkListActivity.class);
                                        // CLEAR_TOP brings an existing HomeworkListActivity
                                        // forward and closes the activities above it. finish
                                        // closes this one either way, even when a new list screen
                                        // is created.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.putExtra("title", "每日作业");
                                        // Long.valueOf needs mCid to be a numeric string.
                                        intent.putExtra("cid", Long.valueOf(mCid));
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        ToastUtil.showShortToast(getResources().getString(R.string.network_or_server_error));
                                    }
                                }
                            }
                        }
                    });
        }
    }

    private String getCids() {
        String result = null;
        StringBuffer cidsBuilder = new StringBuffer();
        if (mEntities == null || mEntities.size() == 0)
            return result;
        Log.e(TAG, "getCids: mEntity is " + mEntities.toString());
        for (PublishToClassEntity.MessageBean bean : mEntities) {
            if (bean.isSelect()) {
                // Selected tagids 12 and 15 build "12,15,", and removing the last comma leaves
                // "12,15". With nothing selected the buffer stays empty and null is returned.
                cidsBuilder.append(bean.getTagid() + ",");
            }
        }
        if (cidsBuilder.length() != 0) {
            cidsBuilder.deleteCharAt(cidsBuilder.lastIndexOf(","));
            result = cidsBuilder.toString();
        }
        return result;

    }

    private void showDeadlinePicker() {

        // The date dialog opens at the stored calendar, and its callback opens the time dialog.
        // Only the time callback writes mDeadline, so cancelling either dialog keeps the old
        // deadline.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        mDatePicker = new DatePickerDialog(HomeworkPublishActivity.this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                endYear = year;
                // DatePicker months are 0-based; adding 1 gives the 1-12 value that getTime pads.
                endMonth = monthOfYear + 1;
                endDay = dayOfMonth;
                final String timeDate = getTime(endYear, endMonth, endDay);
                mTimePicker = new TimePickerDialog(HomeworkPublishActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                        endHour = hourOfDay;
                        endMin = minuteOfHour;
                        String time;
                        // Only the minute is zero padded: 9 and 5 give "9:05", while 14 and 30
                        // give "14:30".
                        if (minuteOfHour < 10) {
                            time = endHour + ":0" + endMin;
                        } else {
                            time = endHour + ":" + endMin;
                        }
                        mDeadline = timeDate + " " + time;
                        // A deadline before the start is replaced by the start plus three days.
                        // With no start picked, both isReverseTime and computeThreeDaysTime use
                        // the current time.
                        if (isReverseTime(mStartTime, mDeadline)) {
                            mDeadline = computeThreeDaysTime(mStartTime);
                            ToastUtil.showShortToast("截止时间不能小于发布时间");
                        }
                        mDeadlineTv.setText(mDeadline);
                        // Refreshes the valid-period label and availableMinus for the new pair.
                        computeTime(mStartTime, mDeadline);
                    }
                }, hour, minute, true);
                mTimePicker.setTitle("请选择时间");
                mTimePicker.show();

            }
        }, year, month, day);
        mDatePicker.setTitle("请选择日期");
        mDatePicker.show();
    }

    private boolean isReverseTime(String startTime, String deadline) {
        boolean isReversed = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if(startTime == null) {
            java.util.Date now = new java.util.Date();
            startTime = sdf.format(now);
        }
        // Returns false when the deadline is null or either string fails to parse. Equal times do
        // not count as reversed.
        if(deadline != null) {
            try {
                java.util.Date startData = sdf.parse(startTime);
                java.util.Date endData = sdf.parse(deadline);
                long start = startData.getTime(); // 开始时间时间戳
                long end = endData.getTime(); // 结束时间戳
                if(start > end) {
                    isReversed = true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return isReversed;
    }

    private void showPublishPicker() {

        // 以当前时间作为选择器的初始值
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // Uses the same date-then-time chain as showDeadlinePicker. A start later than an already
        // picked deadline is not rejected here; isReversedTime catches it in publishHomework.
        mDatePicker = new DatePickerDialog(HomeworkPublishActivity.this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                startYear = year;
                startMonth = monthOfYear + 1;
                startDay = dayOfMonth;
                final String timeDate = getTime(startYear, startMonth, startDay);
                mTimePicker = new TimePickerDialog(HomeworkPublishActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {

                        startHour = hourOfDay;
                        startMin = minuteOfHour;
                        String time;
                        if (minuteOfHour < 10) {
                            time = startHour + ":0" + startMin;
                        } else {
                            time = startHour + ":" + startMin;
                        }
                        mStartTime = timeDate + " " + time;
                        // Picking a new start keeps a deadline picked earlier, so the label still
                        // shows the mDeadline that computeTime below and publishHomework use; with
                        // none picked the label moves to start plus three days.
                        if (TextUtils.isEmpty(mDeadline)) {
                            mDeadlineTv.setText(computeThreeDaysTime(mStartTime));
                        }
                        mPublishTimeTv.setText(mStartTime);
                        // While mDeadline is still null, computeTime measures up to the start plus
                        // three days, matching the label just set.
                        computeTime(mStartTime, mDeadline);
                    }
                }, hour, minute, true);
                mTimePicker.setTitle("请选择时间");
                mTimePicker.show();

            }
        }, year, month, day);
        mDatePicker.setTitle("请选择日期");
        mDatePicker.show();
    }

    private String getTime(int year, int month, int day) {
        String timeDate;
        // Pads month and day to two digits so the result fits "yyyy-MM-dd". Month 3 and day 7 give
        // "-03-07" after the year; month 11 and day 7 give "-11-07".
        if(month < 10 && day < 10) {
            timeDate = year + "-0" + month + "-0" + day;
        } else if(month < 10 && day >= 10) {
            timeDate = year + "-0" + month + "-" + day;
        } else if(month >= 10 && day < 10) {
            timeDate = year + "-" + month + "-" + "0" + day;
        } else {
            timeDate = year + "-" + month + "-" + day;
        }
        return timeDate;
    }
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves every clickable view and dispatches on the view id.
            switch (v.getId()) {
                case R.id.iv_del:
                    mHomeworkNameEt.getText().clear();
                    break;
                case R.id.iv_publish_answer_explain:
                    CustomDialog.createCustomDialogCommon(HomeworkPublishActivity.this,
                            "立即公布答案", "选项打开学生答完题目可立即查看答案，选项关闭不可立即查看。", "返回", null,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                    break;
                case R.id.iv_switch_button_publish_answer:
                    // Flips the 0/1 flag and swaps the switch image to match.
                    if (isRightNow == 0) {
                        // 切换为立刻公布答案
                        isRightNow = 1;
                        mSwitchButton.setImageResource(R.drawable.pig_switch_on);
                    } else {
                        // 切换为不立刻公布答案
                        isRightNow = 0;
                        mSwitchButton.setImageResource(R.drawable.pig_switch_off);
                    }
                    break;
                case R.id.tv_publish_time_select:
                    showPublishPicker();
                    break;
                case R.id.tv_deadline_select:
                    showDeadlinePicker();
                    break;
                case R.id.tv_button_in_center:
                    publishHomework();
                    break;
            }
        }
    };

    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the delete icon only while the title has text.
            if (!TextUtils.isEmpty(s)) {
                mDelIv.setVisibility(View.VISIBLE);
            } else {
                mDelIv.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void initView() {
        setContentView(R.layout.activity_homework_publish);
        updateSubTitleBar("发布作业", -1, null);
        mHomeworkNameEt = (EditText) findViewById(R.id.et_homework_name);

        mHomeworkNameEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable.
                Drawable drawable = mHomeworkNameEt.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //非抬起事件时清空输入
                if (event.getAction() != MotionEvent.ACTION_UP)
                    mHomeworkNameEt.getText().clear();
                // Returning false lets the EditText still handle the touch, so focus and the
                // cursor behave as usual.
                return false;
            }
        });

        // A local Calendar, separate from the field set in onCreate. Its month is shifted to 1-12
        // to build the default title from today's month and day.
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        mHomeworkNameEt.setText(month + "月" + day + "日作业");

        mDelIv = (ImageView) findViewById(R.id.iv_del);
        mExplainIv = (ImageView) findViewById(R.id.iv_publish_answer_explain);
        mSwitchButton = (ImageView) findViewById(R.id.iv_switch_button_publish_answer);
        mPublishTimeTv = (TextView) findViewById(R.id.tv_publish_time_select);
        mDeadlineTv = (TextView) findViewById(R.id.tv_deadline_select);
        mClassListLv = (ListView) findViewById(R.id.lv_class);
        mPublishTvButton = (TextView) findViewById(R.id.tv_button_in_center);
        mLoadingRl = (RelativeLayout) findViewById(R.id.rl_loading);

        // The deadline label starts at now plus three days. publishHomework falls back to this
        // value when no deadline is picked.
        mDeadlineTv.setText(initDeadline());
        // Looked up here, but only written by computeTime.
        mAvailableTime = (TextView) findViewById(R.id.tv_available_time);
    }

    private void computeTime(String startTime, String deadline) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // A null start means now, and a null deadline means start plus three days, the same
        // defaults publishHomework uses.
        if(startTime == null) {
            java.util.Date now = new java.util.Date();
            startTime = sdf.format(now);
        }
        if(deadline == null) {
            deadline = computeThreeDaysTime(startTime);
        }

        try {

            java.util.Date startData = sdf.parse(startTime);
            java.util.Date endData = sdf.parse(deadline);

            //获得两个时间的毫秒时间差异
            long start = startData.getTime(); // 开始时间时间戳
            long end = endData.getTime(); // 结束时间戳
            long diff = end - start; // 时间差
            // Example: a deadline 3 days, 2 hours and 30 minutes after the start gives diff
            // 268,200,000 ms. That is 3 days (259,200,000), then 9,000,000 / 3,600,000 = 2 hours,
            // then 1,800,000 / 60,000 = 30 minutes. A negative diff gives negative parts, because
            // division truncates toward zero.
            long days = diff / (1000 * 60 * 60 * 24); // 天数
            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60); // 小时
            long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
                    * (1000 * 60 * 60))
                    / (1000 * 60); // 分钟
            Log.e(TAG, "" + days + "天" + hours + "小时" + minutes + "分");
            mAvailableTime.setText("有效时间：" + days + "天" + hours + "小时" + minutes + "分" );
            // The whole difference in minutes: 268,200,000 ms gives 4470.
            availableMinus = (int) (diff / (1000 * 60)); // 可用时间为几分钟
        } catch (ParseException e) {
            // A string that fails to parse leaves the label and availableMinus unchanged.
            e.printStackTrace();
        }
    }

    private String computeThreeDaysTime(String publishTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String strThreeDays = null;
        if(publishTime == null) {
            java.util.Date now = new java.util.Date();
            publishTime = sdf.format(now);
        }

        try {
            // 解析发布时间
            java.util.Date  date = sdf.parse(publishTime);
            // 1000 × 3600 × 24 × 3 = 259,200,000 still fits in an int. Adding a fixed 72 hours
            // means the wall-clock time can move across a daylight saving change.
            long threeDays = date.getTime() + 1000 * 3600 * 24 * 3; // 截止时间时间戳
            java.util.Date threeDaysDate = new java.util.Date(threeDays);
            strThreeDays = sdf.format(threeDaysDate);
            Log.e(TAG, "------->>computeThreeDaysTime : " + strThreeDays);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Null when publishTime fails to parse.
        return strThreeDays;
    }

    /**
     * 初始化截止时间 - 三天后
     * @return
     */
    private String initDeadline() {
        // 获取当前时间
        java.util.Date  curDate = new java.util.Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Formatting first drops the seconds, so the deadline lands on a whole minute.
        String strDate = sdf.format(curDate);
        return computeThreeDaysTime(strDate);
    }

    //  return true: When the deadline is earlier than the startTime
    //  return false: otherwise
    private boolean isReversedTime(String startTime, String deadline) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if(startTime == null) {
            java.util.Date now = new java.util.Date();
            startTime = sdf.format(now);
        }
        // If the start fails to parse, both stay 0 and false is returned. If only the deadline
        // fails, end stays 0 and true is returned.
        long start = 0; // 开始时间时间戳
        long end = 0; // 结束时间戳
        try {
            java.util.Date  startDate = sdf.parse(startTime);
            start = startDate.getTime();
            java.util.Date deadlineDate = sdf.parse(deadline);
            end = deadlineDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return end < start;
    }

}
