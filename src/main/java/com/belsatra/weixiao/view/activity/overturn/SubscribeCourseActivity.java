/*
 * Collects and submits a flipped-classroom subscription request for the courses chosen in
 * UnSubscribedCoursesActivity. The school id, grade id, comma-joined course ids and their display
 * names arrive as Intent extras. The user's real name, school name and phone number are prefilled
 * from local config, and the target school's logo and name are fetched from
 * OverturnSchoolController while a loading overlay is shown. Submitting validates the phone and
 * reason fields, then sends school, grade, course, phone and reason; on success a non-cancelable
 * dialog leads back to OverturnSchoolActivity.
 */
package com.belsatra.weixiao.view.activity.overturn;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.ModuleController;
import com.belsatra.weixiao.controller.custom.OverturnSchoolController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ModuleEntity;
import com.belsatra.weixiao.model.jentity.OverturnSchoolEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.login.RegisterActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.glide.GlideCircleTransform;

import java.util.List;

public class SubscribeCourseActivity extends BaseActivity {

    private ImageView iv_avatar;
    private TextView tv_inverted_school;
    private TextView tv_name;
    private TextView tv_school;
    private EditText et_contact;
    private EditText et_reason;
    private TextView tv_courses;
    private Button btn_done;//提交

    /**
     * Target school and grade ids; both default to -1 when the extra is missing and are sent as
     * they are with the request.
     */
    private long school;
    private long grade;
    /**
     * Comma-separated course ids such as "4,9", as built by UnSubscribedCoursesActivity.
     */
    private String course;

    /**
     * Visible from view creation until getSchool's callback, and again while a submission is
     * pending.
     */
    private RelativeLayout rl_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initView();
        this.initData();
    }

    private void initView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_subscribe_course, null);
        this.setContentView(view);
        rl_loading = (RelativeLayout) this.findViewById(R.id.rl_loading);
        rl_loading.setVisibility(View.VISIBLE);
        iv_avatar = (ImageView) this.findViewById(R.id.iv_avatar);
        tv_inverted_school = (TextView) this.findViewById(R.id.tv_inverted_school);
        tv_name = (TextView) this.findViewById(R.id.tv_name);
        tv_school = (TextView) this.findViewById(R.id.tv_school);
        tv_courses = (TextView) this.findViewById(R.id.tv_courses);
        et_contact = (EditText) this.findViewById(R.id.et_contact);
        et_reason = (EditText) this.findViewById(R.id.et_reason);
        btn_done = (Button) this.findViewById(R.id.btn_done);

        Intent intent = this.getIntent();
        String title = intent.getStringExtra("title");
        this.updateSubTitleBar(title, -1, null);

        school = intent.getLongExtra("school", -1);
        grade = intent.getLongExtra("grade", -1);
        course = intent.getStringExtra("course");
        String checkedNames = intent.getStringExtra("checkedNames");
        // The names are shown exactly as passed, comma-separated.
        tv_courses.setText(checkedNames);

    }

    private void initData() {

        tv_name.setText(ConfigDao.getInstance().getRealName());
        tv_school.setText(MainConfig.schoolName);

        // The contact field starts with the stored phone number and can be edited before
        // submitting.
        et_contact.setText(ConfigDao.getInstance().getTel());

        // getSchool's callback is what hides the overlay made visible in initView.
        getSchool();

        btn_done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                String mobile = String.valueOf(et_contact.getText());
                String reason = String.valueOf(et_reason.getText());

                // Checks run in order and stop at the first failure: empty phone, phone rejected
                // by RegisterActivity.isUserNumber, then empty reason. The request is sent only
                // when all three pass.
                if (StringUtil.isEmpty(mobile)) {
                    ToastUtil.showShortToast(getString(R.string.tip_please_input_phone));
                } else if (!RegisterActivity.isUserNumber(mobile)) {
                    ToastUtil.showShortToast(getString(R.string.tip_please_input_ok_phone));
                } else if (StringUtil.isEmpty(reason)) {
                    ToastUtil.showShortToast(getString(R.string.tip_commit));
                } else {
                    rl_loading.setVisibility(View.VISIBLE);
                    OverturnSchoolController.getInstance().subscribe(school, grade, course, mobile, reason,
                            new SimpleCallback() {

                                @Override
                                public void onCallback(Object object) {
                                    // The overlay is hidden before the outcome is examined, so it
                                    // clears on failure too.
                                    rl_loading.setVisibility(View.GONE);
                                    if (object == null) {
                                        ToastUtil.showShortToast(R.string.network_or_server_error);
                                    } else {
                                        ResultEntity resultEntity = (ResultEntity) object;
                                        // On success the dialog shows the server message with a
                                        // single finish button; back and outside touches cannot
                                        // cancel it, so leaving goes through gotoOverturn.
                                        if (resultEntity.isResult()) {
                                            Dialog successDialog = CustomDialog.createCustomDialogCommon(
                                                    SubscribeCourseActivity.this, resultEntity.getMessage(),
                                                    getString(R.string.finish), null, new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            gotoOverturn();
                                                        }
                                                    });
                                            successDialog.setCancelable(false);
                                            successDialog.setCanceledOnTouchOutside(false);
                                            successDialog.show();

                                        }
                                    }
                                }
                            });
                }
            }
        });
    }

    private void getSchool() {
        OverturnSchoolController.getInstance().getInvertedSchool(school, new SimpleCallback() {

            @Override
            public void onCallback(Object object) {

                rl_loading.setVisibility(View.GONE);
                // The callback may carry null, a ResultEntity message or an OverturnSchoolEntity;
                // only the last fills the header.
                if (null != object) {
                    if (object instanceof ResultEntity) {//有提示信息
                        ResultEntity res = (ResultEntity) object;
                        ToastUtil.showShortToast(res.getMessage());
                    } else {
                        OverturnSchoolEntity schoolEntity = (OverturnSchoolEntity) object;
                        // The logo is center-cropped and then drawn as a circle by
                        // GlideCircleTransform.
                        Glide.with(SubscribeCourseActivity.this).load(schoolEntity.logo).centerCrop()
                                .transform(new GlideCircleTransform(SubscribeCourseActivity.this)).into(iv_avatar);
                        // The header text is the school name followed by the apply_table string.
                        tv_inverted_school.setText(schoolEntity.name + getString(R.string.apply_table));
                    }
                } else {
                    ToastUtil.showLongToast(R.string.network_or_server_error);
                }
            }
        });
    }

    private void gotoOverturn() {
        Intent intent = new Intent(this, OverturnSchoolActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing OverturnSchoolActivity
        // in the task, so this form and the course-selection screens leave the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        List<ModuleEntity> titleList = ModuleController.getInstance().getList();
        String overTurnTitle = "";
        // The title is the name of a module whose type is 12; the loop does not stop at a match,
        // so the last match wins, and the title stays empty if there is none.
        for (ModuleEntity configEntity : titleList) {
            if (configEntity.type == 12) {
                overTurnTitle = configEntity.name;
            }
        }
        intent.putExtra("title", overTurnTitle);
        startActivity(intent);
    }

}
