/*
 * Shows one mail-deletion notice. It reads a serialized SystemMessageEntity from the "entity"
 * extra and puts its action_message title and message into two text views. When the entity or its
 * action_message is null, both views keep their layout defaults.
 */
package com.belsatra.weixiao.view.activity.mail;

import android.os.Bundle;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.model.jentity.SystemMessageEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;

public class MailDelMessageActivity extends BaseActivity {
    private SystemMessageEntity entity;

    private TextView tv_title;
    private TextView tv_reason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_del_message);
        initData();
        initView();
    }

    private void initData() {
        entity = (SystemMessageEntity) getIntent().getSerializableExtra("entity");
    }

    private void initView() {
        // The title bar gets empty action text and no click listener, so it only shows the
        // heading.
        updateSubTitleTextBar("我的消息", "", null);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        setUI();
    }

    private void setUI() {
        if (entity != null && entity.action_message != null) {
            tv_title.setText(entity.action_message.title);
            tv_reason.setText(entity.action_message.message);
        }
    }
}
