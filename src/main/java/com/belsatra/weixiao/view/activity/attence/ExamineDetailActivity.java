/*
 * Shows one class assessment record and lets the user revoke it. onCreate binds the views, then
 * requests the record by class id from ExamineController; the callback fills the text fields, the
 * score sign icon, the optional related-person and reason rows, the class avatar and up to nine
 * photos. When the record's status is not "0", a revoke action in the title bar opens a confirm
 * dialog whose first button calls deleteItem. On the exact success message, the page sets two
 * static flags on ExamineResultListActivity, toasts and finishes after a short delay. Leaving by
 * the back key or the title back button clears hasLoading instead.
 */
package com.belsatra.weixiao.view.activity.attence;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.class_examine.ExamineController;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ExamineDeleteItemEntity;
import com.belsatra.weixiao.model.jentity.ExamineDetailEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.activity.leave.LeaveSeeInformThePeopleActivity;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.viewpager.ImagePagerActivity;

import java.util.List;

public class ExamineDetailActivity extends BaseActivity implements OnClickListener {
    private static final String TAG = "ExamineDetailActivity";

    private TextView mClazzName; // 班级名字
    private TextView mExaminePersonName; // 考核人名字
    private TextView mExamineType; // 考核类型
    private TextView mExamineScore; // 考核分数
    private TextView mPublishTime; // 考核时间
    private TextView mRelatedPerson; // 相关人
    private TextView mExamineReason; // 考核原因
    private LinearLayout mPicLayout;
    /**
     * Null when the intent carries no "cid"; the detail request then falls back to the configured
     * class id, while the related-person click still reads this field.
     */
    private String mCid; // 班级cid

    /**
     * Set only by the detail callback when data is non-null; setImage and commitDelete read it, so
     * they only run after a successful load.
     */
    private ExamineDetailEntity mEntity;

