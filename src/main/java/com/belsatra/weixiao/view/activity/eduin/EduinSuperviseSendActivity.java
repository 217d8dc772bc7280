/*
 * Collects a supervision record (title, date, supervisor, content, process, work, problems,
 * rectification suggestions and at least one photo) and publishes it. The title-bar action runs
 * handleBitmapsAndSend, which checks the fields in order and stops at the first failure with a
 * toast. Once everything is valid, the chosen photos go first to BitmapController, whose callback
 * supplies the paths array; only then does sendCheckLesson post the record to EduinController. The
 * date comes from one DatePickerDialog built at startup, and the photo view receives the forwarded
 * activity results and saved state.
 */
package com.belsatra.weixiao.view.activity.eduin;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.BitmapController;
import com.belsatra.weixiao.controller.eduin.EduinController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.ChoosePhotosView;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.RLScrollView;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class EduinSuperviseSendActivity extends BaseActivity {
    private EditText et_title; // 标题
    private TextView tv_time; // 时间
    private EditText et_name; // 督学人
    private EditText et_content; // 内容
    private EditText et_process; // 流程
    private EditText et_work; // 工作
    private EditText et_problem; // 问题
    private EditText et_suggest; //整改建议
    private ChoosePhotosView choosePhotosView;
    private RLScrollView rlScrollView;
    private Dialog loadingDialog;
    private DatePickerDialog datePickerDialog;
    /**
     * year, month and day hold the chosen date with month 1-based (1 to 12); it becomes 0-based
     * only when passed to the DatePickerDialog.
     */
    private int year;
    private int month;
    private int day;
    /**
     * These strings are filled by handleBitmapsAndSend and read later by sendCheckLesson, after
     * the asynchronous photo step has finished.
     */
    private String title; //标题
    private String time; //时间
    private String name; //督学人
    private String content; //内容
    private String process;
    private String work;
    private String problem;
    private String suggest;
    /**
     * Paths produced by BitmapController for the chosen photos, set in its callback just before
     * sendCheckLesson reads them.
     */
    private String[] paths;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_eduin_supervise_send);
        this.updateSubTitleTextBar("督导记录", "发布", sendListener);
        rlScrollView = (RLScrollView) findViewById(R.id.sv_bg);
        // Dragging the form hides the soft keyboard.
        rlScrollView.setOnTouchListener(onHideKeyboard);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            rlScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        et_title = (EditText) findViewById(R.id.et_title);

        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time.setOnClickListener(datePickListener);
        initLessonDate();

        et_name = (EditText) findViewById(R.id.et_name);

        et_content = (EditText) findViewById(R.id.et_content);
        et_process = (EditText) findViewById(R.id.et_process);
        et_work = (EditText) findViewById(R.id.et_work);
        et_problem = (EditText) findViewById(R.id.et_problem);
        et_suggest = (EditText) findViewById(R.id.et_suggest);

        choosePhotosView = (ChoosePhotosView) findViewById(R.id.ll_choose_photos);
        // Photo grid width is the screen width less 40 density-scaled pixels, e.g. 1080 px at
        // density 3 gives 1080 - 120 = 960.
        int width = ConfigDao.getInstance().getScreenWidth() - (int) (40 * ConfigDao.getInstance().getDensity());
        choosePhotosView.initView(this, 4, 9, width);
        // The callback does nothing; the chosen photos are read directly from the view when
        // sending.
        choosePhotosView.setCallback(new SimpleCallback() {
            @Override
            public void onCallback(Object object) {

            }
        });
    }

    /**
     * Seeds the date fields from the current clock and builds the single picker dialog that every
     * tap on tv_time reuses.
     */
    private void initLessonDate() {
        Date nowDate = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        year = Integer.valueOf(sdf.format(nowDate));

        sdf = new SimpleDateFormat("MM");// 小写的mm表示的是分钟
        month = Integer.valueOf(sdf.format(nowDate));

        sdf = new SimpleDateFormat("dd");
        day = Integer.valueOf(sdf.format(nowDate));

        // Shown without zero padding, e.g. month 3 appears as 3, not 03. This text is what
        // handleBitmapsAndSend later converts with the yyyy-MM-dd pattern.
        tv_time.setText(year + "-" + month + "-" + day);
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The listener's year parameter shadows the field, so the field is qualified.
                // monthOfYear is 0-based and is shifted back to 1-based.
                EduinSuperviseSendActivity.this.year = year;
                month = monthOfYear + 1;
                day = dayOfMonth;
                tv_time.setText(EduinSuperviseSendActivity.this.year + "-" + month + "-" + day);
            }
        }, year, month - 1, day);
        // getDatePicker and setMinDate need API 11, so older devices get no lower bound on the
        // selectable date.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            datePickerDialog.getDatePicker().setMinDate(315504000000L);
        }
    }


    private View.OnClickListener sendListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
           handleBitmapsAndSend();
        }
    };

    /**
     * Reads and checks the fields top to bottom and returns at the first empty required one, so
     * each tap shows at most one toast. problem is the only optional text and is replaced by a
     * fixed placeholder when blank.
     */
    private void handleBitmapsAndSend() {
        title = et_title.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showShortToast("标题不能为空");
            return;
        }
        time = tv_time.getText().toString();
        // The displayed date is replaced by the timestamp string DateUtil produces. The emptiness
        // check tests that result, not the visible text, which is never empty after
        // initLessonDate.
        time = DateUtil.dateToTimeStamp(time, "yyyy-MM-dd");
        if (TextUtils.isEmpty(time)) {
            ToastUtil.showShortToast("时间不能为空");
            return;
        }
        name = et_name.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShortToast("督学者不能为空");
            return;
        }
        content = et_content.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showShortToast("督学内容不能为空");
            return;
        }

        process = et_process.getText().toString();
        if (TextUtils.isEmpty(process)) {
            ToastUtil.showShortToast("督学流程不能为空");
            return;
        }

        work = et_work.getText().toString();
        if (TextUtils.isEmpty(work)) {
            ToastUtil.showShortToast("近期学校主要工作及成绩不能为空");
            return;
        }

        problem = et_problem.getText().toString();
        if (TextUtils.isEmpty(problem)) {
            problem = "无";
        }

        suggest = et_suggest.getText().toString();
        if (TextUtils.isEmpty(suggest)) {
            ToastUtil.showShortToast("整改建议不能为空");
            return;
        }

        // At least one photo is required. The loading dialog is shown before photo processing
        // starts, so it already exists when sendCheckLesson's callback dismisses it.
        if (choosePhotosView.getPhotosSize() <= 0) {
            ToastUtil.showShortToast("请添加图片");
            return;
        } else {
            showLoadingDialog();
            BitmapController.getInstance().handleBitmaps(choosePhotosView.getPhotos(), new SimpleCallback() {
                @Override
                public void onCallback(Object object) {
                    // The callback's object is taken as the String[] of processed photo paths;
                    // sending starts only after it arrives.
                    paths = (String[]) object;
                    sendCheckLesson();
                }
            });
        }
    }

    /**
     * Sends every stored field plus the photo paths. On success the result is set to RESULT_OK
     * before CustomDialog.resultOk receives the dialog and message. A failed ResultEntity only
     * closes the dialog without showing its message, and any other object, null included, is
     * reported as a network or server error.
     */
    private void sendCheckLesson() {
        EduinController.getInstance().sendSupervise(time, name, title, content,process, work, problem, suggest, paths, new SimpleCallback() {
            @Override
            public void onCallback(Object object) {
                if (object instanceof ResultEntity) {
                    ResultEntity resultEntity = (ResultEntity) object;
                    if (resultEntity.isResult()) {
                        setResult(RESULT_OK);
                        CustomDialog.resultOk(loadingDialog, resultEntity.getMessage(), EduinSuperviseSendActivity.this);
                    } else {
                        loadingDialog.dismiss();
                    }
                } else {
                    loadingDialog.dismiss();
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Every result goes to the photo view first, so it can handle the picker requests it
        // started.
        choosePhotosView.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void showLoadingDialog() {
        // Created on the first send and reused on later attempts.
        if (loadingDialog == null) {
            loadingDialog = CustomDialog.createCustomLoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the photo view write its own state into the activity's Bundle and read it back on
        // restore.
        if (choosePhotosView != null) {
            choosePhotosView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (choosePhotosView != null) {
            choosePhotosView.onRestoreInstanceState(savedInstanceState);
        }
    }

    private View.OnClickListener datePickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Reuses the single dialog, so it reopens at the last chosen date.
            datePickerDialog.show();
        }
    };

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                v.getParent().requestDisallowInterceptTouchEvent(v.hasFocus());
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }

            return false;
        }
    };

    private View.OnTouchListener onHideKeyboard = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Hides the keyboard only on ACTION_MOVE, so taps still reach the fields, and returns
            // false so the scroll view keeps handling the gesture.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                hideSoftKeyBoard(EduinSuperviseSendActivity.this);
            }
            return false;
        }
    };

}
