/*
 * Shows a paged list of class examination records and lets the user open a record, view class
 * rankings, or pick an examination type from a bottom pop-up to start a new examination. getData
 * asks ExamineController for ten records at a time. changeData flattens each response into one row
 * per class entry and appends the rows to mFinalData, and setUI hands that accumulated list to the
 * adapter. The public static flags hasLoading and isBackFromDelete are read in onStart and setUI:
 * when hasLoading is set, the list reloads from page 0 and the adapter is rebuilt. Examination
 * types are fetched once in initData and kept until the pop-up labels are built.
 */
package com.belsatra.weixiao.view.activity.attence;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.class_examine.ExamineController;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.jentity.ExamineListEntity;
import com.belsatra.weixiao.model.jentity.ExamineResultEntity;
import com.belsatra.weixiao.model.jentity.ExamineTypeEntity;
import com.belsatra.weixiao.view.activity.BaseActivity;
import com.belsatra.weixiao.view.adapter.ExamineResultListAdapter;
import com.belsatra.weixiao.view.customview.FlowLayout;
import com.belsatra.weixiao.view.customview.PopWindowFromBottom;
import com.belsatra.weixiao.view.customview.pulltorefresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 班级考核记录列表界面
 */

public class ExamineResultListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    private static final String TAG = "ExamineResultListActivity";
    /**
     * Reset to false on every onCreate; when true at onStart, the list is reloaded from page 0.
     */
    public static boolean hasLoading = false;
    /**
     * Tells setUI to build a new adapter instead of updating the existing one; setUI clears it
     * again afterwards.
     */
    public static boolean isBackFromDelete = false;
    private XListView mXListView;
    private ExamineResultListAdapter mAdapter;
    private View.OnClickListener mClzRank;
    /**
     * Raw record groups of the most recent page only; replaced on every getData call, never
     * accumulated.
     */
    private List<ExamineResultEntity.MessageBean.ListBeanX.ListBean> mExamineResultEntities = new ArrayList<>();
    /**
     * Rows flattened from the latest page alone; cleared at the start of every changeData.
     */
    private List<ExamineListEntity> mData = new ArrayList<>();
    /**
     * Rows accumulated across all loaded pages; cleared only when page 0 is requested. Item clicks
     * index into this list.
     */
    private List<ExamineListEntity> mFinalData = new ArrayList<>();
    /**
     * Current page index: 0 on refresh, incremented on load-more, and reset to 0 after the adapter
     * is rebuilt in setUI.
     */
    private int count = 0;
    private RelativeLayout mLoadingLayout;
    private LinearLayout mGoToExamine;
    private List<ExamineTypeEntity.ExamineItemTypeEntity> mTypeEntities;
    private PopWindowFromBottom pw;
    private View popView;
    private View mLayout;
    private LinearLayout mTipLayout;
    private TextView mTipTv;
    private FrameLayout mTransparentView;
    /**
     * Server's hasNext flag from the last parsed response; it decides whether pull-to-load-more
     * stays enabled.
     */
    private boolean hasNest = true;
    /**
     * Makes the loading overlay appear only for the first request of this activity instance.
     */
    private boolean isFirst = true;
    /**
     * True after page 0 came back empty; while true, getData does not re-enable pull gestures or
     * call onLoaded.
     */
    private boolean isNothing = false;
    /**
     * Time in milliseconds of the last accepted refresh; 0 means no refresh has been accepted yet.
     */
    private long mTime = 0;
    /**
     * Id of the last clicked row, used to restore the list position when the adapter is rebuilt;
     * -1 before any click.
     */
    private int position = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onStart runs right after onCreate, so clearing the flag here keeps the first start from
        // issuing a second page-0 request.
        hasLoading = false;
        initView();
        getData(0);
        initData();
    }

    @Override
    protected void onStart() {
        // A reload here also sets isBackFromDelete, so setUI replaces the adapter rather than
        // updating the existing one.
        if(hasLoading) {
            Log.e(TAG, "------>>onStart in hasLoading-->> ");
            getData(0);
            isBackFromDelete = true;
        }
        super.onStart();
    }

    private void initData() {
        // Starts with an empty list, so a pop-up opened before the response shows no labels; the
        // no-items toast appears only if the response carries a null message.
        mTypeEntities = new ArrayList<>();
        ExamineController.getInstance().getExamineTypeList(new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                // Any other result, including null, leaves the previous list in place.
                if(data instanceof ExamineTypeEntity) {
                    ExamineTypeEntity entity = (ExamineTypeEntity) data;
                    mTypeEntities = entity.message;
                }
            }
        });
    }

    /**
     * 初始化View
     */
    @TargetApi(11)
    private void initView() {
        mLayout = LayoutInflater.from(this).inflate(R.layout.activity_attence_main,null);
        setContentView(mLayout);
        mXListView = (XListView) findViewById(R.id.lv_attence_record);
        mGoToExamine = (LinearLayout) findViewById(R.id.ll_go_attence);
        mTipLayout =(LinearLayout) findViewById(R.id.rl_tips);
        mTipTv = (TextView) findViewById(R.id.tv_tips_text);
        mTransparentView = (FrameLayout) findViewById(R.id.transparent_view);

        mXListView.setHeaderBackgroundResource(R.color.common_growth_bg);
        // Must run before updateSubTitleBar, because it creates mClzRank, which is passed as the
        // title bar's right-hand click listener.
        initListener();

        updateSubTitleBar("班级考核",null,"班级排名",-1,mClzRank,-1,null,-1, null);
        mXListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Every refresh restarts at page 0, even one the time check below ignores.
                count = 0;
                Date date = new Date();
                long curTime = date.getTime();
                // 3秒内的重复刷新直接忽略
                if(mTime == 0){
                    mTime = curTime;
                    getData(count);
                }else if(curTime > (mTime + 3000)){
                    mTime = curTime;
                    getData(count);
                }else {
                    Log.e(TAG, "--->>多次重复的");
                    mXListView.stopRefresh();
                }
                Log.e(TAG, "onRefresh ：--->> ");
            }

            @Override
            public void onLoadMore() {
                // The page index is raised before the request and never rolled back, so a failed
                // load-more is not retried for the same page.
                count++;
                Log.e(TAG, "onLoadMore ：--->> ");
                getData(count);
            }
        });
        mAdapter = new ExamineResultListAdapter(this);
        mXListView.setAdapter(mAdapter);
    }

    /**
     * 初始化监听事件
     */
    private void initListener() {
        mGoToExamine.setOnClickListener(this);
        mXListView.setOnItemClickListener(this);
        mClzRank = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExamineResultListActivity.this, ClassRankActivity.class);
                startActivity(intent);
            }
        };
    }


    /**
     * 获取后台数据
     * @param forindex 页码，0 表示重新加载
     */
    private void getData(final int forindex) {
        // Only the first call shows the overlay, but stopLoading hides it on every response.
        if(isFirst) {
            initLoading();
            isFirst = false;
        }
        // Page 0 discards all accumulated rows; later pages append to them.
        if(forindex == 0) {
            mFinalData.clear();
        }
        mExamineResultEntities =new ArrayList<>();
        // Offset is page times ten with a limit of ten, so page 2 asks for records 20 to 29.
        ExamineController.getInstance().getExamineResult(forindex *10, 10, new SimpleCallback() {

            @Override
            public void onCallback(Object o) {
                // Runs before the null check, so a null response hides the overlay but leaves the
                // pull spinners running, because onLoaded is not reached.
                stopLoading();
                if(o != null) {
                    Log.e(TAG, "getData ： " + o.toString());
                    ExamineResultEntity entity = JsonUtils.jsonToBean(o.toString(), ExamineResultEntity.class);
                    if(entity != null) {
                        mExamineResultEntities = entity.getMessage().getList().getList();
                        // A missing inner list is treated as an empty page.
                        if(mExamineResultEntities == null) {
                            mExamineResultEntities = new ArrayList<>();
                        }
                        if(mExamineResultEntities == null || mExamineResultEntities.size() <= 0) {
                            // An empty later page only updates hasNest and the adapter; the tip
                            // view is left alone.
                            if(forindex == 0) {
                                mTipLayout.setVisibility(View.VISIBLE);
                                mXListView.setPullLoadEnable(false);
                                mXListView.setPullRefreshEnable(false);
                                mTipTv.setText("暂无考核记录");
                                isNothing = true;
                                // Status also decides the start-examination button when there are
                                // no records.
                                setExamineEnable(entity.getMessage().getList().getStatus());

                            }
                        }else  {
                            setExamineEnable(entity.getMessage().getList().getStatus());
                            mTipLayout.setVisibility(View.GONE);
                            isNothing = false;
                        }
                        hasNest = entity.getMessage().isHasNext();
                        // Runs even for an empty page, so after a page-0 reload with no records
                        // the adapter receives the now-empty mFinalData.
                        changeData();
                    }else {
                        // A parse failure keeps the previous isNothing value, so pull gestures are
                        // restored only if the last result was not empty.
                        showTipsView(getString(R.string.network_or_server_error));
                    }
                    // After an empty page 0, pull gestures stay disabled and the refresh and
                    // load-more spinners are not stopped here.
                    if(!isNothing) {
                        Log.e(TAG, "getData ： in isSomething");
                        mXListView.setPullLoadEnable(hasNest);
                        mXListView.setPullRefreshEnable(true);
                        onLoaded();
                    }
                }
            }
        });
    }

    /**
     * 显示加载中动画效果
     */
    private void initLoading() {
        mLoadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     *停止加载动画效果
     */
    private void stopLoading() {
        mLoadingLayout.setVisibility(View.GONE);
    }

    /**
     * 完成加载动作
     */
    private void onLoaded() {
        Log.e(TAG, "getData ： in onLoaded");
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        // Month-day hour:minute in the default locale, shown as the last-refresh label.
        SimpleDateFormat temp = new SimpleDateFormat("MM-dd HH:mm");
        String time = temp.format(new Date());
        mXListView.setRefreshTime(time);
    }

    /**
     * Status 0 hides the start-examination entry; any other value shows it.
     */
    private void setExamineEnable(int i) {
        if(i == 0) {
            mGoToExamine.setVisibility(View.GONE);
        }else {
            mGoToExamine.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 数据的归纳数据
     */
    private void changeData() {
        // Each group has one dateline and a list of class entries; each entry becomes a row
        // carrying the group's dateline. Two groups with 3 and 1 entries give 4 rows.
        mData.clear();
        for(ExamineResultEntity.MessageBean.ListBeanX.ListBean beanList : mExamineResultEntities) {
            for (int i = 0; i< beanList.getContent().size(); i++) {
                ExamineListEntity entity = new ExamineListEntity();
                String cid = beanList.getContent().get(i).getId();
                String classAvatar = beanList.getContent().get(i).getClassAvatar();
                String className = beanList.getContent().get(i).getClassName();
                String dalineTime = beanList.getDateline();
                String recordScore = beanList.getContent().get(i).getScore();
                String recordType = beanList.getContent().get(i).getCheck_tag();
                String examinePerson = beanList.getContent().get(i).getCheck_uid();
                String recordTime = beanList.getContent().get(i).getTime();
                entity.setClassAvatar(classAvatar);
                entity.setClassName(className);
                entity.setId(cid);
                entity.setDate(dalineTime);
                entity.setScore(recordScore);
                entity.setType(recordType);
                entity.setExaminePerson(examinePerson);
                entity.setTime(recordTime);
                mData.add(entity);
            }
        }
        // Appends, so load-more pages follow earlier pages in display order.
        mFinalData.addAll(mData);
        Log.e(TAG, "---->>mFinalData.size " + mFinalData.size());
        setUI();
    }


    /**
     * 设置UI界面的展示
     */
    @TargetApi(21)
    private void setUI() {
        // Rebuild path: a fresh adapter over mFinalData, the flag cleared, and count reset so the
        // next load-more asks for page 1.
        if(isBackFromDelete) {
            Log.e(TAG, "------>>SetUi----->>in iS BACK FromDelete");
            mXListView.setSelection(position);
            mAdapter = new ExamineResultListAdapter(this,mFinalData);
            mXListView.setAdapter(mAdapter);
            isBackFromDelete = false;
            count = 0;
            Log.e(TAG, "setUI: isBackFromDelete = " + isBackFromDelete);
        }else {
            // mAdapter is nulled in onDestroy, so a response arriving after destruction skips the
            // update.
            if (mAdapter != null) {
                mAdapter.setData(mFinalData);
            }
        }
    }

    /**
     * 布局点击事件
     */
    @Override
    public void onClick(View v) {
        // Only the start-examination entry is handled; other ids do nothing.
        switch (v.getId()){
            case R.id.ll_go_attence:
                showPopWindow();
                break;

        }
    }

    /**
     * 显示PopWindow view
     */
    private void showPopWindow() {
        // The overlay is hidden again by the cancel button, by a label tap, or by the dismiss
        // listener.
        showTransparentView(true);
        // A new view is inflated each time, so labels from an earlier opening are not added twice.
        popView = LayoutInflater.from(this).inflate(R.layout.custom_examine_aspect_view,null);
        initLabel(mTypeEntities);
        pw = new PopWindowFromBottom(this,null,popView);
        TextView cancelTv = (TextView) popView.findViewById(R.id.pop_dismiss);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTransparentView(false);
                pw.dismiss();
            }
        });
        // Hides the overlay however the window closes, including ways that bypass the cancel
        // button.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTransparentView.setVisibility(View.GONE);
            }
        });
    }

    /**
     *  透明布局
     * @param isShow true 显示
     */
    private void showTransparentView(boolean isShow) {
        if(isShow) {
            mTransparentView.setVisibility(View.VISIBLE);
        }else {
            mTransparentView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化标签
     */
    @TargetApi(16)
    private void initLabel(final List<ExamineTypeEntity.ExamineItemTypeEntity> list) {
        FlowLayout flowLayout = (FlowLayout)popView.findViewById(R.id.flow_layout);
        // With a null list only a toast is shown, but the pop-up is still created; an empty list
        // shows no labels and no toast.
        if(list == null) {
            ToastUtil.showShortToast("没有相关考核项目");
        }else {
            for (int i = 0; i < list.size(); i++) {
                TextView tv = new TextView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(  LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins here are in pixels, not density-independent units.
                lp.setMargins(10, 10, 10, 10);
                tv.setLayoutParams(lp);
                tv.setText(list.get(i).tag);
                tv.setBackground(getResources().getDrawable(R.drawable.examine_list_pop_shape));
                tv.setTextColor(getResources().getColor(R.color.setting_font_color));
                flowLayout.addView(tv);
                // Copies the loop index into a final local so each click listener keeps its own
                // item.
                final int pos = i;
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTransparentView(false);
                        Intent intent = new Intent(ExamineResultListActivity.this,ExamineActivity.class);
                        // The type's tag is the only value passed to ExamineActivity.
                        intent.putExtra("examine_type",list.get(pos).tag);
                        pw.dismiss();
                        startActivity(intent);
                    }
                });

            }
        }
    }

    /**
     * ListView的每项点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The row id reported by the adapter, not pos, is used as the index into mFinalData and is
        // kept for the selection restore in setUI.
        position = (int) id;
        Log.e(TAG, "onItemClick: ------》》pos is " + position);
        Intent intent = new Intent(this, ExamineDetailActivity.class);
        intent.putExtra("cid",mFinalData.get((int) id).getId());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Drops references so late callbacks see a null adapter; the guard in setUI relies on
        // this.
        mExamineResultEntities = null;
        mAdapter = null;
        super.onDestroy();
    }
}
