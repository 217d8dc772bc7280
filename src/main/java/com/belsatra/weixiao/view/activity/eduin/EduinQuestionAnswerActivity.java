/*
 * Shows one inspector question and lets the user answer it. The question either arrives serialized
 * under EXTRA_SEI_ENTITY when the "rid" extra is absent or 0, or is fetched by that id. setUI
 * shows an existing answer and hides the reply bar, or hides the answer area and shows the reply
 * bar when there is no answer. Sending a non-empty reply calls EduinController.answer. A true
 * result records a usage hit, returns RESULT_OK with the action "已回答" and closes the screen.
 */
package com.belsatra.weixiao.view.activity.eduin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.eduin.EduinController;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.EduinQuestionEntity;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;

public class EduinQuestionAnswerActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_SEI_ENTITY = "extra_sei_entity";

    private TextView question;
    private TextView qtime;
    private TextView answer;
    private TextView atime;
    private LinearLayout ll_answer;
    private RelativeLayout rl_loading;
    private RelativeLayout rl_send;
    private EditText et_reply;

    private long rid;
    private EduinQuestionEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_eduin_question_answer);
        updateSubTitleBar("督学问答", -1, null);
        question = (TextView) findViewById(R.id.tv_question);
        qtime = (TextView) findViewById(R.id.tv_ques_time);
        answer = (TextView) findViewById(R.id.tv_answer);
        atime = (TextView) findViewById(R.id.tv_answer_time);

        ll_answer = (LinearLayout) findViewById(R.id.ll_answer);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        rl_send = (RelativeLayout) findViewById(R.id.rl_send);

        et_reply = (EditText) findViewById(R.id.et_reply);

        // A value of 0 means no id was passed, so the entity must come from the serialized extra
        // instead.
        rid = getIntent().getLongExtra("rid", 0);

        if (rid == 0) {
            // If this extra is missing the entity stays null and setUI leaves the views unfilled.
            entity = (EduinQuestionEntity) getIntent().getSerializableExtra(EXTRA_SEI_ENTITY);
            setUI();
        } else {
            getQuestion();
        }
    }

    private void getQuestion() {
        rl_loading.setVisibility(View.VISIBLE);
        EduinController.getInstance().getQuestion(rid, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                rl_loading.setVisibility(View.GONE);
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
            question.setText(entity.getMessage());
            // The stored time is multiplied by 1000 before DateUtil.formatDate formats it.
            qtime.setText(DateUtil.formatDate(entity.getUpdatetime() * 1000));
            // An unanswered question hides the answer block and its time and shows the reply bar.
            // An answered one shows the answer and hides the reply bar, so it cannot be answered
            // again here.
            if (TextUtils.isEmpty(entity.getAnswer())) {
                ll_answer.setVisibility(View.GONE);
                rl_send.setVisibility(View.VISIBLE);
                atime.setVisibility(View.GONE);
            } else {
                ll_answer.setVisibility(View.VISIBLE);
                answer.setText(entity.getAnswer());
                atime.setText(DateUtil.formatDate(entity.getAnswertime() * 1000));
                atime.setVisibility(View.VISIBLE);
                rl_send.setVisibility(View.GONE);
            }

        }
    }

    private void showLoading() {
        if (rl_loading.getVisibility() != View.VISIBLE) {
            rl_loading.setVisibility(View.VISIBLE);
        }
    }

    private void dismissLoading() {
        if (rl_loading.getVisibility() != View.GONE) {
            rl_loading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send: {
                // The keyboard is hidden in both branches, whether the reply was empty or was
                // sent.
                String reply = et_reply.getText().toString();
                if (StringUtil.isEmpty(reply)) {
                    String message = getString(R.string.tip_please_input_answer);
                    ToastUtil.showShortToast(message);
                } else {
                    showLoading();
                    requestAnswerQuestion(reply);
                }
                hideSoftKeyBoard(this);
                break;
            }
        }
    }

    /**
     * 提交回答问题
     *
     * @param reply
     */
    private void requestAnswerQuestion(String reply) {
        // These locals take the entity's uid and id; the local rid shadows the field, which is 0
        // when the entity came from the intent.
        long aid = entity.getUid();
        long rid = entity.getId();
        EduinController.getInstance().answer(aid, rid, reply, new SimpleCallback() {

            @Override
            public void onCallback(Object data) {
                dismissLoading();
                if (data == null) {
                    ToastUtil.showShortToast(R.string.network_or_server_error);
                } else {
                    // Any non-null data is cast to ResultEntity. Its message is toasted whether or
                    // not the answer succeeded, and only a true isResult closes the screen.
                    ResultEntity resultEntity = (ResultEntity) data;
                    ToastUtil.showShortToast(resultEntity.getMessage());
                    if (resultEntity.isResult()) {
                        // 回答问答
                        UsageReportManager.getInstance().putHit(UsageConstant.ID_ANSWER_EDU);
                        Intent intent = new Intent();
                        // The caller receives this action string on the result intent together
                        // with RESULT_OK.
                        intent.setAction("已回答");
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
    }
}
