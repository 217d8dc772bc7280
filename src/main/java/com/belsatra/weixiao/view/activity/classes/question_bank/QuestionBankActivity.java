/*
 * Screen for assigning homework from a question bank: a tabbed ViewPager shows one page per assign
 * type, a filter popup opens the subject/grade picker or the question-setting option picker, and a
 * hint layout stays up until a subject and grade are chosen. The subject, grade and way are kept
 * in per-user SharedPreferences, read in onStart and written after results from the two pickers
 * (request codes 103 and 102). Each picker result refetches the assign-type list and refreshes the
 * pager adapter. The title-bar back icon and the system back key share one path, which asks for
 * confirmation while the application still holds selected question ids.
 */
package com.belsatra.weixiao.view.activity.classes.question_bank;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.R;
import com.belsatra.weixiao.controller.custom.PigController;
import com.google.gson.Gson;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.ToastUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;
import com.belsatra.weixiao.model.jentity.PigBankTitleEntity;
import com.belsatra.weixiao.view.activity.BaseFragmentActivity;
import com.belsatra.weixiao.view.adapter.DispatchHomeworkAdapter;
import com.belsatra.weixiao.view.adapter.HomeworkSectionsPagerAdapter;
import com.belsatra.weixiao.view.customview.CustomDialog;
import com.belsatra.weixiao.view.customview.CustomPopupListWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 题库
 */
public class QuestionBankActivity extends BaseFragmentActivity {
    private static final String TAG = "QuestionBankActivity";
    private MainApplication mApp;
    private ViewPager mViewPager;
    private ImageView mBackIv;
    private View mView;
    private HomeworkSectionsPagerAdapter adapter;
    private RelativeLayout mLoadingRl;
    private RelativeLayout titleBarRight;
    private ImageView rightIcon;
    /**
     * Written from onPageScrolled, so it tracks the position of the first visible page while a
     * swipe is still in progress.
     */
    public int mCurrentPage = 0;//当前fragment

    /**
     * Defaults to 1 when nothing is cached or a picker returns 0.
     */
    public int wayId;//出题方式
    public int subjectId;
    public int gradeId;
    private PopupWindow mPw;
    /**
     * One list instance is reused: it is cleared and refilled on each successful fetch and then
     * handed to the pager adapter.
     */
    private List<PigBankTitleEntity.DataBean.AssignTypeListBean> mList = new ArrayList<>();
    private TabLayout tab_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subject, grade, way and selected question ids are shared with other screens through the
        // application object.
        mApp = (MainApplication) getApplication();

