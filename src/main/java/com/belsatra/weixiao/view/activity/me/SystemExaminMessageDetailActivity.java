/*
 * Shows the outcome of a reviewed request from a SystemMessageEntity passed in the launching
 * intent. Nothing is loaded from the network or changed. initData reads the title extra, initView
 * inflates the layout and looks up the views, and getData reads the entity and fills those views.
 * When the entity or its action message is missing, the screen closes itself instead.
 */
package com.belsatra.weixiao.view.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.utils.DateUtil;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.SystemMessageEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.glide.GlideCircleTransform;

public class SystemExaminMessageDetailActivity extends BaseActivity {

    private SystemMessageEntity entity;
    private String title;
    private ImageView iv_avatar;
    private TextView tv_name;
    private TextView tv_message;
    private TextView tv_time;
    private TextView tv_result;
    private TextView tv_examine_explain, tv_explain_person, tv_explain_reason;

    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title has to be read before initView, which puts it in the subtitle bar. The views
        // have to exist before getData fills them.
        initData();
        initView();
        getData();
    }

    private void initData(){
        intent = getIntent();
        title = intent.getStringExtra("title");
    }

    private void initView(){
        setContentView(R.layout.activity_system_examin_detail);

        updateSubTitleBar(title, -1, null);

        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_result = (TextView) findViewById(R.id.tv_result);

        tv_examine_explain = (TextView) findViewById(R.id.tv_examine_explain);
        tv_explain_person = (TextView) findViewById(R.id.tv_explain_person);
        tv_explain_reason = (TextView) findViewById(R.id.tv_explain_reason);
    }

    private void getData(){
        // A missing or differently keyed "entity" extra gives null here, and setUI then finishes
        // the activity.
        entity = (SystemMessageEntity) getIntent().getSerializableExtra("entity");
        setUI(entity);
    }

    private void setUI(SystemMessageEntity entity) {
        // Every field shown below comes from action_message, so a message without one cannot be
        // displayed.
        if (entity != null && entity.action_message != null){

            Glide.with(this).load(entity.avatar).centerCrop().transform(new GlideCircleTransform(this)).into(iv_avatar);
            tv_name.setText(entity.action_message.applicant);
            tv_message.setText(entity.action_message.subject);
            // dateline is multiplied by 1000 before formatting, so a stored 1500000000 is passed
            // as 1500000000000.
            tv_time.setText(DateUtil.formatTime(entity.dateline * 1000));

            // An empty or null explanation is shown as a fixed placeholder text rather than a
            // blank line. The reason field below does the same.
            if(!StringUtil.isEmpty(entity.action_message.message)){
                tv_examine_explain.setText(entity.action_message.message);
            }else{
                tv_examine_explain.setText("暂无");
            }

            tv_explain_person.setText(entity.action_message.auditor);

            if(!StringUtil.isEmpty(entity.action_message.reason)){
                tv_explain_reason.setText(entity.action_message.reason);
            }else{
                tv_explain_reason.setText("暂无");
            }

            tv_result.setText(entity.action_message.result);
            // The literal is on the left, so a null result does not throw. A null result, like any
            // text other than the exact literal, is coloured red.
            if("通过".equals(entity.action_message.result)){
                tv_result.setTextColor(getResources().getColor(R.color.systme_message_green));
            }else{
                tv_result.setTextColor(getResources().getColor(R.color.systme_message_red));
            }
        } else {
            finish();
        }
    }
}