    private ImageView mClassImg;
    private RelativeLayout mLoadingLayout;
    private LinearLayout mRelatedPersonLayout;
    private LinearLayout mExamineImgLayout;
    private LinearLayout mExamineReasonLayout;
    /**
     * Nine fixed photo slots filled by initView; setImage's loop bound of 9 must match this
     * length.
     */
    private ImageView[] mImages = new ImageView[9];
    private ImageView mSymbolImg; // 考核符号：+/-

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData and initListener, because both the request callback
        // and the listener setup write into the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine_detail);
        initView();
        initData();
        initListener();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mCid = intent.getStringExtra("cid"); // 如果是其他班级考核记录，从上个页面获取
            // The overlay is shown before the request and hidden at the very start of the
            // callback, whether or not data arrived.
            initLoading();
            // The "" + concatenation turns the configured cid into a String, so both branches pass
            // the same type to getExamineDetail.
            ExamineController.getInstance().getExamineDetail(mCid != null ? mCid : "" + ConfigDao.getInstance().get_Cid(), new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    stopLoading();
                    if (data != null) {
                        mEntity = (ExamineDetailEntity) data;
                        Log.e(TAG, "initdata : " + data.toString());
                        if (mEntity != null) {
                            mClazzName.setText(mEntity.getMessage().getClassName());
                            mExaminePersonName.setText(mEntity.getMessage().getCheck_uid());
                            mExamineType.setText(mEntity.getMessage().getCheck_tag());
                            // A leading "-" selects the minus icon and red text and strips the
                            // sign from the shown number. For example, "-3" shows "3" with the
                            // minus icon, while "5" shows "5" with the plus icon and the layout's
                            // default color.
                            if (TextUtils.equals(mEntity.getMessage().getScore().substring(0, 1), "-")) {
                                String scoreStr = mEntity.getMessage().getScore().substring(1);
                                mSymbolImg.setImageResource(R.drawable.icon_minus_small_white_bgpng);
                                mExamineScore.setText(scoreStr);
                                mExamineScore.setTextColor(getResources().getColor(R.color.color_score_red_v2));
                            } else {
                                mSymbolImg.setImageResource(R.drawable.icon_plus_small_white_bg);
                                mExamineScore.setText(mEntity.getMessage().getScore());
                            }
                            mPublishTime.setText(mEntity.getMessage().getTime());
                            String relatedPerson = mEntity.getMessage().getStudent();
                            // An empty or null student hides the whole related-person row rather
                            // than showing a blank value.
                            if (!TextUtils.isEmpty(relatedPerson)) {
                                mRelatedPerson.setText(relatedPerson);
                            } else {
                                mRelatedPersonLayout.setVisibility(View.GONE);
                            }
                            String reason = mEntity.getMessage().getNote();
                            if (TextUtils.isEmpty(reason)) {
                                mExamineReasonLayout.setVisibility(View.GONE);
                            } else {
                                mExamineReason.setText(mEntity.getMessage().getNote());
                            }

                            Glide.with(ExamineDetailActivity.this)
                                    .load(mEntity.getMessage().getClassAvatar())
                                    .error(R.drawable.img_school_news).centerCrop()
                                    .into(mClassImg);

                            //设置右上角 撤销按钮是否显示
                            if(TextUtils.equals(mEntity.getMessage().getStatus(),"0")){
                                // Status "0" gets only the title; any other status adds the "撤销"
                                // action wired to cancelListener.
                                updateSubTitleTextBar("考核详情", null, null);
                            }else{
                                updateSubTitleTextBar("考核详情", "撤销", cancelListener);
                            }

                            // Called last because it reads mEntity's image list, which has only
                            // just been assigned.
                            setImage();

                        }
                    } else
                        showTipsView(getString(R.string.network_or_server_error));
                }
            });
        }
    }

    private void initListener() {
        mRelatedPerson.setOnClickListener(this);
    }

    private void initView() {
        mClazzName = (TextView) findViewById(R.id.examine_detail_class_name_tv);
        mExaminePersonName = (TextView) findViewById(R.id.examine_detail_person_name_tv);
        mExamineType = (TextView) findViewById(R.id.examine_detail_type_tv);
        mExamineScore = (TextView) findViewById(R.id.examine_detail_score_tv);
        mPublishTime = (TextView) findViewById(R.id.examine_detail_time_tv);
        mRelatedPerson = (TextView) findViewById(R.id.examine_detail_related_name_tv);
        mExamineReason = (TextView) findViewById(R.id.examine_detail_reason_tv);
        mPicLayout = (LinearLayout) findViewById(R.id.ll_repair_pic);
        mRelatedPersonLayout = (LinearLayout) findViewById(R.id.relate_person_ll);
        mExamineImgLayout = (LinearLayout) findViewById(R.id.examine_img_ll);
        mExamineReasonLayout = (LinearLayout) findViewById(R.id.examine_reason_ll);

        mSymbolImg = (ImageView) findViewById(R.id.examine_detail_symbol);
        mClassImg = (ImageView) findViewById(R.id.class_img);
        mImages[0] = (ImageView) findViewById(R.id.iv_photo_1);
        mImages[1] = (ImageView) findViewById(R.id.iv_photo_2);
        mImages[2] = (ImageView) findViewById(R.id.iv_photo_3);
        mImages[3] = (ImageView) findViewById(R.id.iv_photo_4);
        mImages[4] = (ImageView) findViewById(R.id.iv_photo_5);
        mImages[5] = (ImageView) findViewById(R.id.iv_photo_6);
        mImages[6] = (ImageView) findViewById(R.id.iv_photo_7);
        mImages[7] = (ImageView) findViewById(R.id.iv_photo_8);
        mImages[8] = (ImageView) findViewById(R.id.iv_photo_9);

    }

    /**
     * Builds one URL array shared by every photo's click listener, so the pager always receives
     * the full list and opens at the tapped slot. With 3 images, slots 0–2 are shown and 3–8 are
     * hidden, and tapping slot 1 opens the pager at index 1. Extra images beyond nine go into the
     * array but get no slot. With no images, the whole image section and all slots are hidden.
     */
    private void setImage() {
        final String[] photos;
        int size = 0;
        List<ExamineDetailEntity.MessageBean.ImgBean> imgBeanList = mEntity.getMessage().getImg();
        if (imgBeanList != null && imgBeanList.size() > 0) {
            size = imgBeanList.size();
            photos = new String[size];
            for (int j = 0; j < photos.length; j++) {
                photos[j] = imgBeanList.get(j).getImg_url();
            }
        } else {
            photos = null;
            mExamineImgLayout.setVisibility(View.GONE);
        }
        for (int i = 0; i < 9; i++) {
            if (i < size) {
                // A final copy of the loop index is needed so each anonymous listener captures its
                // own slot number.
                final int index = i;
                mImages[i].setVisibility(View.VISIBLE);

                Glide.with(this)
                        .load(imgBeanList.get(i).getImg_url())
                        .error(R.drawable.img_load_error).centerCrop()
                        .into(mImages[i]);

                mImages[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ExamineDetailActivity.this, ImagePagerActivity.class);
                        intent.putExtra("image_urls", photos);
                        intent.putExtra("image_index", index);
                        startActivity(intent);
                    }
                });
            } else {
                mImages[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.examine_detail_related_name_tv:

                // Opens the people list in mode 4 for this class; the cid is passed as a Long
                // parsed from mCid.
                intent = new Intent(this, LeaveSeeInformThePeopleActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("cid", Long.valueOf(mCid));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void initLoading() {
        // The overlay view is looked up here rather than in initView, so stopLoading works only
        // after this has run.
        mLoadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    private void stopLoading() {
        mLoadingLayout.setVisibility(View.GONE);
    }
    //撤销按钮的点击事件
    private OnClickListener cancelListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Builds a new dialog on each tap and stores it in mCustomDialog so onDestroy can
            // dismiss it. The first button commits the deletion, and any other button just closes
            // the dialog.
            mCustomDialog = CustomDialog.createCustomDialogCommon(ExamineDetailActivity.this, "确定删除此项考核吗", "确定", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == CustomDialog.FIRST_BUTTON_CLICK) {
                        commitDelete();
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            mCustomDialog.setCancelable(true);
            mCustomDialog.setCanceledOnTouchOutside(true);
            // Toggles the dialog: dismisses it if already showing, otherwise shows it.
            if (mCustomDialog.isShowing())
                mCustomDialog.dismiss();
            else
                mCustomDialog.show();
        }
    };
    private Dialog mCustomDialog;

    private void commitDelete() {
        // The record id comes from the loaded detail entity, so revoking depends on a prior
        // successful load.
        String id = mEntity.getMessage().getId();

        ExamineController.getInstance().deleteItem(id, new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // The raw response is parsed into ExamineDeleteItemEntity. A null parse result, or
                // any message other than exactly "删除成功", leaves the page open with no feedback.
                ExamineDeleteItemEntity entity = JsonUtils.jsonToBean(data.toString(), ExamineDeleteItemEntity.class);
                if (entity != null) {
                    final String msg = entity.getMessage();
                    if (TextUtils.equals(msg,"删除成功")) {
                        // Toast and finish are posted 500 ms later through a Handler rather than
                        // run at once.
                        new Handler(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message message) {

                                // Both flags are set to true so ExamineResultListActivity can tell
                                // on return that a record was deleted.
                                ExamineResultListActivity.hasLoading = true;
                                ExamineResultListActivity.isBackFromDelete = true;

                                Toast.makeText(ExamineDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                                finish();
                                // Returning false marks the message as not fully handled by this
                                // callback.
                                return false;
                            }
                        }).sendEmptyMessageDelayed(1, 500);
                    }
                }
            }
        });
    }

    @Override
    public void onBackBtnClick() {
        super.onBackBtnClick();
        // Back via the title button clears hasLoading, unlike the deletion path, which sets it to
        // true.
        ExamineResultListActivity.hasLoading = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reads the key code from the event itself; for the back key it clears hasLoading the same
        // way onBackBtnClick does, then defers to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            ExamineResultListActivity.hasLoading = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (mCustomDialog != null && mCustomDialog.isShowing()) {
            mCustomDialog.dismiss();
        }
        super.onDestroy();
    }
}