        initView();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on creation, so the cached selection is re-read whenever
        // the screen becomes visible again.
        checkCache();
    }

    private void checkCache() {
        // The file name begins with the current user id, so each user keeps a separate selection.
        SharedPreferences sp = getSharedPreferences(ConfigDao.getInstance().getUID() + "subject&grade&wayId", Context.MODE_PRIVATE);
        subjectId = sp.getInt("subjectId", 0);
        gradeId = sp.getInt("gradeId", 0);
        // A subject or grade of 0 means "not chosen yet".
        wayId = sp.getInt("wayId", 1);//首次进入默认为1

        // Both values must be non-zero; for example, subject 3 with grade 0 shows the hint page
        // and leaves the application values unchanged.
        if (subjectId != 0 && gradeId != 0) {
            mApp.setSubjectId(subjectId);
            mApp.setGradeId(gradeId);
            mApp.setWayId(wayId);
        } else {
            setHintPage(true);
        }
    }

    /**
     * 页面切换监听器
     */
    private void initListener() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // The first argument is the position of the page at the left edge, so the field
                // changes continuously during a drag.
                mCurrentPage = i;
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    private DispatchHomeworkAdapter mAdapter;

    /**
     * 初始化布局
     */
    private void initView() {
        mView = LayoutInflater.from(this).inflate(R.layout.activity_question_bank, null);
        setContentView(mView);

        mViewPager = (ViewPager) findViewById(R.id.qb_dispatch_homework_vp);
        // Keeps up to seven pages on each side alive, so tab fragments are not rebuilt when the
        // user switches between them.
        mViewPager.setOffscreenPageLimit(7);
        mAdapter = new DispatchHomeworkAdapter(getSupportFragmentManager(), this);
        mViewPager.setAdapter(mAdapter);

        // Installs the HomeworkSectionsPagerAdapter and starts the fetch; it runs before
        // setupWithViewPager so the tabs are built from that adapter.
        setupViewPager(mViewPager);

        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        tab_layout.setupWithViewPager(mViewPager);


        mLoadingRl = (RelativeLayout) findViewById(R.id.rl_loading);
        titleBarRight = (RelativeLayout) findViewById(R.id.sub_title_bar_ll_right);
        rightIcon = (ImageView) findViewById(R.id.sub_title_bar_img_right);

        titleBarRight.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.VISIBLE);

        // The filter icon opens a two-item popup: position 0 starts the subject picker (103) and
        // any other position starts the option picker (102). onActivityResult matches these codes.
        updateSubTitleBar("布置作业", R.drawable.pig_icon_filter, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] items = {"选择科目", "出题选项"};
                int[] res = {R.drawable.pig_select_subject, R.drawable.pig_option_icon};


                RelativeLayout rightButton = (RelativeLayout) findViewById(R.id.sub_title_bar_ll_right);
                mPw = CustomPopupListWindow.getCustomPopupWindow(QuestionBankActivity.this, items, res, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {
                            Intent intent = new Intent(QuestionBankActivity.this, SelectSubjectActivity.class);
                            startActivityForResult(intent, 103);
                            mPw.dismiss();
                        } else {
                            Intent intent = new Intent(QuestionBankActivity.this, OptionActivity.class);
                            startActivityForResult(intent, 102);

                            mPw.dismiss();
                        }
                    }
                });
                // Anchored to the right-hand title-bar button, so the list drops down beneath it.
                mPw.showAsDropDown(rightButton);
            }
        });
        mBackIv = (ImageView) findViewById(R.id.sub_title_bar_img_left);
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出是否放弃发布对话框
                if (mApp.getManualIds() != null && mApp.getManualIds().size() > 0) {
                    CustomDialog.createCustomDialogCommon(QuestionBankActivity.this, "作业选题尚未发布，是否放弃？", "确定", "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == CustomDialog.FIRST_BUTTON_CLICK) {
                                        // The ids are cleared before finishing, so the abandoned
                                        // selection does not remain on the application object.
                                        mApp.setManualIds(null);
                                        dialog.dismiss();
                                        QuestionBankActivity.this.finish();
                                    } else {
                                        dialog.dismiss();
                                    }
                                }
                            }).show();
                } else {
                    QuestionBankActivity.this.finish();
                }
            }
        });

    }

    /**
     * 加载ViewPager
     *
     * @param viewPager
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new HomeworkSectionsPagerAdapter(this, getSupportFragmentManager());

        viewPager.setAdapter(adapter);

        // The list reaches the adapter later through the fetch callback, not synchronously.
        getAssignTypeList();
    }

    /**
     * 显示/隐藏选择科目的提示布局
     */
    private void setHintPage(boolean isShow) {
        // The hint views are looked up inside the inflated root each time the method is called.
        RelativeLayout hintLayout = (RelativeLayout) mView.findViewById(R.id.rl_hint);

        if (isShow) {
            hintLayout.setVisibility(View.VISIBLE);
            TextView hintTv = (TextView) mView.findViewById(R.id.tv_hint);
            TextView settingTv = (TextView) mView.findViewById(R.id.tv_setting);
            hintTv.setText("您还未选择任课学科");
            settingTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(QuestionBankActivity.this, SelectSubjectActivity.class);
                    // Reuses request code 103, so choosing a subject from the hint goes through
                    // the same result handling as the popup menu.
                    startActivityForResult(intent, 103);
                }
            });
        } else {
            hintLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picker results are ignored, leaving the current selection unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 102) {
                // A missing extra or a value of 0 becomes 1; for example, a returned 2 stays 2.
                this.wayId = data.getIntExtra("wayId", 0) == 0 ? 1 : data.getIntExtra("wayId", 0);
                mApp.setWayId(wayId);

                saveInCache(true);
                getAssignTypeList();//刷新出题选项列表
                adapter.notifyDataSetChanged();
            } else if (requestCode == 103) {
                // Subject and grade are taken exactly as returned, with 0 when the extra is
                // absent.
                this.subjectId = data.getIntExtra("subjectId", 0);
                this.gradeId = data.getIntExtra("gradeId", 0);

                // Writes only the subject and grade keys; the cached way is left as it was.
                saveInCache(false);
                setHintPage(false);//隐藏提示页面

                mApp.setSubjectId(subjectId);

                mApp.setGradeId(gradeId);

                getAssignTypeList();
                adapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * 缓存科目学科或者选题方式
     */
    private void saveInCache(boolean isWayId) {
        // Uses the same file name as checkCache, so values written here are what the next start
        // reads back.
        SharedPreferences sp = getSharedPreferences(ConfigDao.getInstance().getUID() + "subject&grade&wayId", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (isWayId) {
            editor.putInt("wayId", wayId);
        } else {
            editor.putInt("subjectId", subjectId);
            editor.putInt("gradeId", gradeId);
        }
        // commit writes synchronously before returning, so the new values are stored before the
        // list is refetched.
        editor.commit();
    }


    //点击返回按钮
    @Override
    public void onBackPressed() {
        // Routes the system back key through the back icon's click handler, so the discard dialog
        // applies to both.
        mBackIv.performClick();
    }

    //获取出题的选项列表
    private void getAssignTypeList() {
        // Result code 0 replaces the list shown by the adapter, code 2 shows an invalid-token
        // toast, and any other parsed result shows a network-error toast.
        PigController.getInstance().getAssignTypeList(new SimpleCallback() {
            @Override
            public void onCallback(Object callbackData) {
                if (callbackData != null) {
                    if (callbackData != null) {
                        Gson gson = new Gson();
                        // The callback data is converted to a string and parsed as JSON into the
                        // entity.
                        PigBankTitleEntity entity = gson.fromJson(callbackData.toString(), PigBankTitleEntity.class);
                        if (entity != null && entity.getResult() == 0) {
                            mList.clear();
                            mList.addAll(entity.getData().getAssignTypeList());
                            adapter.setList(mList);
                        } else if (entity != null && entity.getResult() == 2) {
                            ToastUtil.showShortToast("无效TOKEN");
                        } else {
                            ToastUtil.showShortToast("网络异常");
                        }
                    } else {
                        showTipsView(getResources().getString(R.string.network_error_please_try_again));
                    }
                }
                // The loading overlay is hidden after every callback, whether or not data arrived.
                mLoadingRl.setVisibility(View.GONE);
            }
        });
    }
}
