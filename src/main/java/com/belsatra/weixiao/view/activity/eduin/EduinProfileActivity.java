/*
 * Shows one inspector's profile. On create it records a usage hit, reads the uid extra and
 * requests the profile through EduinController. The loading overlay is shown for the request and
 * hidden when the callback fires. A non-null entity makes the content visible and fills name, job,
 * company, phone, email, duty and a round avatar. Null data gives a network error toast and leaves
 * the content hidden.
 */
package com.belsatra.weixiao.view.activity.eduin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.eduin.EduinController;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.EduinProfileEntity;
import com.belsatra.weixiao.usage.UsageConstant;
import com.belsatra.weixiao.usage.UsageReportManager;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.glide.GlideCircleTransform;

/**
 * 用户详细资料界面
 */
public class EduinProfileActivity extends BaseActivity {

    /** 当前用户的uid*/
    public static final String EXTRA_UID_PRIFILE = "extra_uid_prifile";

    private RelativeLayout rl_loading;

    private EduinController mEduinController;

    private ImageView mIvAvatar;
    private TextView mTvName;
    private TextView mTvJob;
    private TextView mTvCompany;
    private TextView mTvMobile;
    private TextView mTvEmail;
    private TextView mTvDuty;

    private ScrollView mSvContent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 进入个人简介界面
        UsageReportManager.getInstance().putHit(UsageConstant.ID_OPEN_EDU_PERSON);
        setContentView(R.layout.activity_eduin_profile);

        mEduinController = EduinController.getInstance();

        mIvAvatar = (ImageView) findViewById(R.id.eduin_profile_avatar);
        mTvName = (TextView) findViewById(R.id.profile_name);
        mTvJob = (TextView) findViewById(R.id.profile_job);
        mTvCompany = (TextView) findViewById(R.id.profile_company);
        mTvMobile = (TextView) findViewById(R.id.profile_mobile);
        mTvEmail = (TextView) findViewById(R.id.profile_email);
        mTvDuty = (TextView) findViewById(R.id.tv_duty);

        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        mSvContent = (ScrollView) findViewById(R.id.sv_content);
        // Kept hidden until setPageInfo receives an entity, so a failed request leaves only the
        // title bar and loading area.
        mSvContent.setVisibility(View.GONE);

        Intent intent = getIntent();
        // The long extra is narrowed to int because requestEduinProfile takes an int.
        int mCurrentUid = (int) intent.getLongExtra(EXTRA_UID_PRIFILE, -1);

        updateSubTitleBar(getString(R.string.teach_title_bar), -1, null);

        requestEduinProfile(mCurrentUid);
    }

    private void setPageInfo(EduinProfileEntity entity) {
        if (entity != null) {

            mSvContent.setVisibility(View.VISIBLE);

            mTvName.setText("姓名: " + entity.getName());
            // Each labeled line gets its text first and is then hidden when its field is empty.
            // The phone line only sets text when a number exists. The duty text is set as is and
            // never hidden.
            mTvName.setVisibility(TextUtils.isEmpty(entity.getName()) ? View.GONE : View.VISIBLE);

            mTvJob.setText("职务: " + entity.getJob());
            mTvJob.setVisibility(TextUtils.isEmpty(entity.getJob()) ? View.GONE : View.VISIBLE);

            mTvCompany.setText("单位: " + entity.getCompany());
            mTvCompany.setVisibility(TextUtils.isEmpty(entity.getCompany()) ? View.GONE : View.VISIBLE);

            if (!TextUtils.isEmpty(entity.getTel())) {
                mTvMobile.setText("电话: " + entity.getTel());
                mTvMobile.setVisibility(View.VISIBLE);
            } else {
                mTvMobile.setVisibility(View.GONE);
            }

            mTvEmail.setText("邮箱: " + entity.getEmail());
            mTvEmail.setVisibility(TextUtils.isEmpty(entity.getEmail()) ? View.GONE : View.VISIBLE);

            mTvDuty.setText(entity.getDuty());

            // Glide shows the icon drawable while the photo loads, then center-crops it and
            // applies the circular transform.
            Glide.with(this)
                    .load(entity.getPhoto())
                    .placeholder(R.drawable.icon)
                    .placeholder(R.drawable.icon)
                    .centerCrop()
                    .transform(new GlideCircleTransform(this))
                    .into(mIvAvatar);
        }
    }

    /**
     * 获取用户个人简介
     *
     * @param uid
     */
    private void requestEduinProfile(int uid) {
        showLoading();
        mEduinController.requestEduinProfile(uid, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                dismissLoading();
                if (data == null) {
                    ToastUtil.showLongToast(R.string.network_or_server_error);
                } else {
                    // Any non-null data is cast directly, so the controller is expected to pass
                    // either null or an EduinProfileEntity.
                    EduinProfileEntity entity = (EduinProfileEntity) data;
                    setPageInfo(entity);
                }
            }
        });
    }

    /**
     * Visibility is only changed when it differs, so repeated calls are harmless. The same holds
     * for dismissLoading.
     */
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
}
