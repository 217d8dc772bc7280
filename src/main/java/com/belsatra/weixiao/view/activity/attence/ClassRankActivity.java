/*
 * Shows a ranking of classes: the first three entries fill a podium header above a ListView, and
 * the rest go to ClassRankAdapter. The grade, type and type id come from per-user
 * SharedPreferences in isFirst or from RankConditionActivity through onActivityResult, and mCycle
 * comes from the week and month tabs. onStart and both tab clicks call initData, which asks
 * ExamineController for the ranking and passes the reply to initHeader. initView must run before
 * initAdapter, because setHeader attaches the header to the list before the adapter is set, and
 * the header views it stores are the ones initHeader fills later.
 */
package com.belsatra.weixiao.view.activity.attence;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.class_examine.ExamineController;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.ClassRankEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.ClassRankAdapter;

import java.util.ArrayList;
import java.util.List;

public class ClassRankActivity extends BaseActivity {
    private LinearLayout mFirstRankLayout;
    private ClassRankAdapter mAdapter;
    private ImageView mBackImg;
    private ImageView mFirstClassImg;
    private ImageView mSecondClassImg;
    private ImageView mThirdClassImg;
    private ListView mRankListView;
    private LinearLayout mSecondRankLayout;
    private LinearLayout mThirdRankLayout;
    private RelativeLayout mLoadingLayout;
    /**
     * Full ranking from the last reply, in reply order. initData replaces this reference with the
     * parsed message list, so it is not always the list created here.
     */
    private List<ClassRankEntity.MessageBean> mEntities = new ArrayList<>();
    /**
     * Entries from fourth place on, handed to the adapter; the first three go to the header
     * instead.
     */
    private List<ClassRankEntity.MessageBean> mListEntities = new ArrayList<>();
    private TextView mFirstClassName;
    private TextView mSecondClassName;
    private TextView mThirdClassName;
    private TextView mFirstScore;
    private TextView mSecondScore;
    private TextView mThirdScore;
    /**
     * Request parameters for getRank. mGrade, mType and mTypeId come from saved preferences or
     * from the condition screen; mCycle is "1" for the week tab and "2" for the month tab.
     */
    private String mGrade, mType, mTypeId, mCycle;
    private static final String TAG = "ClassRankActivity";
    private TextView mTitleRightTv;
    private TextView mWeekTab;
    private TextView mMonthTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_rank);

        Log.e(TAG, "onCreate:");
        // isFirst also loads the saved conditions into mGrade, mType and mTypeId, so it must run
        // before initTitle reads them. When it returns true, the condition screen opens under
        // request code 100, which onActivityResult checks.
        if (isFirst()) {
            Intent intent = new Intent(this, RankConditionActivity.class);
            startActivityForResult(intent, 100);
        }

        // initView calls setHeader, which adds the header before initAdapter sets the adapter, the
        // order ListView requires on older Android versions.
        initView();
        initListener();
        initAdapter();
        initTitle();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onStart() {
        super.onStart();
        // Every start resets to the week tab and fetches again, so a month selection is not kept
        // across stops, including a return from the condition screen.
        mCycle = "1";
        mWeekTab.setTextColor(getResources().getColor(R.color.red_1_ff6459));
        mWeekTab.setBackground(getResources().getDrawable(R.drawable.left_tab_shape_selected));
        mMonthTab.setTextColor(getResources().getColor(R.color.white));
        mMonthTab.setBackground(getResources().getDrawable(R.drawable.right_tab_shape_normal));
        initData();
    }

    private void initTitle() {
        // Example: grade "2016" gives a title that begins "2016级" and ends with the type and "排名".
        String title = mGrade + "级" + mType + "排名";
        updateTitleText(title);
        TextView titleTv = (TextView) findViewById(R.id.sub_title_bar_tv_title);
        titleTv.setTextColor(Color.WHITE);
    }

    private void initLoading() {
        mLoadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    private void stopLoading() {
        mLoadingLayout.setVisibility(View.GONE);
    }

    /**
     * Both lists are cleared before the request goes out. If responses overlap, for example after
     * quick tab switches, initHeader clears mListEntities again, so the last response's rows stay.
     */
    private void initData() {
        initLoading();
        mEntities.clear();
        mListEntities.clear();
        // mGrade, mCycle and mTypeId are read when the request is made, so a later tab or
        // condition change needs another initData call.
        ExamineController.getInstance().getRank(mGrade, mCycle, mTypeId, new SimpleCallback() {
            @Override
            public void onCallback(Object obj) {
                // The reply can arrive after the screen was closed, where no image load may start.
                if (isFinishing() || (Build.VERSION.SDK_INT >= 17 && isDestroyed())) {
                    return;
                }
                // The loading view is hidden before any parsing, so it is also gone when the reply
                // is empty or fails to parse.
                stopLoading();
                if (obj != null) {
                    ClassRankEntity entity = JsonUtils.jsonToBean(obj.toString(), ClassRankEntity.class);
                    // This replaces the list object that was cleared above. A reply without a
                    // message list keeps the cleared list, so mEntities is never null.
                    if (entity != null && entity.getMessage() != null) {
                        mEntities = entity.getMessage();
                    }
                    Log.e(TAG, "------>>mEntities " + (mEntities == null ? 0 : mEntities.size()));
                    // With an empty list the podium is hidden and initHeader still runs, so the
                    // adapter gets an empty list instead of keeping rows from an earlier reply.
                    if (mEntities != null) {
                        if(mEntities.size() > 0) {
                            initHeader();
                        }else {
                            mFirstRankLayout.setVisibility(View.INVISIBLE);
                            mSecondRankLayout.setVisibility(View.INVISIBLE);
                            mThirdRankLayout.setVisibility(View.INVISIBLE);
                            ToastUtil.showShortToast("该搜索条件下没有数据");
                            initHeader();
                        }
                    }
                } else {
                    // A null reply is treated as a network or server error, and initHeader is not
                    // called.
                    showTipsView(ClassRankActivity.this.getString(R.string.network_or_server_error));
                    mLoadingLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void setHeader(){
        // The header is inflated without a parent. Its views replace the fields initView found, so
        // initHeader updates the header that is actually in the list.
        View view = LayoutInflater.from(this).inflate(R.layout.class_rank_header, null);
        mFirstClassName = (TextView) view.findViewById(R.id.class1_name);
        mSecondClassName = (TextView) view.findViewById(R.id.class2_name);
        mThirdClassName = (TextView) view.findViewById(R.id.class3_name);
        mFirstScore = (TextView) view.findViewById(R.id.score_class1);
        mSecondScore = (TextView) view.findViewById(R.id.score_class2);
        mThirdScore = (TextView) view.findViewById(R.id.score_class3);
        mFirstClassImg = (ImageView) view.findViewById(R.id.first_class_img);
        mSecondClassImg = (ImageView) view.findViewById(R.id.second_class_img);
        mThirdClassImg = (ImageView) view.findViewById(R.id.third_class_img);
        mFirstRankLayout = (LinearLayout) view.findViewById(R.id.rank_first_ll);
        mSecondRankLayout = (LinearLayout) view.findViewById(R.id.rank_second_ll);
        mThirdRankLayout = (LinearLayout) view.findViewById(R.id.rank_third_ll);
        mRankListView.addHeaderView(view);
        mRankListView.setHeaderDividersEnabled(false);
    }

    /**
     * All three podium slots start hidden, and each one is shown only when the reply has that many
     * entries. Example: five entries fill first, second and third place and leave two rows (places
     * four and five) for the adapter. Two entries show only first and second place and give the
     * adapter an empty list.
     */
    private void initHeader() {
        mFirstRankLayout.setVisibility(View.INVISIBLE);
        mSecondRankLayout.setVisibility(View.INVISIBLE);
        mThirdRankLayout.setVisibility(View.INVISIBLE);
        // Cleared here as well as in initData, so overlapping replies don't add rows twice.
        mListEntities.clear();
        for (int i = 0; i < mEntities.size(); i++) {
            if (i == 0) {
                mFirstRankLayout.setVisibility(View.VISIBLE);
                ClassRankEntity.MessageBean entity = mEntities.get(i);
                mFirstClassName.setText(entity.getClassName());
                mFirstScore.setText("总分 " + entity.getAllscore());
                // Glide ties the load to this activity. A missing or failing avatar shows
                // img_school_news instead.
                Glide.with(this).load(entity.getClassAvatar()).error(R.drawable.img_school_news).centerCrop().into(mFirstClassImg);
            } else if (i == 1) {
                mSecondRankLayout.setVisibility(View.VISIBLE);
                ClassRankEntity.MessageBean entity = mEntities.get(i);
                mSecondClassName.setText(entity.getClassName());
                mSecondScore.setText("总分 " + entity.getAllscore());
                Glide.with(this).load(entity.getClassAvatar()).error(R.drawable.img_school_news).centerCrop().into(mSecondClassImg);
            } else if (i == 2) {
                mThirdRankLayout.setVisibility(View.VISIBLE);
                ClassRankEntity.MessageBean entity = mEntities.get(i);
                mThirdClassName.setText(entity.getClassName());
                mThirdScore.setText("总分 " + entity.getAllscore());
                Glide.with(this).load(entity.getClassAvatar()).error(R.drawable.img_school_news).centerCrop().into(mThirdClassImg);
            } else if (i > 2) {
                ClassRankEntity.MessageBean entity = mEntities.get(i);
                mListEntities.add(entity);
            }
        }
        // The same mListEntities object is passed on every call.
        mAdapter.setData(mListEntities);
    }

    private void initAdapter() {
        mAdapter = new ClassRankAdapter(ClassRankActivity.this);
        mRankListView.setAdapter(mAdapter);
    }

    private void initListener() {
        mBackImg.setOnClickListener(mListener);
        mWeekTab.setOnClickListener(mListener);
        mMonthTab.setOnClickListener(mListener);
        mTitleRightTv.setOnClickListener(mListener);
    }

    /**
     * One listener serves all four clickable views and switches on the view id. Ids not listed
     * here are ignored.
     */
    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.week_rank_tv:
                    changeTabView(true);
                    break;
                case R.id.month_rank_tv:
                    changeTabView(false);
                    break;
                case R.id.title_bar_back:
                    finish();
                    break;
                case R.id.title_bar_right_tv:
                    // Reopens the condition screen under the same request code 100 used in
                    // onCreate, so both paths reach the same onActivityResult branch.
                    Intent intent = new Intent(ClassRankActivity.this, RankConditionActivity.class);
                    startActivityForResult(intent, 100);
                    break;
            }
        }
    };

    private void initView() {
        mTitleRightTv = (TextView) findViewById(R.id.title_bar_right_tv);
        mWeekTab = (TextView) findViewById(R.id.week_rank_tv);
        mMonthTab = (TextView) findViewById(R.id.month_rank_tv);

        mFirstClassName = (TextView) findViewById(R.id.class1_name);
        mSecondClassName = (TextView) findViewById(R.id.class2_name);
        mThirdClassName = (TextView) findViewById(R.id.class3_name);
        mFirstScore = (TextView) findViewById(R.id.score_class1);
        mSecondScore = (TextView) findViewById(R.id.score_class2);
        mThirdScore = (TextView) findViewById(R.id.score_class3);
        mFirstClassImg = (ImageView) findViewById(R.id.first_class_img);
        mSecondClassImg = (ImageView) findViewById(R.id.second_class_img);
        mThirdClassImg = (ImageView) findViewById(R.id.third_class_img);
        mBackImg = (ImageView) findViewById(R.id.title_bar_back);
        mRankListView = (ListView) findViewById(R.id.rank_lv);
        mFirstRankLayout = (LinearLayout) findViewById(R.id.rank_first_ll);
        mSecondRankLayout = (LinearLayout) findViewById(R.id.rank_second_ll);
        mThirdRankLayout = (LinearLayout) findViewById(R.id.rank_third_ll);

        setHeader();
    }

    @Override
    protected void onStop() {
        // onStart always fetches again, so the lists don't need to survive a stop.
        mEntities.clear();
        mListEntities.clear();
        super.onStop();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void changeTabView(boolean flag) {
        // true selects the week cycle "1" and false the month cycle "2". The highlight moves to
        // the chosen tab, and the ranking is fetched again even when that tab was already
        // selected.
        if (flag) {
            mCycle = "1";
            mWeekTab.setTextColor(getResources().getColor(R.color.red_1_ff6459));
            mWeekTab.setBackground(getResources().getDrawable(R.drawable.left_tab_shape_selected));
            mMonthTab.setTextColor(getResources().getColor(R.color.white));
            mMonthTab.setBackground(getResources().getDrawable(R.drawable.right_tab_shape_normal));
            initData();
        } else {
            mCycle = "2";
            mMonthTab.setTextColor(getResources().getColor(R.color.red_1_ff6459));
            mMonthTab.setBackground(getResources().getDrawable(R.drawable.right_tab_shape_selected));
            mWeekTab.setTextColor(getResources().getColor(R.color.white));
            mWeekTab.setBackground(getResources().getDrawable(R.drawable.left_tab_shape_normal));
            initData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult: ");
        // Only a successful result with request code 100 and non-null data updates the conditions.
        // The new values are used by the next initData call and are not fetched here.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                if (data != null) {
                    mGrade = data.getStringExtra("condition_grade");
                    mType = data.getStringExtra("condition_type");
                    mTypeId = data.getStringExtra("condition_typeId");

                    initTitle();
                }
            }
        } else {
            // Any result other than OK, such as leaving the condition screen, calls onBackBtnClick
            // only when no grade is known. With a grade already set, nothing changes.
            if(TextUtils.isEmpty(mGrade)){
                onBackBtnClick();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Conditions must be chosen again when none are saved or the saved sid differs from the current one.
    private boolean isFirst() {
        // Preferences are kept per user, in a file named after the uid.
        String uid = String.valueOf(ConfigDao.getInstance().getUID());
        SharedPreferences sp = this.getSharedPreferences(uid, Context.MODE_PRIVATE);

        // These values are loaded into the fields even when the method returns true, so initTitle
        // and initData may still see null. A missing condition_typeId alone does not make the
        // method return true.
        mGrade = sp.getString("condition_grade", null);
        mType = sp.getString("condition_type", null);
        mTypeId = sp.getString("condition_typeId", null);
        String SIDSaved = sp.getString("sid", null);
        String sid = MainConfig.sid;

        // Example: a saved sid equal to MainConfig.sid, with grade and type set, returns false and
        // the condition screen is skipped. A changed sid returns true even when grade and type are
        // saved. TextUtils.equals treats two nulls as equal.
        return !TextUtils.equals(sid, SIDSaved) || mGrade == null || mType == null;
    }
}
