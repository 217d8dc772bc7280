/*
 * Loads ranking filter options from ExamineController, shows each grade and each examine type as a
 * tappable chip in one of two FlowLayouts, and keeps one highlighted chip per group. Chip clicks
 * write the chosen values into shared fields, and the confirm button returns them to the caller as
 * a result intent and also stores them in SharedPreferences named after the user's UID. onCreate
 * has to look up the views before initData starts the request, because the callback builds chips
 * into those layouts. Cancel leaves with result code -100 and no data.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.class_examine.ExamineController;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.RankConditionEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.customview.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class RankConditionActivity extends BaseActivity{
    private final static String TAG = "RankConditionActivity";
    /**
     * Every grade chip made by initGradeFlow, kept so changeOthers can reset the ones not clicked.
     */
    private List<TextView> mGradeTvList;
    private List<TextView> mTypeTvList;
    /**
     * Selected grade without the trailing suffix, for example "2019" for a chip showing "2019级";
     * it stays null until a grade chip is clicked, and the confirm button checks it.
     */
    private String mGrade;
    /**
     * Selected type text, copied from the clicked chip; the confirm button also checks it.
     */
    private String mType;
    private FlowLayout mGradeFlow;
    private FlowLayout mTypeFlow;
    private TextView mConfirmTv;
    /**
     * Both lists are replaced by the parsed response in initData and may then be null, which the
     * init*Flow methods check.
     */
    private List<RankConditionEntity.MessageBean.GradeBean> mGradeList = new ArrayList<>();
    private List<RankConditionEntity.MessageBean.CheckTagBean> mTypeList = new ArrayList<>();
    private RelativeLayout mLoadingLayout;

    /**
     * Id of the selected type, taken from mTypeList at the clicked chip's index; it is returned
     * and cached but not checked before confirming.
     */
    private String mTypeId;

    private RelativeLayout titleLeftLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_condition);

        initTitleBar();
        initView();
        initListener();

        initData();
    }

    /**
     * Shows the loading overlay, then requests the options. A null callback value shows the
     * network or server error tip and keeps the screen open, while a response with no entity or no
     * message shows a toast and closes it. Only a response with a message fills both lists and
     * builds the chips.
     */
    private void initData() {
        initLoading();
        ExamineController.getInstance().getRankCondition(new SimpleCallback() {
            @Override
            public void onCallback(Object e) {
                stopLoading();
                if (e != null) {
                    Log.e(TAG, "initData: "+ e.toString());
                    RankConditionEntity entity = null;
                    // The raw response is parsed into RankConditionEntity; the null check below
                    // covers a parse that gives no entity.
                    entity = JsonUtils.jsonToBean(e.toString(),RankConditionEntity.class);
                    Log.e(TAG, "initData: entity is " + entity);
                    if (entity != null) {
                        if (entity.getMessage() == null) {
                            Log.e(TAG, "---->>initData --->>in entity.getMessage = null" );
                            ToastUtil.showShortToast("没有可以选择的筛选条件！");
                            finish();
                        } else {
                            mGradeList = entity.getMessage().getGrade();
                            mTypeList = entity.getMessage().getCheck_tag();
                            initGradeFlow();
                            initTypeFlow();
                        }
                    } else {
                        Log.e(TAG, "---->>initData --->>in entity = null" );
                        ToastUtil.showShortToast("没有可以选择的筛选条件！");
                        finish();
                    }
                } else {
                    showTipsView(getResources().getString(R.string.network_or_server_error));
                }
            }
        });
    }

    /**
     * Looks up the overlay here, not in initView, so stopLoading relies on this having run first;
     * initData keeps that order.
     */
    private void initLoading() {
        mLoadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    private void stopLoading() {
        mLoadingLayout.setVisibility(View.GONE);
    }

    private void initTitleBar() {
        // The left "取消" action sets result code -100 before finishing, so the caller can tell a
        // cancel apart from RESULT_OK.
        updateLeftSubTitleTextBar("排名条件筛选", null, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(-100);
                finish();
            }
        });

        ImageView backArrow = (ImageView) findViewById(R.id.sub_title_bar_img_left);
        backArrow.setVisibility(View.GONE);

        ImageView titleLine = (ImageView) findViewById(R.id.iv_line_top_class);
        titleLine.setVisibility(View.GONE);

    }

    private void initView() {
        mGradeFlow = (FlowLayout) findViewById(R.id.grade_flow);
        mTypeFlow = (FlowLayout) findViewById(R.id.type_flow);
        mConfirmTv = (TextView) findViewById(R.id.confirm_condition);

        titleLeftLayout = (RelativeLayout) findViewById(R.id.sub_title_bar_ll_left);
        // The left layout is made unclickable, which leaves the listener passed above as the only
        // cancel path.
        titleLeftLayout.setClickable(false);
    }

    private void initListener() {
        mConfirmTv.setOnClickListener(mListener);
    }

    /**
     * Confirms only when both a grade and a type are chosen. The result intent and the cache use
     * the same three keys, and both are written before finish.
     */
    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(mGrade) || TextUtils.isEmpty(mType)) {
                Toast.makeText(RankConditionActivity.this,"需要选择年级和考核类型，才能提交！",Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                intent.putExtra("condition_grade",mGrade);
                intent.putExtra("condition_type",mType);
                intent.putExtra("condition_typeId",mTypeId);
                setResult(RESULT_OK,intent);
                saveCache();
                finish();
            }
        }
    };

    /**
     * Each UID gets its own preferences file, so cached choices are kept per user; MainConfig.sid
     * is saved next to them. commit writes synchronously, so the data is stored before finish
     * runs.
     */
    private void saveCache() {
        String uid = String.valueOf(ConfigDao.getInstance().getUID());
        SharedPreferences sp = getSharedPreferences(uid,Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("condition_grade",mGrade);
        edit.putString("condition_type",mType);
        edit.putString("condition_typeId",mTypeId);
        edit.putString("sid", MainConfig.sid);
        edit.commit();
        Log.e(TAG, "saveCache: condition_grade " + sp.getString("condition_grade", null));
        Log.e(TAG, "saveCache: condition_type " + sp.getString("condition_type", null));
    }

    /**
     * Builds one chip per type, or only shows a toast when the list is null; an empty list gives
     * no chips.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initTypeFlow() {
        mTypeTvList = new ArrayList<>();
        if (mTypeList == null) {
            Log.e(TAG, "---->>initTypeFlow --->>in mTypeList == null" );
            ToastUtil.showShortToast("没有考核类型数据");
        } else {
            for (int i = 0; i < mTypeList.size(); i++) {
                TextView typeTv = new TextView(this);
                Log.e(TAG, "---->>initTypeFlow --->>in mTypeList  for" );
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(10,10,10,10);
                typeTv.setLayoutParams(lp);
                // Every chip starts with the unselected drawable and font color; the click handler
                // swaps in the selected look.
                typeTv.setBackground(getResources().getDrawable(R.drawable.examine_aspect_shape));
                typeTv.setTextColor(getResources().getColor(R.color.setting_font_color));
                typeTv.setText(mTypeList.get(i).getTag());
                mTypeFlow.addView(typeTv);
                mTypeTvList.add(typeTv);

                // The loop index is copied into a final variable so the click handler can find the
                // matching entry and its id.
                final int finalI = i;
                typeTv.setOnClickListener(new View.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onClick(View v) {
                        TextView tv = (TextView) v;
                        tv.setTextColor(Color.WHITE);
                        tv.setBackground(getResources().getDrawable(R.drawable.examine_aspect_shape_select));
                        // The chip text is the entry's tag, so mType gets the tag that was shown
                        // and mTypeId gets the id at the same index.
                        mType = (String) tv.getText();
                        mTypeId = mTypeList.get(finalI).getId();
                        changeOthers(mTypeTvList,mType);
                    }
                });
            }
        }
    }

    /**
     * Same chip building as initTypeFlow, except the label is the year grade plus "级" and no id is
     * recorded.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initGradeFlow() {
        mGradeTvList = new ArrayList<>();
        if (mGradeList == null) {
            ToastUtil.showShortToast("没有考核类型数据");
            Log.e(TAG, "---->>initGradeFlow --->>in mGradeList == null" );

        } else {
            for (int i = 0; i < mGradeList.size(); i++) {
                Log.e(TAG, "---->>initTypeFlow --->>in mTypeList  for" );
                TextView gradeTv = new TextView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(10,10,10,10);
                gradeTv.setLayoutParams(lp);
                gradeTv.setBackground(getResources().getDrawable(R.drawable.examine_aspect_shape));
                gradeTv.setTextColor(getResources().getColor(R.color.setting_font_color));
                gradeTv.setText(mGradeList.get(i).getYeargrade() + "级");
                mGradeFlow.addView(gradeTv);
                mGradeTvList.add(gradeTv);

                gradeTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView tv = (TextView) v;
                        tv.setTextColor(Color.WHITE);
                        tv.setBackground(getResources().getDrawable(R.drawable.examine_aspect_shape_select));
                        // Because "级" is always appended, the text has at least one character, so
                        // the substring below cannot go out of range.
                        String s = tv.getText().toString();
                        if (s != null) {
                            Log.e(TAG, "---->>s is " + s );
                            // strip the trailing "级" suffix to get the bare grade
                            mGrade = s.substring(0,s.length() - 1);
                            Log.e(TAG, "---->>mGrade is " + mGrade );
                            // The full chip text, suffix included, is passed so it lines up with
                            // the text of the chip that was clicked.
                            changeOthers(mGradeTvList,s);
                        }
                    }
                });
            }
        }
    }

    /**
     * Resets a chip to the unselected drawable and color whenever getText() is a different object
     * from s. The check uses != on references, not equals, so the clicked chip keeps its selected
     * look only when s is that same object.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void changeOthers(List<TextView> list,String s) {
        for (int i = 0; i < list.size(); i ++) {
            TextView tv = list.get(i);
            if (tv.getText() != s) {
                tv.setBackground(getResources().getDrawable(R.drawable.examine_aspect_shape));
                tv.setTextColor(getResources().getColor(R.color.setting_font_color));
            }
        }
    }
}
