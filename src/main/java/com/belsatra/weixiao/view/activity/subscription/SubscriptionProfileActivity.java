/*
 * Shows the verification profile of one subscription, chosen by the "number" extra, in a fixed set
 * of views. initUI binds the views and creates the controller. initDate then shows the loading
 * overlay, sets the title and requests the profile once. handleResultData hides the overlay and
 * either shows a tip or fills the views from the returned SubscriptionProfileEntity. There is no
 * refresh, so a failed load stays as a tip while the screen is open.
 */
package com.belsatra.weixiao.view.activity.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.SubscriptionController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.jentity.ResultEntity;
import com.belsatra.weixiao.model.jentity.SubscriptionProfileEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.glide.GlideCircleTransform;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SubscriptionProfileActivity extends BaseActivity {

    private SubscriptionController controller;
    private long number;
    private TextView name;
    private TextView instName;
    private ImageView avatar;
    private ImageView instIcon;
    private TextView profileContent;
    private TextView dateContent;
    private TextView introContent;
    /**
     * Kept from getIntent in initDate; only its "number" extra is read.
     */
    private Intent intent;
    private RelativeLayout rl_loading;
    private SubscriptionProfileEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        initDate();
        UsageReportManager.getInstance().putHit(UsageConstant.ID_SUBSCRIPTION_INFO);
    }

    private void initUI() {
        setContentView(R.layout.activity_subscription_profile);
        avatar = (ImageView) findViewById(R.id.iv_avatar);
        name = (TextView) findViewById(R.id.tv_name);
        instIcon = (ImageView) findViewById(R.id.iv_inst_icon);
        instName = (TextView) findViewById(R.id.tv_inst_name);
        profileContent = (TextView) findViewById(R.id.tv_profile_content);
        dateContent = (TextView) findViewById(R.id.tv_date_content);
        introContent = (TextView) findViewById(R.id.tv_intro_content);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        controller = new SubscriptionController();
    }

    private void initDate() {
        rl_loading.setVisibility(View.VISIBLE);
        intent = getIntent();
        // Defaults to 0 when the extra is missing, and that value is still sent to the controller.
        number = intent.getLongExtra("number", 0);
        updateSubTitleBar("认证详情", -1, null);
        controller.getSubscriptionProfile(number, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                handleResultData(data);
            }
        });
    }

    private void handleResultData(Object data) {
        rl_loading.setVisibility(View.GONE);
        if (data instanceof ResultEntity) {
            ResultEntity resultEntity = (ResultEntity) data;
            showTipsView(resultEntity.getMessage());
        } else if (data instanceof SubscriptionProfileEntity) {
            entity = (SubscriptionProfileEntity) data;
            // Loads the avatar from entity.pic, center-cropped and made circular by
            // GlideCircleTransform. The default subscription icon is shown if loading fails.
            Glide.with(this)
                    .load(entity.pic)
                    .error(R.drawable.icon_subscription_d)
                    .centerCrop()
                    .transform(new GlideCircleTransform(this))
                    .into(avatar);
            name.setText(entity.name);
            // Maps each type from 1 to 5 to its own icon. Any other type leaves the id at 0, and 0
            // is passed to setImageResource instead of an icon.
            int instIconID = 0;
            if (entity.type == 1) {
                instIconID = R.drawable.icon_subscription_inst_zf;
            } else if (entity.type == 2) {
                instIconID = R.drawable.icon_subscription_inst_qy;
            } else if (entity.type == 3) {
                instIconID = R.drawable.icon_subscription_inst_mt;
            } else if (entity.type == 4) {
                instIconID = R.drawable.icon_subscription_inst_qt;
            } else if (entity.type == 5) {
                instIconID = R.drawable.icon_subscription_inst_gr;
            }
            instIcon.setImageResource(instIconID);
            // Company and note are set only when non-empty, so an empty value leaves whatever text
            // the layout already holds.
            if (!StringUtil.isEmpty(entity.company)) {

                instName.setText(entity.company);
            }
            if (!StringUtil.isEmpty(entity.note)) {
                profileContent.setText(entity.note);
            }
            SimpleDateFormat temp = new SimpleDateFormat("yyyy-MM-dd");
            // auth_dateline is in seconds and Date takes milliseconds, so it is multiplied by
            // 1000L in long arithmetic; 90 seconds becomes 90000 ms. The result is formatted as
            // year-month-day in the default time zone.
            String date = temp.format(new Date(entity.auth_dateline * 1000L));
            dateContent.setText(date);
            introContent.setText(entity.auth_desc);
        } else {
            showTipsView(getResources().getString(R.string.network_or_server_error));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller = null;
    }
}
