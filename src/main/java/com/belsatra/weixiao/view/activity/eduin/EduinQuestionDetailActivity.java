/*
 * Shows a question read-only: it reuses the answer screen's layout, records a usage hit on open,
 * and gets the entity from the intent or by "rid" the same way the answer screen does. Dates are
 * shown as yyyy-MM-dd. "未回答" replaces the answer when there is none. There is no loading overlay
 * and no reply handling.
 */
package com.belsatra.weixiao.view.activity.eduin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.eduin.EduinController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.EduinQuestionEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EduinQuestionDetailActivity extends BaseActivity {

    public static final String EXTRA_SEI_ENTITY = "extra_sei_entity";

    private TextView question;
    private TextView qtime;
    private TextView answer;
    private TextView atime;

    private long rid;
    private EduinQuestionEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 进入督学问题详情界面
        UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_EDU_DETAIL);
        setContentView(R.layout.activity_eduin_question_answer);
        updateSubTitleBar("督学问答", -1, null);
        question = (TextView) findViewById(R.id.tv_question);
        qtime = (TextView) findViewById(R.id.tv_ques_time);
        answer = (TextView) findViewById(R.id.tv_answer);
        atime = (TextView) findViewById(R.id.tv_answer_time);

        // As in the answer screen, 0 means no id was passed and the serialized entity is used
        // instead.
        rid = getIntent().getLongExtra("rid", 0);
        if (rid == 0) {
            entity = (EduinQuestionEntity) getIntent().getSerializableExtra(EXTRA_SEI_ENTITY);
            setUI();
        } else {
            getQuestion();
        }
    }

    private void getQuestion() {
        EduinController.getInstance().getQuestion(rid, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // Null data and data of any other type both end in the same network error toast.
                if (data != null) {
                    if (data instanceof EduinQuestionEntity) {
                        entity = (EduinQuestionEntity) data;
                        setUI();
                    } else {
                        ToastUtil.showShortToast(R.string.network_or_server_error);
                    }
                } else {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                }
            }
        });
    }

    private void setUI() {
        if (entity != null) {
            // Date expects milliseconds, so the stored seconds are multiplied by 1000: 86400
            // becomes 86400000 ms. The pattern is applied in the device's default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            question.setText(entity.getMessage());
            qtime.setText(sdf.format(new Date(entity.getUpdatetime() * 1000)));
            // With no answer, the placeholder text is shown and the answer time is hidden.
            // Otherwise the answer time is filled in and made visible.
            if (TextUtils.isEmpty(entity.getAnswer())) {
                answer.setText("未回答");
                atime.setVisibility(View.GONE);
            } else {
                answer.setText(entity.getAnswer());
                atime.setText(sdf.format(new Date(entity.getAnswertime() * 1000)));
                atime.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Empty handler; this screen acts on no clicks.
     */
    public void onClick(View view) {

    }
}
